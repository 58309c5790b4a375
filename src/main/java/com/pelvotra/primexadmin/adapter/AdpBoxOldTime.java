/*
 * Lists older box records in the same col_box row layout, with the entry date shown where the
 * province would go. Hold, urgent and rancu are drawn as green or grey icons but have no click
 * listeners here, so they are display only. Tapping a row passes its model to the hosting
 * BoxOutMeta activity's selectBoxOldTime. The list is reconciled with animateTo just as in
 * AdpBoxEntryMeta, and removeAllData empties it in a single step.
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
import com.pelvotra.primexadmin.BoxOutMeta;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.models.ColBoxOldTime;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import java.util.ArrayList;
import java.util.List;

public class AdpBoxOldTime extends RecyclerView.Adapter<AdpBoxOldTime.MyViewHolder> {
    /**
     * The adapter's own copy of the records. All positions used in binding and in the notify calls
     * refer to it.
     */
    private ArrayList<ColBoxOldTime.Data> dataList ;
    /**
     * Row taps reach selectBoxOldTime only when this context is a BoxOutMeta.
     */
    private Context mcontext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ImgColBox,ImgColBoxCheck, ImgColBoxBs, ImgColBoxJb, ImgColBoxHold, ImgColBoxRancu, ImgColBoxUrgent, ImgColBoxBc;
        private TextView TvColBoxBatch, TvColBoxCity, TvCOlBoxProvince;
        private MyTextView_Roboto_Bold TvColBoxNo;
        /**
         * LnrColBoxChooseOne is looked up only so it can be hidden on every bind.
         */
        private LinearLayout LnrColBox, LnrColBoxChooseOne;

        public MyViewHolder(View view) {
            super(view);
            LnrColBox = view.findViewById(R.id.LnrColBox);
            LnrColBoxChooseOne = view.findViewById(R.id.LnrColBoxChooseOne);
            ImgColBox = view.findViewById(R.id.ImgColBox);
            TvColBoxNo = view.findViewById(R.id.TvColBoxNo);
            TvColBoxBatch = view.findViewById(R.id.TvColBoxBatch);
            TvColBoxCity = view.findViewById(R.id.TvColBoxCity);
            TvCOlBoxProvince = view.findViewById(R.id.TvCOlBoxProvince);
            ImgColBoxCheck = view.findViewById(R.id.ImgColBoxCheck);
            ImgColBoxBc = view.findViewById(R.id.ImgColBoxBc);
            ImgColBoxBs = view.findViewById(R.id.ImgColBoxBs);
            ImgColBoxJb = view.findViewById(R.id.ImgColBoxJb);
            ImgColBoxHold = view.findViewById(R.id.ImgColBoxHold);
            ImgColBoxRancu = view.findViewById(R.id.ImgColBoxRancu);
            ImgColBoxUrgent = view.findViewById(R.id.ImgColBoxUrgent);
        }
    }


    public AdpBoxOldTime(ArrayList<ColBoxOldTime.Data> dataList, Context context) {
        // A shallow copy, so later edits by animateTo or removeAllData leave the caller's list as
        // it was.
        this.dataList = new ArrayList<>(dataList);
        this.mcontext = context;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate Item Layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.col_box, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ColBoxOldTime.Data col = dataList.get(position);
        holder.TvColBoxNo.setText(col.getBoxCode());
        holder.TvColBoxBatch.setText(col.getBatch());
        holder.TvColBoxCity.setText(col.getCity());
        // The province text view is reused here to show the box entry date.
        holder.TvCOlBoxProvince.setText(col.getBoxEntryDate());
        Glide.with(holder.ImgColBox.getContext()).load(col.getCustomerImg()).into(holder.ImgColBox);

        holder.LnrColBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replaced by the selection listener below
            }
        });

        // Only these three statuses are drawn, and only the exact value "Y" shows green. The
        // getters must not return null, because equals is called on the returned value.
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

        // A view keeps only its last click listener, so this one is the listener that takes
        // effect. It hands the tapped model to the host activity.
        holder.LnrColBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcontext instanceof BoxOutMeta){
                    ((BoxOutMeta)mcontext).selectBoxOldTime(col);
                }
            }
        });

        // Hidden again on every bind, so a recycled row never shows this section.
        holder.LnrColBoxChooseOne.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Removes, then adds, then moves, in the same order as the other adapters, so that each insert
     * index matches the new list.
     */
    public void animateTo(List< ColBoxOldTime.Data> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List< ColBoxOldTime.Data> newModels) {
        // Walks backwards so that removing index i leaves the unvisited lower indexes where they
        // are.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final ColBoxOldTime.Data model = dataList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List< ColBoxOldTime.Data> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final  ColBoxOldTime.Data model = newModels.get(i);
            if (!dataList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List< ColBoxOldTime.Data> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final  ColBoxOldTime.Data model = newModels.get(toPosition);
            final int fromPosition = dataList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Public, so the host can remove one row and have just that row animate out. It returns the
     * removed model.
     */
    public  ColBoxOldTime.Data removeItem(int position) {
        final  ColBoxOldTime.Data model = dataList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    private void addItem(int position,  ColBoxOldTime.Data model) {
        dataList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final  ColBoxOldTime.Data model = dataList.remove(fromPosition);
        dataList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Clears the list and calls notifyDataSetChanged, which redraws everything at once without
     * per-row animations.
     */
    public void removeAllData(){
        dataList.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
