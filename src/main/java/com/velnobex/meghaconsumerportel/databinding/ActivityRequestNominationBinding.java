/*
 * Connects the request-nomination form to a RequestNominationVM. The constructor attaches
 * TextWatchers that push typed text into the view model's LiveData. setRequestViewModel stores the
 * model and asks for a rebind, and executeBindings then wires the click handlers and, with a
 * lifecycle owner, observers that copy LiveData back into the fields. Both directions compare
 * before writing, which keeps an edit from bouncing between field and LiveData forever.
 */
package com.velnobex.meghaconsumerportel.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.velnobex.meghaconsumerportel.R;
import com.velnobex.meghaconsumerportel.viewmodels.RequestNominationVM;

/**
 * The binding of layout activity_request_nomination, as the data-binding compiler would make it:
 * value, date and note are bound two-way to the view model's LiveData, the date field calls
 * showCalendar() and the submit button onLoginButtonClick().
 */
public class ActivityRequestNominationBinding extends ViewDataBinding {
    public final Button btnSubmit;
    public final EditText edtInputDate;
    public final EditText edtInputNote;
    public final EditText edtInputValue;

    /**
     * Set by setRequestViewModel and read both by executeBindings and by the TextWatchers when
     * text changes.
     */
    private RequestNominationVM mRequestViewModel;
    /**
     * Remembers which view model already has observers registered, so repeated rebinds do not add
     * a second set.
     */
    private RequestNominationVM mObserved;

    private ActivityRequestNominationBinding(View root) {
        super(root);
        btnSubmit = root.findViewById(R.id.btnSubmit);
        edtInputDate = root.findViewById(R.id.edtInputDate);
        edtInputNote = root.findViewById(R.id.edtInputNote);
        edtInputValue = root.findViewById(R.id.edtInputValue);
        // The index tells the watcher which LiveData to write: 0 is value, 1 is date, 2 is note.
        bindInverse(edtInputValue, 0);
        bindInverse(edtInputDate, 1);
        bindInverse(edtInputNote, 2);
    }

    public static ActivityRequestNominationBinding bind(View root) {
        return new ActivityRequestNominationBinding(root);
    }

    public void setRequestViewModel(RequestNominationVM requestViewModel) {
        mRequestViewModel = requestViewModel;
        requestRebind();
    }

    public RequestNominationVM getRequestViewModel() {
        return mRequestViewModel;
    }

    @Override
    protected void executeBindings() {
        final RequestNominationVM viewModel = mRequestViewModel;
        if (viewModel == null) {
            return;
        }
        // Listeners are set on every rebind, and each replaces the one set before.
        edtInputDate.setOnClickListener(v -> viewModel.showCalendar());
        btnSubmit.setOnClickListener(viewModel::onLoginButtonClick);
        LifecycleOwner owner = getLifecycleOwner();
        // With no lifecycle owner yet, observation is skipped and mObserved stays unchanged, so a
        // later rebind after an owner is set still registers the observers.
        if (owner != null && mObserved != viewModel) {
            mObserved = viewModel;
            viewModel.getNominationValue().observe(owner, value -> setText(edtInputValue, value));
            viewModel.getNominationDate().observe(owner, value -> setText(edtInputDate, value));
            viewModel.getNominationNote().observe(owner, value -> setText(edtInputNote, value));
        }
    }

    /**
     * A null LiveData value shows as an empty field. Skipping an equal text avoids firing the
     * TextWatcher again and keeps the cursor where it is. For example, typing "5" sets the
     * LiveData to "5", and the observer then finds "5" already shown.
     */
    private static void setText(EditText editText, String value) {
        String text = value == null ? "" : value;
        if (!text.contentEquals(editText.getText())) {
            editText.setText(text);
        }
    }

    /** Text typed into the field is written back to the view model's LiveData. */
    private void bindInverse(EditText editText, final int field) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mRequestViewModel == null) {
                    return;
                }
                // An index other than 0 or 1 falls through to the note LiveData.
                MutableLiveData<String> target = field == 0 ? mRequestViewModel.getNominationValue()
                        : field == 1 ? mRequestViewModel.getNominationDate() : mRequestViewModel.getNominationNote();
                String text = s.toString();
                // A null LiveData counts as empty, so an empty field does not overwrite null with
                // "".
                String current = target.getValue() == null ? "" : target.getValue();
                if (!text.equals(current)) {
                    target.setValue(text);
                }
            }
        });
    }
}
