/*
 * Adapter for complaint rows on top of PaginationAdapter: it inflates item_complaint and fills it,
 * turning the status code into text through getStatusText, which SingleComplaintActivity also
 * calls. Row taps and retry requests go to the host's OnItemClick. updateComplaint replaces one
 * entry in place and refreshes only that row; clearAll hands off to the base removeAll.
 */
package com.velnobex.meghaconsumerportel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnobex.meghaconsumerportel.Model.Retrofit.Complaints;
import com.velnobex.meghaconsumerportel.R;

/**
 * Positions given to OnItemClick index the same listItems that updateComplaint writes to.
 */
public class ComplaintPaginationAdapter extends PaginationAdapter<Complaints> {

    private OnItemClick onItemClick;

    public interface OnItemClick {
        void onItemClick(int position);

        void retryPageLoad();
    }

    public ComplaintPaginationAdapter(Context mContext, OnItemClick onItemClick) {
        super(mContext);
        this.onItemClick = onItemClick;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ComplaintViewHolder(inflater.inflate(R.layout.item_complaint, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Complaints complaint) {
        ComplaintViewHolder complaintViewHolder = (ComplaintViewHolder) holder;
        complaintViewHolder.complaintIdTV.setText(label(R.string.adapter_complaint_no, complaint.getId()));
        complaintViewHolder.complaintTypeTV.setText(complaint.getComplaint_type_name());
        complaintViewHolder.complaintDescriptionTV.setText(complaint.getDescription());
        complaintViewHolder.complaintRaisedDateTV.setText(label(R.string.adapter_raised_date, complaint.getRaised_date()));
        complaintViewHolder.complaintStatusTV.setText(getStatusText(mContext, complaint.getStatus()));
    }

    //"0" Open, "1" Awaiting Feedback, "2" Closed, else the value itself
    public static String getStatusText(Context context, String status) {
        // "0".equals(status) is false for null, so a null status falls through every test and is
        // returned as null.
        if ("0".equals(status)) return context.getString(R.string.adapter_status_open);
        if ("1".equals(status)) return context.getString(R.string.adapter_status_feedback);
        if ("2".equals(status)) return context.getString(R.string.adapter_status_closed);
        return status;
    }

    @Override
    protected void retryPageLoad() {
        onItemClick.retryPageLoad();
    }

    public void updateComplaint(int position, Complaints complaint) {
        // position must be an existing index; set keeps the size, so only that one row is rebound.
        listItems.set(position, complaint);
        notifyItemChanged(position);
    }

    public void clearAll() {
        removeAll(null);
    }

    class ComplaintViewHolder extends RecyclerView.ViewHolder {
        TextView complaintIdTV, complaintTypeTV, complaintDescriptionTV, complaintRaisedDateTV, complaintStatusTV;

        ComplaintViewHolder(View itemView) {
            super(itemView);
            complaintIdTV = itemView.findViewById(R.id.complaintIdTV);
            complaintTypeTV = itemView.findViewById(R.id.complaintTypeTV);
            complaintDescriptionTV = itemView.findViewById(R.id.complaintDescriptionTV);
            complaintRaisedDateTV = itemView.findViewById(R.id.complaintRaisedDateTV);
            complaintStatusTV = itemView.findViewById(R.id.complaintStatusTV);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getBindingAdapterPosition();
                    // Taps on a row that is no longer bound report NO_POSITION and are ignored.
                    if (position != RecyclerView.NO_POSITION) onItemClick.onItemClick(position);
                }
            });
        }
    }
}
