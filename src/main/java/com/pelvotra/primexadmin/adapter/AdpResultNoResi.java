/*
 * Backs a RecyclerView list of tracking entries for a receipt-number lookup, each row showing one
 * ColFindNoResi's track date, note and track note. The adapter keeps its own copy of the models;
 * RecyclerView asks for rows through getItemCount, onCreateViewHolder and onBindViewHolder.
 * animateTo changes that copy to match a new list through removeItem, addItem and moveItem. Each
 * of those calls the matching notify method, so the list view animates the change and stays in
 * step with dataList.
 */
package com.pelvotra.primexadmin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.models.ColFindNoResi;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import java.util.ArrayList;
import java.util.List;

public class AdpResultNoResi extends  RecyclerView.Adapter<AdpResultNoResi.MyViewHolder> {
    private ArrayList<ColFindNoResi> dataList;
    private  int qty=0;
    private  double totalprice=0;
    private Context mcontext;
    private SessionManager sessionManager;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private MyTextView_Roboto_Bold TvColFindNoResiDate,
                TvColFindNoResiHis,TvColFindNoResiDes;


        public MyViewHolder(View view) {
            super(view);

            TvColFindNoResiDate = view.findViewById(R.id.TvColFindNoResiDate);
            TvColFindNoResiHis = view.findViewById(R.id.TvColFindNoResiHis);
            TvColFindNoResiDes = view.findViewById(R.id.TvColFindNoResiDes);

        }

    }

    public AdpResultNoResi(ArrayList<ColFindNoResi> dataList,  Context mcontext) {
        // The caller's list is copied, so later changes to it don't reach the adapter; only
        // animateTo and addItem change what is shown. A null list makes this copy throw
        // NullPointerException.
        this.dataList = new ArrayList<>(dataList);
        this.mcontext = mcontext;
        sessionManager = new SessionManager(mcontext);

    }

    @Override
    public AdpResultNoResi.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_findnotresi, parent, false);

        return new AdpResultNoResi.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AdpResultNoResi.MyViewHolder holder, final int position) {
        // Each bind sets all three texts, so a recycled row keeps nothing from the entry it showed
        // before.
        final ColFindNoResi col = dataList.get(position);

        holder.TvColFindNoResiDate.setText(col.getDateTrack());
        holder.TvColFindNoResiDes.setText(col.getNote());
        holder.TvColFindNoResiHis.setText(col.getNoteTrack());

    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Order matters: removals first, then additions, then moves. Matching uses the model's equals
     * through contains and indexOf. Example, current [A,B,C], new [C,A,D]: B is removed giving
     * [A,C], D is added at 2 giving [A,C,D], then A moves from 0 to 1 giving [C,A,D].
     */
    public void animateTo(List<ColFindNoResi> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColFindNoResi> newModels) {
        // Walks from the end so that removing index i doesn't shift the entries not yet checked.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final ColFindNoResi model = dataList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColFindNoResi> newModels) {
        // Each missing model goes in at its index in the new list. If the new list repeats a
        // model, dataList can end up shorter than i, and add then throws
        // IndexOutOfBoundsException.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColFindNoResi model = newModels.get(i);
            if (!dataList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColFindNoResi> newModels) {
        // By this point dataList holds the same models as newModels. Each one found at another
        // index is moved to the place it has in the new list.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColFindNoResi model = newModels.get(toPosition);
            final int fromPosition = dataList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColFindNoResi removeItem(int position) {
        final ColFindNoResi model = dataList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ColFindNoResi model) {
        dataList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        // The move removes first and then inserts, so toPosition counts positions in the list
        // without the model, and the notify gets the same two indexes.
        final ColFindNoResi model = dataList.remove(fromPosition);
        dataList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
}
