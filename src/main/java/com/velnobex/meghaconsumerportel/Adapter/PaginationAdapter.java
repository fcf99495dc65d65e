/*
 * A subclass supplies item holders, binding and retryPageLoad, while this base owns listItems and
 * a flag for one trailing footer row. The row count and the view type both come from
 * listItems.size() and isLoadingAdded, so the footer can only sit at index size and is never read
 * from the list. Callers append pages with addAll and wrap each load in addLoadingFooter and
 * removeLoadingFooter.
 */
package com.velnobex.meghaconsumerportel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnobex.meghaconsumerportel.R;

import java.util.ArrayList;
import java.util.List;

//A list of items with a loading footer at the end while more pages are to come; the footer's retry asks for the page again
public abstract class PaginationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int LOADING = 1;

    protected Context mContext;
    protected List<T> listItems = new ArrayList<>();
    private boolean isLoadingAdded = false;

    /**
     * Package-private, so only subclasses in this package can extend it.
     */
    PaginationAdapter(Context mContext) {
        this.mContext = mContext;
    }

    protected abstract RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindItem(RecyclerView.ViewHolder holder, T item);

    protected abstract void retryPageLoad();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == ITEM) {
            return createItemHolder(inflater, parent);
        }
        // Any type other than ITEM builds the footer. Passing parent gives layout params without
        // attaching the view, and RecyclerView attaches it itself.
        final View footer = inflater.inflate(R.layout.item_progress, parent, false);
        footer.findViewById(R.id.footerRetryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The footer goes back to the spinner before the page is asked for again, so the
                // row shows progress during the new request.
                footer.findViewById(R.id.footerErrorLayout).setVisibility(View.GONE);
                footer.findViewById(R.id.footerProgressBar).setVisibility(View.VISIBLE);
                retryPageLoad();
            }
        });
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM) {
            bindItem(holder, listItems.get(position));
        }
    }

    //The label with its value, or nothing when the value is missing
    String label(int resId, String value) {
        // A non-null value fills the format argument of resId; null gives "" without a lookup.
        return value == null ? "" : mContext.getString(resId, value);
    }

    @Override
    public int getItemCount() {
        return listItems.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With ten items and the footer, position 10 is LOADING.
        return position == listItems.size() && isLoadingAdded ? LOADING : ITEM;
    }

    public void addAll(List<T> items) {
        if (items == null || items.isEmpty()) return;
        // A footer already at start moves down behind the new rows, which matches the inserted
        // range.
        int start = listItems.size();
        listItems.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public T getItem(int position) {
        return listItems.get(position);
    }

    public void addLoadingFooter() {
        if (!isLoadingAdded) {
            // The flag is set before notifying, so the count already includes the footer;
            // removeLoadingFooter clears it first for the same reason.
            isLoadingAdded = true;
            notifyItemInserted(listItems.size());
        }
    }

    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;
            notifyItemRemoved(listItems.size());
        }
    }

    public void hidingProgress() {
        removeLoadingFooter();
    }

    /**
     * Items and footer go together, so one full refresh replaces per-row notices.
     */
    public void removeAll(String query) {
        listItems.clear();
        isLoadingAdded = false;
        notifyDataSetChanged();
    }
}
