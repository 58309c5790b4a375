/*
 * Shows pictures with their descriptions. An item whose image string is empty shows a placeholder
 * drawable; otherwise Glide loads the image. Tapping a picture hands its ColImage to TakePicture
 * when the host is a DriverLoadMetaProcess activity.
 */
package com.pelvotra.primexadmin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvotra.primexadmin.DriverLoadMetaProcess;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.models.ColImage;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import java.util.ArrayList;

public class AdpListPictureUpload extends RecyclerView.Adapter<AdpListPictureUpload.MyViewHolder> {

    private ArrayList<ColImage> dataList;
    private Context mcontext;

    public AdpListPictureUpload(ArrayList<ColImage> dataList, Context context) {
        // Keeps the caller's list itself, not a copy, so the caller's changes appear once the
        // RecyclerView is notified. A null list counts as empty in getItemCount.
        this.dataList = dataList;
        this.mcontext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.col_picture_upload, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.TvColPictureUpload.setText(dataList.get(position).getDesc());
        // equals is called on getImage, so it must not be null; only the exact empty string
        // selects the placeholder.
        if (dataList.get(position).getImage().equals(""))
            holder.ImgColPictureUpload.setImageResource(R.drawable.ic_deliverycolor);
        else
            Glide.with(holder.ImgColPictureUpload.getContext())
                    .load(dataList.get(position).getImage())
                    .into(holder.ImgColPictureUpload);

        holder.ImgColPictureUpload.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the item at the bound position in the shared list when the tap happens.
                if (mcontext instanceof DriverLoadMetaProcess)
                    ((DriverLoadMetaProcess)mcontext).TakePicture(dataList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return (dataList != null) ? dataList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ImgColPictureUpload;
        private MyTextView_Roboto_Bold TvColPictureUpload;

        public MyViewHolder(View itemView) {
            super(itemView);
            ImgColPictureUpload = itemView.findViewById(R.id.ImgColPictureUpload);
            TvColPictureUpload = itemView.findViewById(R.id.TvColPictureUpload);
        }
    }
}
