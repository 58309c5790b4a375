/*
 * Shows a list of box-out batches. Each row has the date, the employee name, and bold-labelled
 * lines for the batch, the total boxes and the total received. Tapping a row opens the BoxOutMeta
 * activity, passing the batch Id and the employee name under the extra key "Drivers". The adapter
 * works on its own copy of the list, and animateTo updates that copy through removals, then
 * additions, then moves, with a matching notify call for each change.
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

import com.pelvotra.primexadmin.BoxOutMeta;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.models.ColBoxOut;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.utils.Utils;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import java.util.ArrayList;
import java.util.List;

public class AdpBoxOut extends RecyclerView.Adapter<AdpBoxOut.MyViewHolder> {
    /**
     * The adapter's copy of the batches, which every position refers to.
     */
    private ArrayList<ColBoxOut.BoxOutData> dataList ;
    private Context mcontext;
    private int qty = 0;
    private double totalprice = 0;
    private SessionManager sessionManager;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ImgColBoxOut;
        private TextView TvColBoxOutDate, TvColBoxOutTotal, TvCOlBoxOutBatch, TvCOlBoxOutUser, TvColBoxOutTotalRcv;
        private MyTextView_Roboto_Bold TvColBoxOutWhs;
        private LinearLayout LnrColBoxOut;

        public MyViewHolder(View view) {
            super(view);
            LnrColBoxOut = view.findViewById(R.id.LnrColBoxOut);
            ImgColBoxOut = view.findViewById(R.id.ImgColBoxOut);
            TvColBoxOutWhs = view.findViewById(R.id.TvColBoxOutWhs);
            TvColBoxOutDate = view.findViewById(R.id.TvColBoxOutDate);
            TvColBoxOutTotal = view.findViewById(R.id.TvColBoxOutTotal);
            TvCOlBoxOutBatch = view.findViewById(R.id.TvCOlBoxOutBatch);
            TvCOlBoxOutUser = view.findViewById(R.id.TvCOlBoxOutUser);
            TvColBoxOutTotalRcv = view.findViewById(R.id.TvColBoxOutTotalRcv);
        }
    }


    public AdpBoxOut(ArrayList<ColBoxOut.BoxOutData> dataList,Context context) {
        // Copies the caller's list, so animateTo edits only this adapter's list.
        this.dataList = new ArrayList<>(dataList);
        this.mcontext = context;
        sessionManager = new SessionManager(context);
    }



    /**
     * getItemViewType is not overridden here, so every row has the default type and holders are
     * recycled freely across positions.
     */
    @Override
    public AdpBoxOut.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate Item Layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.col_box_out, parent, false);
        return new AdpBoxOut.MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final  AdpBoxOut.MyViewHolder holder, final int position) {
        final ColBoxOut.BoxOutData col = dataList.get(position);
        holder.TvColBoxOutDate.setText(col.getDateOut());
        holder.TvCOlBoxOutUser.setText(col.getEmpName());
        holder.TvColBoxOutDate.setText(col.getDateOut());
        // The label and the value are joined with TextUtils.concat, which keeps the bold label.
        holder.TvCOlBoxOutBatch.setText(TextUtils.concat(Utils.fromHtml("<b>BATCH</b>"), " ", Utils.fromHtml(col.getBatch())));
        // The count is turned into text with String.valueOf, so a total of 12 shows as "TOTAL BOX
        // 12" with only the label in bold.
        holder.TvColBoxOutTotal.setText(TextUtils.concat(Utils.fromHtml("<b>TOTAL BOX</b>"), " ", String.valueOf(col.getTotalBox())));
        holder.TvColBoxOutTotalRcv.setText(TextUtils.concat(Utils.fromHtml("<b>TOTAL TERIMA</b>"), " ", String.valueOf(col.getTotalRcv())));


        holder.LnrColBoxOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts BoxOutMeta with the adapter's context. The extra keys "Id" and "Drivers"
                // must match the keys BoxOutMeta reads.
                Intent intent = new Intent(mcontext, BoxOutMeta.class);
                intent.putExtra("Id", col.getId());
                intent.putExtra("Drivers", col.getEmpName());
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Removals run first so that additions can insert at their index in the new list, and the move
     * pass then puts the surviving rows in the new order.
     */
    public void animateTo(List<ColBoxOut.BoxOutData> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColBoxOut.BoxOutData> newModels) {
        // Walks backwards so that removing index i does not shift rows that have not been checked
        // yet.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final ColBoxOut.BoxOutData model = dataList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColBoxOut.BoxOutData> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColBoxOut.BoxOutData model = newModels.get(i);
            if (!dataList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColBoxOut.BoxOutData> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColBoxOut.BoxOutData model = newModels.get(toPosition);
            // indexOf gives the first equal row, or -1 when the model is absent, and the guard
            // skips that case.
            final int fromPosition = dataList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Private here, so rows leave this adapter only through animateTo.
     */
    private ColBoxOut.BoxOutData removeItem(int position) {
        final ColBoxOut.BoxOutData model = dataList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    private void addItem(int position, ColBoxOut.BoxOutData model) {
        dataList.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Remove then re-insert, so the list ends up as notifyItemMoved describes it to RecyclerView.
     */
    private void moveItem(int fromPosition, int toPosition) {
        final ColBoxOut.BoxOutData model = dataList.remove(fromPosition);
        dataList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
}
