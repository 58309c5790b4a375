/*
 * Shows box entries as rows with box code, batch, city, customer image and seven status check
 * icons, each drawn green when its field is "Y" and grey otherwise. Tapping a status icon works
 * out the flipped value and hands the row's model, a field name and that value to the hosting
 * BoxEntryMeta activity, which does the update; tapping the check icon asks that activity to
 * destroy the entry at the bound position. The adapter never writes the status fields itself, so
 * an icon changes only when the host rebinds or replaces the data. animateTo brings the adapter's
 * own list in line with a new one through removals, then additions, then moves, so that
 * RecyclerView animates each change.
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
import com.pelvotra.primexadmin.BoxEntryMeta;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.models.ColBoxEntryMeta;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import java.util.ArrayList;
import java.util.List;

public class AdpBoxEntryMeta extends RecyclerView.Adapter<AdpBoxEntryMeta.MyViewHolder> {
    /**
     * The adapter's private list. Every position in the notify calls and in onBindViewHolder
     * indexes into it, and only removeItem, addItem and moveItem change it.
     */
    private ArrayList<ColBoxEntryMeta.DataBoxEntryMeta> dataList ;
    /**
     * The click listeners test this context against BoxEntryMeta. If the adapter was built with
     * any other context, a tap only logs the box code.
     */
    private Context mcontext;
    private SessionManager sessionManager;

    /**
     * Looks up each row view once, when the row is inflated, so that binding does not repeat
     * findViewById for every row shown.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ImgColBox,ImgColBoxCheck, ImgColBoxBs, ImgColBoxJb, ImgColBoxHold, ImgColBoxRancu, ImgColBoxUrgent, ImgColBoxBc;
        private TextView TvColBoxBatch, TvColBoxCity, TvCOlBoxProvince;
        private MyTextView_Roboto_Bold TvColBoxNo;
        private LinearLayout LnrColBox;

        public MyViewHolder(View view) {
            super(view);
            LnrColBox = view.findViewById(R.id.LnrColBox);
            ImgColBox = view.findViewById(R.id.ImgColBox);
            TvColBoxNo = view.findViewById(R.id.TvColBoxNo);
            TvColBoxBatch = view.findViewById(R.id.TvColBoxBatch);
            TvColBoxCity = view.findViewById(R.id.TvColBoxCity);
            TvCOlBoxProvince = view.findViewById(R.id.TvCOlBoxProvince);
            ImgColBoxCheck = view.findViewById(R.id.ImgColBoxCheck);
            ImgColBoxBc = view.findViewById(R.id.ImgColBoxBc);
            ImgColBoxBs = view.findViewById(R.id.ImgColBoxBs);
            ImgColBoxJb = view.findViewById(R.id.ImgColBoxJb);
            ImgColBoxHold = view.findViewById(R.id.ImgColBoxHold);
            ImgColBoxRancu = view.findViewById(R.id.ImgColBoxRancu);
            ImgColBoxUrgent = view.findViewById(R.id.ImgColBoxUrgent);
        }
    }


    public AdpBoxEntryMeta(ArrayList<ColBoxEntryMeta.DataBoxEntryMeta> dataList,Context context) {
        // Takes a shallow copy, so animateTo can edit the adapter's list without touching the
        // caller's list, and later changes to the caller's list cannot put positions out of step
        // with the notify calls.
        this.dataList = new ArrayList<>(dataList);
        this.mcontext = context;
        sessionManager = new SessionManager(context);
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate Item Layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.col_box, parent, false);
        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ColBoxEntryMeta.DataBoxEntryMeta col = dataList.get(position);
        holder.TvColBoxNo.setText(col.getBoxCode());
        holder.TvColBoxBatch.setText(col.getBatch());
        holder.TvColBoxCity.setText(col.getCity());
        // The shared col_box layout's province line is hidden on this screen, while AdpBoxOldTime
        // uses the same view for the entry date.
        holder.TvCOlBoxProvince.setVisibility(View.GONE);
        // Glide loads the customer image asynchronously into the row's image view, using the
        // view's own context.
        Glide.with(holder.ImgColBox.getContext()).load(col.getCustomerImg()).into(holder.ImgColBox);

        holder.LnrColBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // row click does nothing
            }
        });

        // Only the exact string "Y" counts as set, so "N", "" or any other value shows grey. Each
        // status getter must return a non-null string, because equals is called on it.
        if (col.getStatusHold().equals("Y")){
            holder.ImgColBoxHold.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxHold.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }
        if (col.getStatusUG().equals("Y")){
            holder.ImgColBoxUrgent.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxUrgent.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }
        if (col.getStatusRC().equals("Y")){
            holder.ImgColBoxRancu.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxRancu.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }
        if (col.getStatusJB().equals("Y")){
            holder.ImgColBoxJb.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxJb.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }
        if (col.getStatusBS().equals("Y")){
            holder.ImgColBoxBs.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxBs.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }
        if(col.getStatusBC().equals("Y")){
            holder.ImgColBoxBc.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxBc.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }
        if (col.getStatusCheck().equals("Y")){
            holder.ImgColBoxCheck.setImageResource(R.drawable.ic_check_box_green_700_24dp);
        } else {
            holder.ImgColBoxCheck.setImageResource(R.drawable.ic_check_box_grey_24dp);
        }

        // Unlike the other icons, the check icon does not toggle anything. It passes the model and
        // the position this row was bound at to destroyBoxEntryMeta.
        holder.ImgColBoxCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("APDBOXENTRY",col.getBoxCode());

                if (mcontext instanceof BoxEntryMeta) {
                    ((BoxEntryMeta) mcontext).destroyBoxEntryMeta(col, position);
                }
            }
        });

        holder.ImgColBoxHold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("APDBOXENTRY",col.getBoxCode());

                // The requested value is the inverse of the current one: a stored "Y" gives false
                // (clear it), and anything else gives true (set it).
                boolean isStatus = !col.getStatusHold().equals("Y");

                if (mcontext instanceof BoxEntryMeta) {
                    ((BoxEntryMeta) mcontext).updateStatusBoxEntryMeta(col, "StatusHold", isStatus);

                }
            }
        });

        holder.ImgColBoxUrgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("APDBOXENTRY",col.getBoxCode());

                boolean isStatusUrgent = !col.getStatusUG().equals("Y");

                if (mcontext instanceof BoxEntryMeta) {
                    ((BoxEntryMeta) mcontext).updateStatusBoxEntryMeta(col, "StatusUG", isStatusUrgent);
                }
            }
        });

        holder.ImgColBoxJb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("APDBOXENTRY",col.getBoxCode());

                boolean isStatusJb = !col.getStatusJB().equals("Y");

                if (mcontext instanceof BoxEntryMeta) {
                    ((BoxEntryMeta) mcontext).updateStatusBoxEntryMeta(col, "StatusJB", isStatusJb);
                }
            }
        });

        holder.ImgColBoxBs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("APDBOXENTRY",col.getBoxCode());

                boolean isStatusBS = !col.getStatusBS().equals("Y");

                if (mcontext instanceof BoxEntryMeta) {
                    ((BoxEntryMeta) mcontext).updateStatusBoxEntryMeta(col, "StatusBS", isStatusBS);

                }
            }
        });

        holder.ImgColBoxBc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("APDBOXENTRY",col.getBoxCode());

                boolean isStatusBC = !col.getStatusBC().equals("Y");

                if (mcontext instanceof BoxEntryMeta) {
                    ((BoxEntryMeta) mcontext).updateStatusBoxEntryMeta(col, "StatusBC", isStatusBC);
                }
            }
        });

        holder.ImgColBoxRancu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("APDBOXENTRY",col.getBoxCode());

                boolean isStatusRC = !col.getStatusRC().equals("Y");

                if (mcontext instanceof BoxEntryMeta) {
                    ((BoxEntryMeta) mcontext).updateStatusBoxEntryMeta(col, "StatusRC", isStatusRC);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The order matters. Removals run first so that additions can insert at their index in the new
     * list, and moves run last. Example: with current [A,B,C] and new [C,A,D], removal drops B to
     * give [A,C], addition puts D at 2 to give [A,C,D], and the move pass shifts A from 0 to 1 to
     * give [C,A,D].
     */
    public void animateTo(List<ColBoxEntryMeta.DataBoxEntryMeta> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColBoxEntryMeta.DataBoxEntryMeta> newModels) {
        // Walks backwards so that removing index i never shifts an index that has not been visited
        // yet.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final ColBoxEntryMeta.DataBoxEntryMeta model = dataList.get(i);
            // Whether a model is present is decided by the model class's equals.
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColBoxEntryMeta.DataBoxEntryMeta> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColBoxEntryMeta.DataBoxEntryMeta model = newModels.get(i);
            if (!dataList.contains(model)) {
                // Inserts the missing model at the index it has in the new list.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColBoxEntryMeta.DataBoxEntryMeta> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColBoxEntryMeta.DataBoxEntryMeta model = newModels.get(toPosition);
            // indexOf returns the first equal model, or -1 when the model is absent, and the guard
            // skips the -1 case.
            final int fromPosition = dataList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Public, so code outside the class can also drop a single row. It removes the row from the
     * list first and then notifies RecyclerView, so only that row animates out, and it returns the
     * removed model.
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

    /**
     * Removing and then re-adding at toPosition matches what notifyItemMoved tells RecyclerView
     * happened to the list.
     */
    private void moveItem(int fromPosition, int toPosition) {
        final ColBoxEntryMeta.DataBoxEntryMeta model = dataList.remove(fromPosition);
        dataList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Using the position as the view type gives every row its own type, so RecyclerView only
     * reuses a holder for the same position. onCreateViewHolder ignores the type and always
     * inflates col_box.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
