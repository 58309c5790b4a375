/*
 * Shows box rows in a RecyclerView, each with batch, box code, shipper, consignee, a customer
 * picture loaded by Glide, and three check icons for load, return and delivery. The adapter keeps
 * its own copy of the rows. animateTo brings that copy in line with a new list in three passes
 * (removals, then additions, then moves), and each step notifies the RecyclerView so the change
 * animates. Tapping a row only logs its box code. Tapping the load icon hands the row and its
 * bound position to destroyBoxOutMeta on a BoxOutMeta host.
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

public class AdpBoxOutMeta extends RecyclerView.Adapter<AdpBoxOutMeta.MyViewHolder> {

    /**
     * Adapter-owned rows that every notify call indexes into. Change them only through removeItem,
     * addItem and moveItem so the notifications stay in step with the contents.
     */
    private ArrayList<ColBoxOutMeta.DataBoxMeta> dataList;
    private SessionManager sessionManager;
    private Context mcontext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private MyTextView_Roboto_Bold TvColBoxOutMtaBatch, TvColBoxOutMtaNoBox;
        private TextView TvColBoxOutMtaSend, TvColBoxOutMtaRcv;
        private LinearLayout LnrColBoxOutMeta, LnrColBoxOutMtaChoose;
        private ImageView ImgColBoxOutMeta, ImgColBoxOutMtaLoad, ImgColBoxOutMtaRtn, ImgColBoxOutMtaDlv;

        public MyViewHolder(View view) {
            super(view);
            LnrColBoxOutMeta        = view.findViewById(R.id.LnrColBoxOutMeta);
            ImgColBoxOutMeta        = view.findViewById(R.id.ImgColBoxOutMeta);
            TvColBoxOutMtaBatch     = view.findViewById(R.id.TvColBoxOutMtaBatch);
            TvColBoxOutMtaNoBox     = view.findViewById(R.id.TvColBoxOutMtaNoBox);
            TvColBoxOutMtaSend      = view.findViewById(R.id.TvColBoxOutMtaSend);
            TvColBoxOutMtaRcv       = view.findViewById(R.id.TvColBoxOutMtaRcv);
            LnrColBoxOutMtaChoose   = view.findViewById(R.id.LnrColBoxOutMtaChoose);
            ImgColBoxOutMtaLoad     = view.findViewById(R.id.ImgColBoxOutMtaLoad);
            ImgColBoxOutMtaRtn      = view.findViewById(R.id.ImgColBoxOutMtaRtn);
            ImgColBoxOutMtaDlv      = view.findViewById(R.id.ImgColBoxOutMtaDlv);
        }
    }

    public AdpBoxOutMeta(ArrayList<ColBoxOutMeta.DataBoxMeta> dataList, Context context) {
        // Shallow copy of the caller's list: later adds or removals on the caller's list do not
        // shift rows behind the RecyclerView's back, and animateTo compares against this copy.
        this.dataList = new ArrayList<ColBoxOutMeta.DataBoxMeta>(dataList);
        this.mcontext = context;
        sessionManager = new SessionManager(mcontext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_boxout_meta, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The listeners below capture this row and the position it held when bound.
        final ColBoxOutMeta.DataBoxMeta col = dataList.get(position);
        holder.TvColBoxOutMtaBatch.setText(col.getBatch());
        holder.TvColBoxOutMtaNoBox.setText(col.getBoxCode());
        holder.TvColBoxOutMtaRcv.setText(col.getConsigne());
        holder.TvColBoxOutMtaSend.setText(col.getShipper());
        Glide.with(holder.ImgColBoxOutMeta.getContext())
                .load(col.getCustomerimage())
                .into(holder.ImgColBoxOutMeta);

        // A row tap only writes the box code to the debug log.
        holder.LnrColBoxOutMeta.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("APDBOXENTRY", col.getBoxCode());
            }
        });

        // Only the exact value "Y" checks the load box, while return and delivered are checked by
        // the integer 1. Any other value puts back the grey box.
        if (col.getStatusLoad().equals("Y")){
            holder.ImgColBoxOutMtaLoad.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxOutMtaLoad.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }

        if (col.getStatusReturn() == 1){
            holder.ImgColBoxOutMtaRtn.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxOutMtaRtn.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }

        if (col.getStatusReceived() == 1){
            holder.ImgColBoxOutMtaDlv.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxOutMtaDlv.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }

        // Calls back only when the context is a BoxOutMeta activity; in any other host the tap
        // just logs.
        holder.ImgColBoxOutMtaLoad.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("APDBOXENTRY", col.getBoxCode());
                if (mcontext instanceof BoxOutMeta)
                    ((BoxOutMeta)mcontext).destroyBoxOutMeta(col, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The pass order matters. For example, with current [A,B,C] and models [C,A,D]: removals drop
     * B, giving [A,C]; additions insert D at 2, giving [A,C,D]; moves take A from 0 to 1, giving
     * [C,A,D]. Membership is decided by the model's equals.
     */
    public void animateTo(List<ColBoxOutMeta.DataBoxMeta> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    /**
     * Walks backward so removing index i does not shift the indices still to be visited.
     */
    private void applyAndAnimateRemovals(List<ColBoxOutMeta.DataBoxMeta> newModels) {
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final ColBoxOutMeta.DataBoxMeta model = dataList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    /**
     * Runs after removals. Every earlier row of newModels is already present, so dataList holds at
     * least i rows and add(i, …) stays in range; the move pass settles the final order.
     */
    private void applyAndAnimateAdditions(List<ColBoxOutMeta.DataBoxMeta> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColBoxOutMeta.DataBoxMeta model = newModels.get(i);
            if (!dataList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * Walks the target positions from last to first. With distinct rows, each move settles
     * toPosition without disturbing the higher positions already settled.
     */
    private void applyAndAnimateMovedItems(List<ColBoxOutMeta.DataBoxMeta> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColBoxOutMeta.DataBoxMeta model = newModels.get(toPosition);
            final int fromPosition = dataList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Public, so a caller can drop one row by index. It returns the removed row and notifies the
     * RecyclerView of that single removal.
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

    /**
     * Remove-then-insert shifts the list the same way notifyItemMoved shifts the views, so both
     * stay aligned.
     */
    private void moveItem(int fromPosition, int toPosition) {
        final ColBoxOutMeta.DataBoxMeta model = dataList.remove(fromPosition);
        dataList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Each position becomes its own view type, so a holder is only recycled for the same position;
     * onCreateViewHolder ignores the type and always inflates one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
