/*
 * RecyclerView adapter for bill or payment rows on top of PaginationAdapter: it overrides
 * createItemHolder and bindItem to inflate item_bill and fill it, and forwards retryPageLoad to
 * the host's OnItemClick. The constructor's type chooses the fourth field, payment mode for 2 and
 * units for any other value. Row taps report their adapter position to the same OnItemClick.
 */
package com.velnobex.meghaconsumerportel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnobex.meghaconsumerportel.Constants;
import com.velnobex.meghaconsumerportel.Model.Retrofit.Bill;
import com.velnobex.meghaconsumerportel.R;

//Bills (type 1) or payments (type 2)
public class BillPaginationAdapter extends PaginationAdapter<Bill> {

    /**
     * Fixed for the adapter's life; only 2 is tested, so every other value is shown as bills.
     */
    private int type;
    private OnItemClick onItemClick;

    /**
     * Implemented by the host screen, which receives row taps by position and retry requests.
     */
    public interface OnItemClick {
        void onItemClick(int position);

        void retryPageLoad();
    }

    public BillPaginationAdapter(Context mContext, int type, OnItemClick onItemClick) {
        super(mContext);
        this.type = type;
        this.onItemClick = onItemClick;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new BillViewHolder(inflater.inflate(R.layout.item_bill, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Bill bill) {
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

    @Override
    protected void retryPageLoad() {
        onItemClick.retryPageLoad();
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
                    // Taps on a row that is no longer bound, e.g. while it is being removed,
                    // report NO_POSITION and are ignored.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) onItemClick.onItemClick(position);
                }
            });
        }
    }
}
