/*
 * Holds direct references to the views of the nomination info screen, looked up once by id when
 * bind is called on an already inflated root. The views are a status pair, a RecyclerView and
 * several value TextViews. Nothing is observed or bound, so callers set the text and the adapter
 * themselves.
 */
package com.velnobex.meghaconsumerportel.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velnobex.meghaconsumerportel.R;

/** The binding of layout activity_nomination_info, as the data-binding compiler would make it. */
public class ActivityNominationInfoBinding extends ViewDataBinding {
    public final TextView btnNominationStatus;
    public final TextView btnNominationStatusT;
    public final RecyclerView rvNominations;
    public final TextView txtAgreementDurationVal;
    public final TextView txtDailyVal;
    public final TextView txtDayConsumptionVal;
    public final TextView txtDurationVal;
    public final TextView txtMonthConsumptionVal;
    public final TextView txtMonthlyVal;

    /**
     * Each field is fixed here. An id absent from the root's layout leaves that field null rather
     * than failing.
     */
    private ActivityNominationInfoBinding(View root) {
        super(root);
        btnNominationStatus = root.findViewById(R.id.btnNominationStatus);
        btnNominationStatusT = root.findViewById(R.id.btnNominationStatusT);
        rvNominations = root.findViewById(R.id.rvNominations);
        txtAgreementDurationVal = root.findViewById(R.id.txtAgreementDurationVal);
        txtDailyVal = root.findViewById(R.id.txtDailyVal);
        txtDayConsumptionVal = root.findViewById(R.id.txtDayConsumptionVal);
        txtDurationVal = root.findViewById(R.id.txtDurationVal);
        txtMonthConsumptionVal = root.findViewById(R.id.txtMonthConsumptionVal);
        txtMonthlyVal = root.findViewById(R.id.txtMonthlyVal);
    }

    /**
     * Does not inflate anything, so root must already contain the activity_nomination_info views.
     */
    public static ActivityNominationInfoBinding bind(View root) {
        return new ActivityNominationInfoBinding(root);
    }

    @Override
    protected void executeBindings() {
        // The layout binds no variables.
    }
}
