// A small stand-in for the data-binding runtime (androidx.databinding), written for this
// project because that library is not served by Maven Central.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public final class DataBindingUtil {

    private DataBindingUtil() {
    }

    // Sets the layout as the activity's content and returns its binding, found by name:
    // layout "activity_request_nomination" -> <package>.databinding.ActivityRequestNominationBinding.
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);

        String layoutName = activity.getResources().getResourceEntryName(layoutId);
        String className = activity.getPackageName() + ".databinding." + bindingClassName(layoutName);
        try {
            Class<?> bindingClass = Class.forName(className, true, activity.getClassLoader());
            Method bind = bindingClass.getMethod("bind", View.class);
            return (T) bind.invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding " + className + " for layout " + layoutName, e);
        }
    }

    private static String bindingClassName(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (part.length() > 0) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.append("Binding").toString();
    }
}
