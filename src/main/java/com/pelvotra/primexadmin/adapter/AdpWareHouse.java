/*
 * Backs a RecyclerView list of warehouses, each row showing a ColWareHouse's name and city, from
 * which the user picks one. A tap on a row passes that row's model to selectWarehouse, but only
 * when the adapter's Context is a BoxEntryProcess activity. The adapter keeps its own copy of the
 * models. animateTo changes that copy to match a new list, such as a filtered search result,
 * through removeItem, addItem and moveItem, and each notifies RecyclerView so rows animate.
 */
package com.pelvotra.primexadmin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvotra.primexadmin.BoxEntryProcess;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.models.ColWareHouse;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Medium;

import java.util.ArrayList;
import java.util.List;

public class AdpWareHouse extends RecyclerView.Adapter<AdpWareHouse.MyViewHolder> {
    private ArrayList<ColWareHouse> dataList;
    private  int qty=0;
    private  double totalprice=0;
    private Context mcontext;
    private SessionManager sessionManager;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private MyTextView_Roboto_Bold TvColWarehouse;
        private LinearLayout LnrColWareHouse;
        private MyTextView_Roboto_Medium TvColWarHouseCity;

        public MyViewHolder(View view) {
            super(view);
            LnrColWareHouse = view.findViewById(R.id.LnrColWareHouse);
            TvColWarehouse = view.findViewById(R.id.TvColWarehouse);
            TvColWarHouseCity = view.findViewById(R.id.TvColWarHouseCity);

        }

    }

    public AdpWareHouse(ArrayList<ColWareHouse> dataList, Context mcontext) {
        // The caller's list is copied, so later edits to it are not seen until passed through
        // animateTo. A null list throws NullPointerException here.
        this.dataList = new ArrayList<>(dataList);
        this.mcontext = mcontext;
        sessionManager = new SessionManager(mcontext);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_warehouse, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // position is the bound row's index in dataList, so it runs from 0 to getItemCount() minus
        // 1.
        final ColWareHouse col = dataList.get(position);

        holder.TvColWarehouse.setText(col.getName());
        holder.TvColWarHouseCity.setText(col.getCity());

        // Each bind installs a new listener on the recycled row, replacing the old one. The
        // listener holds this bind's col, so a tap always reports the warehouse now shown.
        holder.LnrColWareHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any other kind of Context, for example an application context, a tap does
                // nothing.
                if (mcontext instanceof BoxEntryProcess) {
                    ((BoxEntryProcess) mcontext).selectWarehouse(col);
                }

            }
        });


    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Removals first, then additions, then moves; matching uses the model's equals. Example,
     * current [W1,W2], new [W3,W1]: W2 is removed giving [W1], W3 is added at 0 giving [W3,W1],
     * and no move is needed because each index already matches.
     */
    public void animateTo(List<ColWareHouse> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColWareHouse> newModels) {
        // Goes from last to first so removing index i leaves the indexes still to be checked
        // unchanged.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final ColWareHouse model = dataList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColWareHouse> newModels) {
        // Index i is the model's place in the new list. A repeated model in newModels can leave
        // dataList shorter than i, and add then throws IndexOutOfBoundsException.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColWareHouse model = newModels.get(i);
            if (!dataList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColWareHouse> newModels) {
        // After removals and additions both lists hold the same models, so only their order can
        // differ. Each model found away from its target index is moved there.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColWareHouse model = newModels.get(toPosition);
            final int fromPosition = dataList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColWareHouse removeItem(int position) {
        final ColWareHouse model = dataList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ColWareHouse model) {
        dataList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        // toPosition applies to the list after the removal, which matches what notifyItemMoved
        // expects for a single move.
        final ColWareHouse model = dataList.remove(fromPosition);
        dataList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
}
