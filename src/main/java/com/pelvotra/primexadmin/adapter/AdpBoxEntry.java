/*
 * Lists box-entry records, one col_box_entry row each, showing user, warehouse, date, a batch with
 * a bold label and a total box count with a bold label. Tapping a row opens BoxEntryMeta with that
 * record's Id and Warehouse as extras. The adapter holds its own copy of the list and changes it
 * only through animateTo and its helpers, which notify RecyclerView of each removal, insertion and
 * move. With no getItemViewType override, all rows share one view type and holders are reused
 * across rows.
 */
package com.pelvotra.primexadmin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvotra.primexadmin.BoxEntryMeta;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.models.ColBoxEntry;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.utils.Utils;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import java.util.ArrayList;
import java.util.List;

public class AdpBoxEntry extends RecyclerView.Adapter<AdpBoxEntry.MyViewHolder> {

    private ArrayList<ColBoxEntry.DataBoxEntry> dataList;
    private SessionManager sessionManager;
    private Context mcontext;
    private int qty = 0;
    private double totalprice = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout LnrColBoxEntry;
        private ImageView ImgColBoxEntry;
        private MyTextView_Roboto_Bold TvColBoxEntryWhs;
        private TextView TvColBoxEntryDate,TvColBoxEntryTotal,TvCOlBoxEntryBatch,TvCOlBoxEntryUser;

        public MyViewHolder(View view) {
            super(view);

            LnrColBoxEntry = view.findViewById(R.id.LnrColBoxEntry);
            ImgColBoxEntry = view.findViewById(R.id.ImgColBoxEntry);
            TvColBoxEntryWhs = view.findViewById(R.id.TvColBoxEntryWhs);
            TvColBoxEntryDate = view.findViewById(R.id.TvColBoxEntryDate);
            TvColBoxEntryTotal = view.findViewById(R.id.TvColBoxEntryTotal);
            TvCOlBoxEntryBatch = view.findViewById(R.id.TvCOlBoxEntryBatch);
            TvCOlBoxEntryUser = view.findViewById(R.id.TvCOlBoxEntryUser);

        }
    }

    //constructor
    public AdpBoxEntry(ArrayList<ColBoxEntry.DataBoxEntry> dataList, Context context) {
        // A shallow copy: the record objects are shared, but adding, removing or moving rows here
        // never touches the caller's list.
        this.dataList = new ArrayList<>(dataList);
        this.mcontext = context;
        sessionManager = new SessionManager(mcontext);
    }


    @Override
    public AdpBoxEntry.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_box_entry, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final AdpBoxEntry.MyViewHolder holder, int position) {

        // Holders move between rows here, so each bind sets every text view and replaces the click
        // listener. final lets the listener capture the record bound at this moment.
        final ColBoxEntry.DataBoxEntry col = dataList.get(position);


        holder.TvCOlBoxEntryUser.setText((col.getUserName()));
        holder.TvColBoxEntryWhs.setText(col.getWareHouse());
        holder.TvColBoxEntryDate.setText((col.getDateEntry()));
        // TextUtils.concat keeps the spans of both parts, so the bold label and any markup parsed
        // from the batch string survive in one CharSequence. The total count after its label is
        // plain text from String.valueOf.
        holder.TvCOlBoxEntryBatch.setText(TextUtils.concat(Utils.fromHtml("<b>BATCH</b>"), " ", Utils.fromHtml(col.getBatch())));
        holder.TvColBoxEntryTotal.setText(TextUtils.concat(Utils.fromHtml("<b>TOTAL BOX</b>"), " ", String.valueOf(col.getTotalBox())));

        holder.LnrColBoxEntry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The extras "Id" and "Warehouse" are the keys under which BoxEntryMeta receives
                // the tapped record. Renaming either key here breaks that link.
                Intent intent = new Intent(mcontext, BoxEntryMeta.class);
                intent.putExtra("Id", col.getId());
                intent.putExtra("Warehouse", col.getWareHouse());
                mcontext.startActivity(intent);
            }
        });



    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Syncs the shown rows with moveModels in three passes. Afterwards dataList matches the new
     * list in order, provided equals identifies the same record and the new list has no
     * duplicates. For example, with current [A,B] and target [B,C], removal drops A to give [B].
     * Addition puts C at 1 to give [B,C], and no moves are needed.
     */
    public void animateTo(List<ColBoxEntry.DataBoxEntry> moveModels) {
        applyAndAnimateRemovals(moveModels);
        applyAndAnimateAdditions(moveModels);
        applyAndAnimateMovedItems(moveModels);
    }

    private void applyAndAnimateRemovals(List<ColBoxEntry.DataBoxEntry> newModels) {
        // Iterates downward so each removal shifts only indices already examined. Example: [A,B,C]
        // with target [B]: i=2 removes C, i=1 keeps B, i=0 removes A, giving [B].
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final ColBoxEntry.DataBoxEntry model = dataList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColBoxEntry.DataBoxEntry> newModels) {
        // Inserts each missing record at its target index. Once removals have run and the new list
        // has no duplicates, all earlier targets are present, so index i is at most the current
        // size.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColBoxEntry.DataBoxEntry model = newModels.get(i);
            if (!dataList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColBoxEntry.DataBoxEntry> newModels) {
        // Places records from the last target down. Each record comes from below toPosition, so
        // tail positions already fixed stay fixed. fromPosition of -1 would mean the record is
        // absent, and it is then skipped.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColBoxEntry.DataBoxEntry model = newModels.get(toPosition);
            final int fromPosition = dataList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColBoxEntry.DataBoxEntry removeItem(int position) {
        final ColBoxEntry.DataBoxEntry model = dataList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    private void addItem(int position, ColBoxEntry.DataBoxEntry model) {
        dataList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        // Removing and then re-inserting matches notifyItemMoved's meaning of one item going from
        // fromPosition to toPosition.
        final ColBoxEntry.DataBoxEntry model = dataList.remove(fromPosition);
        dataList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }


    private void assignViews() {

    }
}
