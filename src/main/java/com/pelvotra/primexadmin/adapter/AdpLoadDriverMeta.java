/*
 * Shows a driver's load of boxes as rows of the col_boxout_meta layout, with batch, box code,
 * labelled consignee and shipper, address, phone and three check icons for load, return and
 * delivery. The adapter keeps its own copy of the boxes and changes it only through removeItem,
 * addItem and moveItem, each of which tells the RecyclerView exactly what changed so rows animate
 * instead of redrawing. animateTo reconciles that copy with a new list in three passes: removals,
 * then additions, then moves. Tapping the return or delivery icon hands a one-box list to the
 * hosting DriverLoadMeta screen's boxDriverProcess.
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

import com.pelvotra.primexadmin.DriverLoadMeta;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.models.ColDriverLoadMeta;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import java.util.ArrayList;
import java.util.List;

public class AdpLoadDriverMeta extends RecyclerView.Adapter<AdpLoadDriverMeta.MyViewHolder> {

    /**
     * Adapter-owned rows; after construction they change only through the three helper methods, so
     * the list and the notifications sent to the RecyclerView stay in step.
     */
    private ArrayList<ColDriverLoadMeta.ColDataBox> dataList;
    private Context mcontext;
    private SessionManager sessionManager;

    public AdpLoadDriverMeta(ArrayList<ColDriverLoadMeta.ColDataBox> dataList, Context context) {
        // Copied, so later edits to the caller's list do not reach the adapter; a null list throws
        // here.
        this.dataList = new ArrayList<>(dataList);
        mcontext = context;
        sessionManager = new SessionManager(context);
    }



    /**
     * Looks up every row view once when the row is inflated, so binding only sets text, images,
     * visibility and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout LnrColBoxOutMeta;
        private ImageView ImgColBoxOutMeta;
        private MyTextView_Roboto_Bold TvColBoxOutMtaBatch;
        private MyTextView_Roboto_Bold TvColBoxOutMtaNoBox;
        private TextView TvColBoxOutMtaSend;
        private TextView TvColBoxOutMtaRcv;
        private LinearLayout LnrColBoxOutMtaChoose;


        private ImageView ImgColBoxOutMtaLoad;
        private ImageView ImgColBoxOutMtaRtn;
        private ImageView ImgColBoxOutMtaDlv;

        private LinearLayout LnrColBoxOutMtaAddPhone;
        private MyTextView_Roboto_Bold TvColBoxOutMtaAdd;
        private MyTextView_Roboto_Bold TvColBoxOutMtaPhone;


        public MyViewHolder(View view) {
            super(view);

            LnrColBoxOutMeta = view.findViewById(R.id.LnrColBoxOutMeta);
            ImgColBoxOutMeta = view.findViewById(R.id.ImgColBoxOutMeta);
            TvColBoxOutMtaBatch = view.findViewById(R.id.TvColBoxOutMtaBatch);
            TvColBoxOutMtaNoBox = view.findViewById(R.id.TvColBoxOutMtaNoBox);
            TvColBoxOutMtaSend = view.findViewById(R.id.TvColBoxOutMtaSend);
            TvColBoxOutMtaRcv = view.findViewById(R.id.TvColBoxOutMtaRcv);

            LnrColBoxOutMtaChoose = view.findViewById(R.id.LnrColBoxOutMtaChoose);
            ImgColBoxOutMtaLoad= view.findViewById(R.id.ImgColBoxOutMtaLoad);
            ImgColBoxOutMtaRtn= view.findViewById(R.id.ImgColBoxOutMtaRtn);
            ImgColBoxOutMtaDlv= view.findViewById(R.id.ImgColBoxOutMtaDlv);

            LnrColBoxOutMtaAddPhone = view.findViewById(R.id.LnrColBoxOutMtaAddPhone);
            TvColBoxOutMtaAdd = view.findViewById(R.id.TvColBoxOutMtaAdd);
            TvColBoxOutMtaPhone = view.findViewById(R.id.TvColBoxOutMtaPhone);

        }
    }

    @Override
    public AdpLoadDriverMeta.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_boxout_meta, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AdpLoadDriverMeta.MyViewHolder holder, final int position) {
        // This is the position given at bind time. The click listeners below capture this row's
        // box, not the position, which animateTo can change without a rebind.
        final ColDriverLoadMeta.ColDataBox col = dataList.get(position);
        holder.TvColBoxOutMtaBatch.setText(col.getBatch());
        holder.TvColBoxOutMtaNoBox.setText(col.getBoxCode());
        holder.TvColBoxOutMtaRcv.setText("Penerima :"+col.getConsigne());
        holder.TvColBoxOutMtaSend.setText("Pengirim: "+ col.getShipper());
        holder.TvColBoxOutMtaAdd.setText(col.getAddress());
        holder.TvColBoxOutMtaPhone.setText(col.getConsignePhone());
        // Icon and address/phone visibility are set on each bind rather than left to whatever a
        // reused holder last showed.
        holder.ImgColBoxOutMeta.setImageResource(R.drawable.ic_boxreceived);
        holder.LnrColBoxOutMtaAddPhone.setVisibility(View.VISIBLE);

        holder.LnrColBoxOutMeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A load status of "Y", or a return or delivery status of 1, turns the matching icon
        // green. Any other value puts back the grey box, as the layout draws it.
        if (col.getStatusLoad().equals("Y")){
            holder.ImgColBoxOutMtaLoad.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxOutMtaLoad.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }
        if (col.getStatusReturn()==1){
            holder.ImgColBoxOutMtaRtn.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxOutMtaRtn.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }
        if (col.getStatusReceived()==1){
            holder.ImgColBoxOutMtaDlv.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxOutMtaDlv.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }
        // Return sends code 2 and delivery, below, sends code 1, each with a list holding just
        // this box; the call is made only when the context given to the constructor is a
        // DriverLoadMeta, otherwise the tap does nothing.
        holder.ImgColBoxOutMtaRtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ColDriverLoadMeta.ColDataBox> data = new ArrayList<>();
                data.add(col);
                if (mcontext instanceof DriverLoadMeta) {
                    ((DriverLoadMeta) mcontext).boxDriverProcess(data, 2);
                }
            }
        });
        holder.ImgColBoxOutMtaDlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ColDriverLoadMeta.ColDataBox> data = new ArrayList<>();
                data.add(col);
                if (mcontext instanceof DriverLoadMeta) {
                    ((DriverLoadMeta) mcontext).boxDriverProcess(data, 1);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Example: rows [A,B,C] and new list [C,A,D]; removals drop B giving [A,C], additions insert D
     * at 2 giving [A,C,D], moves shift A from 0 to 1 giving [C,A,D]. Matching uses equals of the
     * box class through contains and indexOf.
     */
    public void animateTo(List<ColDriverLoadMeta.ColDataBox> col) {
        applyAndAnimateRemovals(col);
        applyAndAnimateAdditions(col);
        applyAndAnimateMovedItems(col);
    }

    private void applyAndAnimateRemovals(List<ColDriverLoadMeta.ColDataBox> newModels)
    {
        // Walks from the end so removing index i never shifts the indices still to be checked.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final ColDriverLoadMeta.ColDataBox model = dataList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColDriverLoadMeta.ColDataBox> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColDriverLoadMeta.ColDataBox model = newModels.get(i);
            // Inserting at i keeps its index in range: every model before i in the new list is
            // already in the adapter's list by then.
            if (!dataList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColDriverLoadMeta.ColDataBox> newModels) {
        // By this point both lists hold the same boxes; each box is pulled to its target index,
        // last index first.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColDriverLoadMeta.ColDataBox model = newModels.get(toPosition);
            final int fromPosition = dataList.indexOf(model);
            // A box already at its target index is skipped, so no move is announced for it.
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Public, so a caller can drop one row with its animation; it returns the removed box, and a
     * position outside the list throws.
     */
    public ColDriverLoadMeta.ColDataBox removeItem(int position) {
        final ColDriverLoadMeta.ColDataBox model = dataList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    private void addItem(int position, ColDriverLoadMeta.ColDataBox model) {
        dataList.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Remove then insert matches what notifyItemMoved(from, to) announces; moving 0 to 2 turns
     * [A,B,C] into [B,C,A].
     */
    private void moveItem(int fromPosition, int toPosition) {
        final ColDriverLoadMeta.ColDataBox model = dataList.remove(fromPosition);
        dataList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    // each position gets its own view type, so rows are not recycled between positions
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
