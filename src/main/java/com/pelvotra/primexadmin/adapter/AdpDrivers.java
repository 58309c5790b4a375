/*
 * Lists drivers by name and cell phone in a RecyclerView. Tapping a row passes that driver to
 * selectDriver when the context is a BoxOutProcess activity. The adapter works on its own copy of
 * the rows. animateTo reconciles that copy with a new list in three passes (removals, then
 * additions, then moves), notifying the RecyclerView at each change.
 */
package com.pelvotra.primexadmin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvotra.primexadmin.BoxOutProcess;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.models.ColDrivers;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Medium;

import java.util.ArrayList;
import java.util.List;

public class AdpDrivers extends RecyclerView.Adapter<AdpDrivers.MyViewHolder> {

    private ArrayList<ColDrivers> dataList;
    private SessionManager sessionManager;
    private Context mcontext;
    private int qty = 0;
    private double totalprice = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private MyTextView_Roboto_Bold TvColDrivers;
        private MyTextView_Roboto_Medium TvColDriverPhone;
        private LinearLayout LnrColDrivers;

        public MyViewHolder(View view) {
            super(view);
            LnrColDrivers  = view.findViewById(R.id.LnrColDrivers);
            TvColDrivers = view.findViewById(R.id.TvColDrivers);
            TvColDriverPhone = view.findViewById(R.id.TvColDriversPhone);
        }
    }

    public AdpDrivers(ArrayList<ColDrivers> dataList, Context context) {
        // Shallow copy, so later changes to the caller's list do not move rows without a
        // notification; animateTo compares against this copy.
        this.dataList = new ArrayList<ColDrivers>(dataList);
        this.mcontext = context;
        sessionManager = new SessionManager(mcontext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_drivers, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ColDrivers col = dataList.get(position);
        holder.TvColDrivers.setText(col.getName());
        holder.TvColDriverPhone.setText(col.getCellPhone());
        // The listener holds the driver bound here, not its position. In a host other than
        // BoxOutProcess the tap does nothing.
        holder.LnrColDrivers.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mcontext instanceof BoxOutProcess)
                    ((BoxOutProcess)mcontext).selectDriver(col);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * For example, with current [P,Q] and models [Q,R,P]: no removals; R is inserted at 1, giving
     * [P,R,Q]; moves then take P from 0 to 2, giving [R,Q,P], and R from 0 to 1, giving [Q,R,P].
     * Membership uses the driver's equals.
     */
    public void animateTo(List<ColDrivers> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    /**
     * Backward, so removing index i leaves the unvisited lower indices unchanged.
     */
    private void applyAndAnimateRemovals(List<ColDrivers> newModels) {
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final ColDrivers model = dataList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    /**
     * Each earlier new row is present by now, so dataList has at least i rows and the insert at i
     * stays in range.
     */
    private void applyAndAnimateAdditions(List<ColDrivers> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColDrivers model = newModels.get(i);
            if (!dataList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * From the last target down; with distinct rows, each move fixes toPosition and leaves the
     * higher positions as they were.
     */
    private void applyAndAnimateMovedItems(List<ColDrivers> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColDrivers model = newModels.get(toPosition);
            final int fromPosition = dataList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColDrivers removeItem(int position) {
        final ColDrivers model = dataList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    /**
     * Public, so a caller can insert one driver; position must lie within 0 to the current size.
     */
    public void addItem(int position, ColDrivers model) {
        dataList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final ColDrivers model = dataList.remove(fromPosition);
        dataList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
}
