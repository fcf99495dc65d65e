package com.velnobex.meghaconsumerportel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnobex.meghaconsumerportel.Model.Retrofit.Complaints;
import com.velnobex.meghaconsumerportel.R;

import java.util.ArrayList;
import java.util.List;

//Complaints, with a loading footer at the end while more pages are to come
public class ComplaintPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int LOADING = 1;

    private Context mContext;
    private OnItemClick onItemClick;
    private List<Complaints> listComplaints = new ArrayList<>();
    private boolean isLoadingAdded = false;

    public interface OnItemClick {
        void onItemClick(int position);

        void retryPageLoad();
    }

    public ComplaintPaginationAdapter(Context mContext, OnItemClick onItemClick) {
        this.mContext = mContext;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == LOADING) {
            return new LoadingViewHolder(inflater.inflate(R.layout.item_progress, parent, false));
        }
        return new ComplaintViewHolder(inflater.inflate(R.layout.item_complaint, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == LOADING) {
            return;
        }
        Complaints complaint = listComplaints.get(position);
        ComplaintViewHolder complaintViewHolder = (ComplaintViewHolder) holder;
        complaintViewHolder.complaintIdTV.setText(label(R.string.adapter_complaint_no, complaint.getId()));
        complaintViewHolder.complaintTypeTV.setText(complaint.getComplaint_type_name());
        complaintViewHolder.complaintDescriptionTV.setText(complaint.getDescription());
        complaintViewHolder.complaintRaisedDateTV.setText(label(R.string.adapter_raised_date, complaint.getRaised_date()));
        complaintViewHolder.complaintStatusTV.setText(getStatusText(mContext, complaint.getStatus()));
    }

    //"0" Open, "1" Awaiting Feedback, "2" Closed, else the value itself
    public static String getStatusText(Context context, String status) {
        if ("0".equals(status)) return context.getString(R.string.adapter_status_open);
        if ("1".equals(status)) return context.getString(R.string.adapter_status_feedback);
        if ("2".equals(status)) return context.getString(R.string.adapter_status_closed);
        return status;
    }

    //The label with its value, or nothing when the value is missing
    private String label(int resId, String value) {
        return value == null ? "" : mContext.getString(resId, value);
    }

    @Override
    public int getItemCount() {
        return listComplaints.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == listComplaints.size() && isLoadingAdded ? LOADING : ITEM;
    }

    public void addAll(List<Complaints> complaints) {
        if (complaints == null || complaints.isEmpty()) return;
        int start = listComplaints.size();
        listComplaints.addAll(complaints);
        notifyItemRangeInserted(start, complaints.size());
    }

    public Complaints getItem(int position) {
        return listComplaints.get(position);
    }

    public void addLoadingFooter() {
        if (!isLoadingAdded) {
            isLoadingAdded = true;
            notifyItemInserted(listComplaints.size());
        }
    }

    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;
            notifyItemRemoved(listComplaints.size());
        }
    }

    public void hidingProgress() {
        removeLoadingFooter();
    }

    public void updateComplaint(int position, Complaints complaint) {
        listComplaints.set(position, complaint);
        notifyItemChanged(position);
    }

    public void removeAll(String query) {
        clearAll();
    }

    public void clearAll() {
        listComplaints.clear();
        isLoadingAdded = false;
        notifyDataSetChanged();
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
                    if (position != RecyclerView.NO_POSITION) onItemClick.onItemClick(position);
                }
            });
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar footerProgressBar;
        LinearLayout footerErrorLayout;
        Button footerRetryBtn;

        LoadingViewHolder(View itemView) {
            super(itemView);
            footerProgressBar = itemView.findViewById(R.id.footerProgressBar);
            footerErrorLayout = itemView.findViewById(R.id.footerErrorLayout);
            footerRetryBtn = itemView.findViewById(R.id.footerRetryBtn);
            footerRetryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    footerErrorLayout.setVisibility(View.GONE);
                    footerProgressBar.setVisibility(View.VISIBLE);
                    onItemClick.retryPageLoad();
                }
            });
        }
    }
}
