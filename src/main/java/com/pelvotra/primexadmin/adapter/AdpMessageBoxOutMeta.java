/*
 * Lists outgoing boxes as rows of the col_boxout_meta layout, showing batch, box code, consignee
 * and shipper without labels and a customer image loaded by Glide. The choose block is hidden on
 * every bind, and the load, return and delivery icons are left as the layout draws them. Tapping a
 * row logs the box code and asks the hosting BoxOutMeta screen to search by it. animateTo
 * reconciles the adapter's private copy of the rows with a new list by removing, adding and moving
 * boxes, announcing each change to the RecyclerView.
 */
package com.pelvotra.primexadmin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvotra.primexadmin.BoxOutMeta;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.models.ColBoxOutMeta;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import java.util.ArrayList;
import java.util.List;

public class AdpMessageBoxOutMeta extends RecyclerView.Adapter<AdpMessageBoxOutMeta.MyViewHolder> {

    /**
     * Rows as last set by the constructor or animateTo; all edits pass through removeItem, addItem
     * or moveItem.
     */
    private ArrayList<ColBoxOutMeta.DataBoxMeta> dataList;
    private Context mcontext;
    private SessionManager sessionManager;

    public AdpMessageBoxOutMeta(ArrayList<ColBoxOutMeta.DataBoxMeta> dataList, Context context) {
        // A copy, so the caller can change its own list without the adapter's rows changing under
        // the RecyclerView.
        this.dataList = new ArrayList<>(dataList);
        mcontext = context;
        sessionManager = new SessionManager(context);
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout LnrColBoxOutMeta;
        private ImageView ImgColBoxOutMeta;
        private MyTextView_Roboto_Bold TvColBoxOutMtaBatch;
        private MyTextView_Roboto_Bold TvColBoxOutMtaNoBox;
        private TextView TvColBoxOutMtaSend;
        private TextView TvColBoxOutMtaRcv;
        private LinearLayout LnrColBoxOutMtaChoose;


        private ImageView ImgColBoxOutMtaLoad;
        private ImageView ImgColBoxOutMtaRtn;
        private ImageView ImgColBoxOutMtaDlv;


        public MyViewHolder(View view) {
            super(view);

            LnrColBoxOutMeta = view.findViewById(R.id.LnrColBoxOutMeta);
            ImgColBoxOutMeta = view.findViewById(R.id.ImgColBoxOutMeta);
            TvColBoxOutMtaBatch = view.findViewById(R.id.TvColBoxOutMtaBatch);
            TvColBoxOutMtaNoBox = view.findViewById(R.id.TvColBoxOutMtaNoBox);
            TvColBoxOutMtaSend = view.findViewById(R.id.TvColBoxOutMtaSend);
            TvColBoxOutMtaRcv = view.findViewById(R.id.TvColBoxOutMtaRcv);

            LnrColBoxOutMtaChoose = view.findViewById(R.id.LnrColBoxOutMtaChoose);
            ImgColBoxOutMtaLoad= view.findViewById(R.id.ImgColBoxOutMtaLoad);
            ImgColBoxOutMtaRtn= view.findViewById(R.id.ImgColBoxOutMtaRtn);
            ImgColBoxOutMtaDlv= view.findViewById(R.id.ImgColBoxOutMtaDlv);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_boxout_meta, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ColBoxOutMeta.DataBoxMeta col = dataList.get(position);
        holder.TvColBoxOutMtaBatch.setText(col.getBatch());
        holder.TvColBoxOutMtaNoBox.setText(col.getBoxCode());
        holder.TvColBoxOutMtaRcv.setText(col.getConsigne());
        holder.TvColBoxOutMtaSend.setText(col.getShipper());
        // Glide loads the image asynchronously into this row's image view.
        Glide.with(holder.ImgColBoxOutMeta.getContext()).load(col.getCustomerimage()).into(holder.ImgColBoxOutMeta);


        holder.LnrColBoxOutMeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tapped box code under the tag APDBOXENTRY before the search is
                // requested.
                Log.d("APDBOXENTRY",col.getBoxCode());
                // Only a BoxOutMeta host receives the search; with any other context the tap just
                // logs.
                if (mcontext instanceof BoxOutMeta) {
                    ((BoxOutMeta) mcontext).getMyBoxOutSearch(col.getBoxCode());
                }
            }
        });

        holder.LnrColBoxOutMtaChoose.setVisibility(View.GONE);

    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Example: rows [A,B] and new list [B,A]; nothing is removed or added, and the move pass takes
     * A from 0 to 1, leaving [B,A].
     */
    public void animateTo(List<ColBoxOutMeta.DataBoxMeta> col) {
        applyAndAnimateRemovals(col);
        applyAndAnimateAdditions(col);
        applyAndAnimateMovedItems(col);
    }

    private void applyAndAnimateRemovals(List<ColBoxOutMeta.DataBoxMeta> newModels)
    {
        // Backwards, so each removal leaves the indices still to be checked unchanged.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final ColBoxOutMeta.DataBoxMeta model = dataList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColBoxOutMeta.DataBoxMeta> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColBoxOutMeta.DataBoxMeta model = newModels.get(i);
            if (!dataList.contains(model)) {
                // Valid index: every box earlier in the new list is already present, so i is never
                // past the end.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColBoxOutMeta.DataBoxMeta> newModels) {
        // Runs from the last target index down, moving each box from where indexOf finds it.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColBoxOutMeta.DataBoxMeta model = newModels.get(toPosition);
            final int fromPosition = dataList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Public entry for dropping a single row; an index outside the list throws.
     */
    public ColBoxOutMeta.DataBoxMeta removeItem(int position) {
        final ColBoxOutMeta.DataBoxMeta model = dataList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    private void addItem(int position, ColBoxOutMeta.DataBoxMeta model) {
        dataList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        // Remove then insert gives the same shift notifyItemMoved reports.
        final ColBoxOutMeta.DataBoxMeta model = dataList.remove(fromPosition);
        dataList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    // each position gets its own view type, so rows are not recycled between positions
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
