/*
 * Shows search results in the same col_box rows used for boxes, with the entry's id as the number
 * and a customer image loaded by Glide. It keeps a private copy of the results, and animateTo
 * moves that copy toward a new list. animateTo removes, then adds, then moves records, notifying
 * RecyclerView after each single change so rows animate. Each position has its own view type, so
 * holders stay with one row.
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
import com.pelvotra.primexadmin.models.ColSearchBoxEntry;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for search results. It reuses the col_box row layout and fills only the number, batch
 * and city fields plus the image; the result has no province, so that line is hidden.
 */
public class AdpBoxEntrtSearch extends RecyclerView.Adapter<AdpBoxEntrtSearch.MyViewHolder> {

    private ArrayList<ColSearchBoxEntry> dataList;
    private SessionManager sessionManager;
    private Context mcontext;
    private int qty = 0;
    private double totalprice = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout LnrcolBox;
        private MyTextView_Roboto_Bold TvColBoxNo;
        private TextView TvColBoxBatch,TvColBoxCity,TvCOlBoxProvince;
        private ImageView ImgColBox;


        public MyViewHolder(View view) {
            super(view);

            LnrcolBox = view.findViewById(R.id.LnrColBox);
            TvColBoxNo = view.findViewById(R.id.TvColBoxNo);
            TvColBoxBatch = view.findViewById(R.id.TvColBoxBatch);
            TvColBoxCity = view.findViewById(R.id.TvColBoxCity);
            TvCOlBoxProvince = view.findViewById(R.id.TvCOlBoxProvince);
            ImgColBox = view.findViewById(R.id.ImgColBox);
        }
    }

    //constructor
    public AdpBoxEntrtSearch(ArrayList<ColSearchBoxEntry> dataList, Context context) {
        // The adapter works on its own copy. animateTo changes this copy only, never the list the
        // caller passed in.
        this.dataList = new ArrayList<>(dataList);
        this.mcontext = context;
        sessionManager = new SessionManager(mcontext);
    }

    @Override
    public AdpBoxEntrtSearch.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so the row takes the parent's layout params but is left for
        // RecyclerView to attach. Attaching here would give the view a parent before RecyclerView
        // adds it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_box, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final AdpBoxEntrtSearch.MyViewHolder holder, int position) {

        ColSearchBoxEntry col = dataList.get(position);


        // String.valueOf turns the id into text, so setText never reads it as a string resource
        // id.
        holder.TvColBoxNo.setText(String.valueOf(col.getId()));
        holder.TvColBoxBatch.setText(col.getBatch());
        holder.TvColBoxCity.setText(col.getCity());
        // The province line is hidden on every bind and never made visible again. Since no row of
        // this adapter shows a province, a hidden view can never carry over wrongly.
        holder.TvCOlBoxProvince.setVisibility(View.GONE);


        Glide.with(holder.ImgColBox.getContext())
                .load(col.getCustomerImg())
                .into(holder.ImgColBox);
        holder.LnrcolBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void animateTo(List<ColSearchBoxEntry> moveModels) {
        applyAndAnimateRemovals(moveModels);
        applyAndAnimateAdditions(moveModels);
        applyAndAnimateMovedItems(moveModels);
    }

    private void applyAndAnimateRemovals(List<ColSearchBoxEntry> newModels) {
        // Runs backwards so a removal at i shifts only positions already visited. contains relies
        // on the model's equals.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final ColSearchBoxEntry model = dataList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColSearchBoxEntry> newModels) {
        // count is read once. This loop changes only dataList, never newModels, so the bound
        // stays correct.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColSearchBoxEntry model = newModels.get(i);
            if (!dataList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColSearchBoxEntry> newModels) {
        // Works from the last target down. Every record already placed sits above toPosition, so
        // the record fetched here comes from a lower index. Example: [C,A,B] to [A,B,C]: at 2, C
        // moves from 0 to 2, giving [A,B,C]; then A and B are already in place.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColSearchBoxEntry model = newModels.get(toPosition);
            final int fromPosition = dataList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColSearchBoxEntry removeItem(int position) {
        final ColSearchBoxEntry model = dataList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    private void addItem(int position, ColSearchBoxEntry model) {
        dataList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        // Removing and then inserting at toPosition yields the order that notifyItemMoved(from,
        // to) describes, so the animation matches the data.
        final ColSearchBoxEntry model = dataList.remove(fromPosition);
        dataList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Returning the position makes every row its own view type. onCreateViewHolder then runs once
     * per position, and a holder is never rebound to a different row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
