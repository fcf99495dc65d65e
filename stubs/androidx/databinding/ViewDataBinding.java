// A small stand-in for the data-binding runtime (androidx.databinding), written for this
// project because that library is not served by Maven Central.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public abstract class ViewDataBinding {

    private final View root;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable rebindTask = new Runnable() {
        @Override
        public void run() {
            rebindPosted = false;
            executePendingBindings();
        }
    };
    private LifecycleOwner lifecycleOwner;
    private boolean rebindPending;
    private boolean rebindPosted;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void executePendingBindings() {
        if (!rebindPending) {
            return;
        }
        rebindPending = false;
        executeBindings();
    }

    protected abstract void executeBindings();

    /**
     * Ignores the lifecycle owner. The data-binding runtime returns here without scheduling while
     * a set owner is below STARTED; this stub posts the rebind anyway.
     */
    protected void requestRebind() {
        rebindPending = true;
        if (!rebindPosted) {
            rebindPosted = true;
            mainHandler.post(rebindTask);
        }
    }
}
