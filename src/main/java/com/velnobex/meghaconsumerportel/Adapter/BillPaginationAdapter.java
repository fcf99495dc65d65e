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

import com.velnobex.meghaconsumerportel.Constants;
import com.velnobex.meghaconsumerportel.Model.Retrofit.Bill;
import com.velnobex.meghaconsumerportel.R;

import java.util.ArrayList;
import java.util.List;

//Bills (type 1) or payments (type 2), with a loading footer at the end while more pages are to come
public class BillPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int LOADING = 1;

    private Context mContext;
    private int type;
    private OnItemClick onItemClick;
    private List<Bill> listBill = new ArrayList<>();
    private boolean isLoadingAdded = false;

    public interface OnItemClick {
        void onItemClick(int position);

        void retryPageLoad();
    }

    public BillPaginationAdapter(Context mContext, int type, OnItemClick onItemClick) {
        this.mContext = mContext;
        this.type = type;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == LOADING) {
            return new LoadingViewHolder(inflater.inflate(R.layout.item_progress, parent, false));
        }
        return new BillViewHolder(inflater.inflate(R.layout.item_bill, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == LOADING) {
            return;
        }
        Bill bill = listBill.get(position);
        BillViewHolder billViewHolder = (BillViewHolder) holder;
        billViewHolder.invoiceNoTV.setText(label(R.string.adapter_invoice_no, bill.getInvoice_no()));
        billViewHolder.billDateTV.setText(bill.getDate());
        billViewHolder.amountTV.setText(Constants.getCurrencyFormat(bill.getAmount()));
        if (type == 2) {
            billViewHolder.billInfoTV.setText(label(R.string.adapter_payment_mode, bill.getPayment_mode()));
        } else {
            billViewHolder.billInfoTV.setText(label(R.string.adapter_units, bill.getUnits()));
        }
    }

    //The label with its value, or nothing when the value is missing
    private String label(int resId, String value) {
        return value == null ? "" : mContext.getString(resId, value);
    }

    @Override
    public int getItemCount() {
        return listBill.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == listBill.size() && isLoadingAdded ? LOADING : ITEM;
    }

    public void addAll(List<Bill> bills) {
        if (bills == null || bills.isEmpty()) return;
        int start = listBill.size();
        listBill.addAll(bills);
        notifyItemRangeInserted(start, bills.size());
    }

    public Bill getItem(int position) {
        return listBill.get(position);
    }

    public void addLoadingFooter() {
        if (!isLoadingAdded) {
            isLoadingAdded = true;
            notifyItemInserted(listBill.size());
        }
    }

    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;
            notifyItemRemoved(listBill.size());
        }
    }

    public void hidingProgress() {
        removeLoadingFooter();
    }

    public void removeAll(String query) {
        listBill.clear();
        isLoadingAdded = false;
        notifyDataSetChanged();
    }

    class BillViewHolder extends RecyclerView.ViewHolder {
        TextView invoiceNoTV, billDateTV, amountTV, billInfoTV;

        BillViewHolder(View itemView) {
            super(itemView);
            invoiceNoTV = itemView.findViewById(R.id.invoiceNoTV);
            billDateTV = itemView.findViewById(R.id.billDateTV);
            amountTV = itemView.findViewById(R.id.amountTV);
            billInfoTV = itemView.findViewById(R.id.billInfoTV);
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
