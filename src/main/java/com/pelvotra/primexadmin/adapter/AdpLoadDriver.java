/*
 * Lists driver loads in a RecyclerView with an id label, employee name, date out and a box-count
 * line. Tapping a row opens DriverLoadMeta with the load's id in the "Id" extra. The adapter keeps
 * its own copy of the rows. animateTo reconciles that copy with a new list through removals, then
 * additions, then moves, and each step notifies the RecyclerView.
 */
package com.pelvotra.primexadmin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvotra.primexadmin.DriverLoadMeta;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.models.ColDriverLoads;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.utils.Utils;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import java.util.ArrayList;
import java.util.List;

public class AdpLoadDriver extends RecyclerView.Adapter<AdpLoadDriver.MyViewHolder> {

    private ArrayList<ColDriverLoads.DataDriverLoad> dataList;
    private SessionManager sessionManager;
    private Context mcontext;
    private int qty = 0;
    private double totalprice = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private MyTextView_Roboto_Bold TvColDriverLoadTtlBox, TvColDriverLoadDate, TvColDriverLoadRcv, TvColDriverLoadId;
        private LinearLayout LnrColDriverLoad;

        public MyViewHolder(View view) {
            super(view);

            LnrColDriverLoad    = view.findViewById(R.id.LnrColDriverLoad);
            TvColDriverLoadTtlBox   = view.findViewById(R.id.TvColDriverLoadTtlBox);
            TvColDriverLoadDate     = view.findViewById(R.id.TvColDriverLoadDate);
            TvColDriverLoadRcv      = view.findViewById(R.id.TvColDriverLoadRcv);
            TvColDriverLoadId       = view.findViewById(R.id.TvColDriverLoadId);

        }
    }

    public AdpLoadDriver(ArrayList<ColDriverLoads.DataDriverLoad> dataList, Context context) {
        // Shallow copy of the caller's list, so later changes there do not shift rows without a
        // notification; animateTo compares against it.
        this.dataList = new ArrayList<ColDriverLoads.DataDriverLoad>(dataList);
        this.mcontext = context;
        sessionManager = new SessionManager(mcontext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_driverload, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ColDriverLoads.DataDriverLoad col = dataList.get(position);
        // Prefixes the id, so id 42 shows as "ID-42".
        holder.TvColDriverLoadId.setText("ID-" + String.valueOf(col.getId()));
        holder.TvColDriverLoadRcv.setText(col.getEmpName());
        // Builds markup with the count between bold tags, e.g. 12 boxes gives "Muat <b>12</b>
        // BOX", and passes it through Utils.fromHtml before display.
        holder.TvColDriverLoadTtlBox.setText(Utils.fromHtml("Muat <b>" + String.valueOf(col.getTotalBox()) + "</b> BOX"));
        holder.TvColDriverLoadDate.setText(col.getDateOut());

        holder.LnrColDriverLoad.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the screen from mcontext, so the adapter needs a context that can start
                // activities. The id travels under the key "Id", and the receiving screen must
                // read it with that key.
                Intent intent = new Intent(mcontext, DriverLoadMeta.class);
                intent.putExtra("Id", col.getId());
                mcontext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * For example, with current [A,B] and models [B]: the removal pass drops A, and the addition
     * and move passes find nothing to change. Passes compare rows with the model's equals.
     */
    public void animateTo(List<ColDriverLoads.DataDriverLoad> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    /**
     * Backward, so each removal leaves the indices still to be checked in place.
     */
    private void applyAndAnimateRemovals(List<ColDriverLoads.DataDriverLoad> newModels) {
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final ColDriverLoads.DataDriverLoad model = dataList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    /**
     * After removals every earlier new row is present, so inserting at i never exceeds the list
     * size.
     */
    private void applyAndAnimateAdditions(List<ColDriverLoads.DataDriverLoad> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColDriverLoads.DataDriverLoad model = newModels.get(i);
            if (!dataList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * Settles positions from last to first; with distinct rows, a move never disturbs positions
     * already settled.
     */
    private void applyAndAnimateMovedItems(List<ColDriverLoads.DataDriverLoad> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColDriverLoads.DataDriverLoad model = newModels.get(toPosition);
            final int fromPosition = dataList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColDriverLoads.DataDriverLoad removeItem(int position) {
        final ColDriverLoads.DataDriverLoad model = dataList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    /**
     * Public single-row insert; position must lie within 0 to the current size, and the
     * RecyclerView is notified of that one insertion.
     */
    public void addItem(int position, ColDriverLoads.DataDriverLoad model) {
        dataList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final ColDriverLoads.DataDriverLoad model = dataList.remove(fromPosition);
        dataList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

}
