/*
 * Lists incoming boxes as rows of the col_box layout, showing box code, batch, city and the
 * customer image, which Glide loads into the row's image view. Province and the choose block are
 * hidden on every bind. Tapping a row asks the hosting BoxEntryMeta screen to search by that box's
 * code. The adapter works on its own copy of the rows; animateTo brings that copy in line with a
 * new list through removals, additions and moves, announcing each single change to the
 * RecyclerView so it can animate it.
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
import com.pelvotra.primexadmin.BoxEntryMeta;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.models.ColBoxEntryMeta;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import java.util.ArrayList;
import java.util.List;

public class AdpMessageBoxEntryMeta extends RecyclerView.Adapter<AdpMessageBoxEntryMeta.MyViewHolder> {

    /**
     * Rows as last given by the constructor or animateTo; only the helper methods below change it.
     */
    private ArrayList<ColBoxEntryMeta.DataBoxEntryMeta> dataList;
    private Context mcontext;
    private SessionManager sessionManager;

    public AdpMessageBoxEntryMeta(ArrayList<ColBoxEntryMeta.DataBoxEntryMeta> dataList, Context context) {
        // Copying keeps the caller's list and the adapter's rows independent.
        this.dataList = new ArrayList<>(dataList);
        mcontext = context;
        sessionManager = new SessionManager(context);
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout LnrColBox;
        private LinearLayout LnrColBoxChoose;
        private ImageView ImgColBox;
        private MyTextView_Roboto_Bold TvColBoxNo;
        private TextView TvColBoxBatch;
        private TextView TvColBoxCity;
        private TextView TvCOlBoxProvince;
        private ImageView ImgColBoxCheck;

        private ImageView ImgColBoxBc;
        private ImageView ImgColBoxBs;
        private ImageView ImgColBoxJb;
        private ImageView ImgColBoxHold;
        private ImageView ImgColBoxRancu;
        private ImageView ImgColBoxUrgent;


        public MyViewHolder(View view) {
            super(view);

            LnrColBox = view.findViewById(R.id.LnrColBox);
            LnrColBoxChoose = view.findViewById(R.id.LnrColBoxChoose);
            ImgColBox = view.findViewById(R.id.ImgColBox);
            TvColBoxNo = view.findViewById(R.id.TvColBoxNo);
            TvColBoxBatch = view.findViewById(R.id.TvColBoxBatch);
            TvColBoxCity = view.findViewById(R.id.TvColBoxCity);
            TvCOlBoxProvince = view.findViewById(R.id.TvCOlBoxProvince);
            ImgColBoxCheck = view.findViewById(R.id.ImgColBoxCheck);

            ImgColBoxBc = view.findViewById(R.id.ImgColBoxBc);
            ImgColBoxBs = view.findViewById(R.id.ImgColBoxBs);
            ImgColBoxJb = view.findViewById(R.id.ImgColBoxJb);
            ImgColBoxHold= view.findViewById(R.id.ImgColBoxHold);
            ImgColBoxRancu= view.findViewById(R.id.ImgColBoxRancu);
            ImgColBoxUrgent= view.findViewById(R.id.ImgColBoxUrgent);

        }
    }

    @Override
    public AdpMessageBoxEntryMeta.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_box, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AdpMessageBoxEntryMeta.MyViewHolder holder, final int position) {
        final ColBoxEntryMeta.DataBoxEntryMeta col = dataList.get(position);
        holder.TvColBoxNo.setText(col.getBoxCode());
        holder.TvColBoxBatch.setText(col.getBatch());
        holder.TvColBoxCity.setText(col.getCity());
        holder.TvCOlBoxProvince.setVisibility(View.GONE);
        // Glide fetches the image for this row asynchronously and places it into the view when it
        // arrives.
        Glide.with(holder.ImgColBox.getContext()).load(col.getCustomerImg()).into(holder.ImgColBox);


        holder.LnrColBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search runs only when the context passed to the constructor is a
                // BoxEntryMeta; under any other host the tap does nothing.
                if (mcontext instanceof BoxEntryMeta) {
                    ((BoxEntryMeta) mcontext).getMyBoxEntrySearch(col.getBoxCode());
                }
            }

        });

        holder.LnrColBoxChoose.setVisibility(View.GONE);

    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Order matters: removals first leave only boxes the new list still holds, additions then fill
     * in at the new indices, and moves finally sort what remains; with [X,Y] and a new list [Y,Z]
     * the steps give [Y], then [Y,Z], with no moves.
     */
    public void animateTo(List<ColBoxEntryMeta.DataBoxEntryMeta> col) {
        applyAndAnimateRemovals(col);
        applyAndAnimateAdditions(col);
        applyAndAnimateMovedItems(col);
    }

    private void applyAndAnimateRemovals(List<ColBoxEntryMeta.DataBoxEntryMeta> newModels)
    {
        // Counting down keeps the indices not yet visited valid after a removal.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final ColBoxEntryMeta.DataBoxEntryMeta model = dataList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColBoxEntryMeta.DataBoxEntryMeta> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColBoxEntryMeta.DataBoxEntryMeta model = newModels.get(i);
            if (!dataList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColBoxEntryMeta.DataBoxEntryMeta> newModels) {
        // Matches boxes through indexOf, which uses equals, so reordering depends on how the box
        // class compares.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColBoxEntryMeta.DataBoxEntryMeta model = newModels.get(toPosition);
            final int fromPosition = dataList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Returns the removed box so a caller can keep or restore it; an index outside the list
     * throws.
     */
    public ColBoxEntryMeta.DataBoxEntryMeta removeItem(int position) {
        final ColBoxEntryMeta.DataBoxEntryMeta model = dataList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    private void addItem(int position, ColBoxEntryMeta.DataBoxEntryMeta model) {
        dataList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        // Remove then insert, the same shift notifyItemMoved tells the RecyclerView about.
        final ColBoxEntryMeta.DataBoxEntryMeta model = dataList.remove(fromPosition);
        dataList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    // each position gets its own view type, so rows are not recycled between positions
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
