/*
 * Adapter for meter photo rows on top of PaginationAdapter: bindItem loads each photo with Glide
 * from a fixed base URL plus the item's image name, showing the noimage drawable while loading and
 * on error, and labels its reading and date. One click handler in the view holder serves the
 * picture, the delete button and the rest of the row, passing the position and an action code.
 * removeImage and addMeterImage change the list in place and notify only the affected position.
 */
package com.velnobex.meghaconsumerportel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnobex.meghaconsumerportel.Model.Retrofit.MeterImages;
import com.velnobex.meghaconsumerportel.R;

//Row clicks give the action: 1 the picture, 2 the delete button, 3 the rest of the row
public class MeterImagesAdapter extends PaginationAdapter<MeterImages.MeterImage> {

    /**
     * The image name is appended as is, so the trailing slash is what separates folder and file,
     * e.g. name 123.jpg loads from this folder.
     */
    private static final String IMAGE_URL = "http://files.example/assets/files/meter_images/";

    private OnItemClick onItemClick;

    public interface OnItemClick {
        void onItemClick(int position, int action);

        void retryPageLoad();
    }

    public MeterImagesAdapter(Context mContext, OnItemClick onItemClick) {
        super(mContext);
        this.onItemClick = onItemClick;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new MeterImageViewHolder(inflater.inflate(R.layout.item_meter_image, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, MeterImages.MeterImage meterImage) {
        MeterImageViewHolder meterImageViewHolder = (MeterImageViewHolder) holder;
        // Glide replaces any earlier request on the same ImageView, so a recycled row does not
        // show the previous item's photo once its own loads.
        Glide.with(mContext)
                .load(IMAGE_URL + meterImage.getImage())
                .placeholder(R.drawable.noimage)
                .error(R.drawable.noimage)
                .into(meterImageViewHolder.meterImageIV);
        meterImageViewHolder.meterReadingTV.setText(label(R.string.adapter_reading, meterImage.getReading()));
        meterImageViewHolder.meterDateTV.setText(label(R.string.adapter_date, meterImage.getDate()));
    }

    @Override
    protected void retryPageLoad() {
        onItemClick.retryPageLoad();
    }

    /**
     * position must be an existing index; later rows shift up by one and only this removal is
     * animated.
     */
    public void removeImage(int position) {
        listItems.remove(position);
        notifyItemRemoved(position);
    }

    public void addMeterImage(MeterImages.MeterImage meterImage) {
        // New images go to the top, so every existing position grows by one, e.g. the item at 0
        // moves to 1.
        listItems.add(0, meterImage);
        notifyItemInserted(0);
    }

    class MeterImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView meterImageIV;
        TextView meterReadingTV, meterDateTV;
        ImageButton meterDeleteIB;

        MeterImageViewHolder(View itemView) {
            super(itemView);
            meterImageIV = itemView.findViewById(R.id.meterImageIV);
            meterReadingTV = itemView.findViewById(R.id.meterReadingTV);
            meterDateTV = itemView.findViewById(R.id.meterDateTV);
            meterDeleteIB = itemView.findViewById(R.id.meterDeleteIB);
            meterImageIV.setOnClickListener(this);
            meterDeleteIB.setOnClickListener(this);
            // The picture and delete button have their own listeners, so taps on them go to that
            // view and not to the row; onClick tells the three apart by view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            // Taps on a row that is no longer bound are dropped.
            if (position == RecyclerView.NO_POSITION) return;
            if (view == meterImageIV) onItemClick.onItemClick(position, 1);
            else if (view == meterDeleteIB) onItemClick.onItemClick(position, 2);
            else onItemClick.onItemClick(position, 3);
        }
    }
}
