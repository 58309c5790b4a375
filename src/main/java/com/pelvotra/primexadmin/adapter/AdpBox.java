/*
 * Shows box records in a RecyclerView, one col_box row each, with code, batch, city, province, a
 * customer image loaded by Glide and three check icons for the Hold, Urgent and Rancu flags. The
 * adapter keeps its own copy of the list made at construction, and animateTo changes it
 * afterwards. animateTo runs removals, then additions, then moves, and notifies RecyclerView after
 * each single change so rows animate instead of the whole list redrawing. Each position has its
 * own view type, so every row gets its own holder.
 */
package com.pelvotra.primexadmin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.models.ColBox;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import java.util.ArrayList;
import java.util.List;

public class AdpBox extends RecyclerView.Adapter<AdpBox.MyViewHolder> {

    private ArrayList<ColBox.DataBox> dataList;
    private SessionManager sessionManager;
    private Context mcontext;
    private int qty = 0;
    private double totalprice = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout LnrcolBox;
        private MyTextView_Roboto_Bold TvColBoxNo;
        private TextView TvColBoxBatch,TvColBoxCity,TvCOlBoxProvince;
        private ImageView ImgColBox,ImgColBoxHold,ImgColBoxRancu,ImgColBoxUrgent;


        public MyViewHolder(View view) {
            super(view);

            LnrcolBox = view.findViewById(R.id.LnrColBox);
            TvColBoxNo = view.findViewById(R.id.TvColBoxNo);
            TvColBoxBatch = view.findViewById(R.id.TvColBoxBatch);
            TvColBoxCity = view.findViewById(R.id.TvColBoxCity);
            TvCOlBoxProvince = view.findViewById(R.id.TvCOlBoxProvince);
            ImgColBoxHold = view.findViewById(R.id.ImgColBoxHold);
            ImgColBoxRancu = view.findViewById(R.id.ImgColBoxRancu);
            ImgColBoxUrgent = view.findViewById(R.id.ImgColBoxUrgent);
            ImgColBox = view.findViewById(R.id.ImgColBox);
        }
    }

    //constructor
    public AdpBox(ArrayList<ColBox.DataBox> dataList, Context context) {
        // The ArrayList copy means animateTo and addItem never alter the caller's list, and later
        // edits to the caller's list show only once passed to animateTo. A null list throws
        // NullPointerException here.
        this.dataList = new ArrayList<>(dataList);
        this.mcontext = context;
        sessionManager = new SessionManager(mcontext);
    }

    @Override
    public AdpBox.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_box, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final AdpBox.MyViewHolder holder, int position) {

        ColBox.DataBox col = dataList.get(position);


        holder.TvColBoxNo.setText(col.getBoxCode());
        holder.TvColBoxBatch.setText(col.getBatch());
        holder.TvColBoxCity.setText(col.getCity());
        holder.TvCOlBoxProvince.setText(col.getProvince());


        // Glide loads the image asynchronously and sets it when ready. A new request into the same
        // ImageView replaces any earlier pending one for that view.
        Glide.with(holder.ImgColBox.getContext())
                .load(col.getCustomerImg())
                .into(holder.ImgColBox);
        holder.LnrcolBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        // Each flag shows the green check only when its value is exactly "Y", and the grey box
        // otherwise, so a reused row never keeps the check of the box it showed before.
        if (col.getHold().equals("Y")){
            holder.ImgColBoxHold.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxHold.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }
        if (col.getUrgent().equals("Y")){
            holder.ImgColBoxUrgent.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxUrgent.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }
        if (col.getRancu().equals("Y")){
            holder.ImgColBoxRancu.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxRancu.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Each position is its own view type, as in the other adapters, so a holder is only reused at
     * the position it was made for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The order matters. After removals, dataList holds only records that are also in moveModels,
     * so additions can insert at their target index without running past the end. Moves then fix
     * the order of whatever survived.
     */
    public void animateTo(List<ColBox.DataBox> moveModels) {
        applyAndAnimateRemovals(moveModels);
        applyAndAnimateAdditions(moveModels);
        applyAndAnimateMovedItems(moveModels);
    }

    private void applyAndAnimateRemovals(List<ColBox.DataBox> newModels) {
        // Walks from the end, so removing index i shifts only items already checked. A forward
        // walk would skip the item that slides into i. contains compares with equals on the model.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final ColBox.DataBox model = dataList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColBox.DataBox> newModels) {
        // Inserts each record that dataList lacks at its index in the new list. If newModels has
        // no duplicates, every earlier new record is already present when index i is reached, so i
        // never exceeds dataList's size.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColBox.DataBox model = newModels.get(i);
            if (!dataList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColBox.DataBox> newModels) {
        // Fills target positions from the last one down. The record sought is never one already
        // placed above toPosition, so fromPosition is below it and the move leaves the placed tail
        // alone. Example: dataList [B,A] and target [A,B]. At 1, B moves from 0 to 1, giving
        // [A,B]; at 0, A is already in place.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColBox.DataBox model = newModels.get(toPosition);
            final int fromPosition = dataList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColBox.DataBox removeItem(int position) {
        final ColBox.DataBox model = dataList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ColBox.DataBox model) {
        dataList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final ColBox.DataBox model = dataList.remove(fromPosition);
        dataList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
}
