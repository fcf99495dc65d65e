package com.velnobex.meghaconsumerportel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnobex.meghaconsumerportel.Model.Retrofit.MeterImages;
import com.velnobex.meghaconsumerportel.R;

import java.util.ArrayList;
import java.util.List;

//Meter images, with a loading footer at the end while more pages are to come.
//Row clicks give the action: 1 the picture, 2 the delete button, 3 the rest of the row
public class MeterImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private static final String IMAGE_URL = "http://files.example/assets/files/meter_images/";

    private Context mContext;
    private OnItemClick onItemClick;
    private List<MeterImages.MeterImage> listMeterImages = new ArrayList<>();
    private boolean isLoadingAdded = false;

    public interface OnItemClick {
        void onItemClick(int position, int action);

        void retryPageLoad();
    }

    public MeterImagesAdapter(Context mContext, OnItemClick onItemClick) {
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
        return new MeterImageViewHolder(inflater.inflate(R.layout.item_meter_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == LOADING) {
            return;
        }
        MeterImages.MeterImage meterImage = listMeterImages.get(position);
        MeterImageViewHolder meterImageViewHolder = (MeterImageViewHolder) holder;
        Glide.with(mContext)
                .load(IMAGE_URL + meterImage.getImage())
                .placeholder(R.drawable.noimage)
                .error(R.drawable.noimage)
                .into(meterImageViewHolder.meterImageIV);
        meterImageViewHolder.meterReadingTV.setText(label(R.string.adapter_reading, meterImage.getReading()));
        meterImageViewHolder.meterDateTV.setText(label(R.string.adapter_date, meterImage.getDate()));
    }

    //The label with its value, or nothing when the value is missing
    private String label(int resId, String value) {
        return value == null ? "" : mContext.getString(resId, value);
    }

    @Override
    public int getItemCount() {
        return listMeterImages.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == listMeterImages.size() && isLoadingAdded ? LOADING : ITEM;
    }

    public void addAll(List<MeterImages.MeterImage> meterImages) {
        if (meterImages == null || meterImages.isEmpty()) return;
        int start = listMeterImages.size();
        listMeterImages.addAll(meterImages);
        notifyItemRangeInserted(start, meterImages.size());
    }

    public MeterImages.MeterImage getItem(int position) {
        return listMeterImages.get(position);
    }

    public void addLoadingFooter() {
        if (!isLoadingAdded) {
            isLoadingAdded = true;
            notifyItemInserted(listMeterImages.size());
        }
    }

    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;
            notifyItemRemoved(listMeterImages.size());
        }
    }

    public void removeImage(int position) {
        listMeterImages.remove(position);
        notifyItemRemoved(position);
    }

    public void addMeterImage(MeterImages.MeterImage meterImage) {
        listMeterImages.add(0, meterImage);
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
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (view == meterImageIV) onItemClick.onItemClick(position, 1);
            else if (view == meterDeleteIB) onItemClick.onItemClick(position, 2);
            else onItemClick.onItemClick(position, 3);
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
