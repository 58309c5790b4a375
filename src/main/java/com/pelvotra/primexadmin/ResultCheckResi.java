/*
 * Shows the result of a resi lookup. When the intent carries a non-empty list under "NoResi", that
 * list is shown at once; otherwise the "BoxCode" extra is looked up with findNoResi. In both cases
 * the first entry fills the header views, the full list fills a vertical RecyclerView through
 * AdpResultNoResi, and the first entry's received images fill a two-column grid through
 * AdpListPictureUpload. The LnrColBoxChoose section is hidden on creation, and its image views are
 * only looked up.
 */
package com.pelvotra.primexadmin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.pelvotra.primexadmin.adapter.AdpListPictureUpload;
import com.pelvotra.primexadmin.adapter.AdpResultNoResi;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.models.ColFindNoResi;
import com.pelvotra.primexadmin.models.ColImage;
import com.pelvotra.primexadmin.models.ColRespone;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ResultCheckResi extends AppCompatActivity {

    /**
     * Result entries, either taken from the intent or replaced by the server's answer in
     * findNoResi.
     */
    private ArrayList<ColFindNoResi>     colFindNoResiArrayList;
    /**
     * Images of the first entry, rebuilt each time the list is shown.
     */
    private ArrayList<ColImage>          colImageArrayList;
    private LinearLayoutManager          mLayoutManager;
    private AdpResultNoResi              adpResultNoResi;
    private AdpListPictureUpload         adpListPictureUpload;
    private LinearLayout LnrColBox, LnrColBoxChoose;
    private ProgressBar PbrResultNoResi;
    private TextView TvColBoxBatch, TvColBoxCity, TvCOlBoxProvince;
    private MyTextView_Roboto_Bold TvColBoxNo;
    private ImageView ImgColBox, ImgColBoxCheck, ImgColBoxBc, ImgColBoxBs, ImgColBoxJb, ImgColBoxHold, ImgColBoxRancu, ImgColBoxUrgent;
    private RecyclerView RcvResultNoResi, RcvResultNoResiImage;

    /**
     * Box code from the "BoxCode" extra, used only when the intent carries no usable list.
     */
    private String scodeBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        // If there are no extras or reading them throws, both fields stay null, and the check
        // below falls through to a lookup.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                colFindNoResiArrayList   = extras.getParcelableArrayList("NoResi");
                scodeBox                 = extras.getString("BoxCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views can only be found after setContentView has inflated the layout.
        setContentView(R.layout.activity_result_check_resi);
        assignViews();
        LnrColBoxChoose.setVisibility(View.GONE);
        // A missing or empty list triggers a lookup. For example, an intent with an empty "NoResi"
        // list and a box code sends that code to findNoResi, and an intent with neither sends
        // null.
        if(colFindNoResiArrayList != null && colFindNoResiArrayList.size() > 0) {

            // Only the first entry fills the header, and later entries appear only in the list.
            TvColBoxNo.setText(colFindNoResiArrayList.get(0).getBoxCode());
            TvColBoxBatch.setText(colFindNoResiArrayList.get(0).getBatch());
            TvColBoxCity.setText(colFindNoResiArrayList.get(0).getCity());
            TvCOlBoxProvince.setText(colFindNoResiArrayList.get(0).getAddress());
            Glide.with(ImgColBox.getContext()).load(colFindNoResiArrayList.get(0).getLogo()).into(ImgColBox);
            Log.d("SizeFindResi", String.valueOf(colFindNoResiArrayList.size()));
            adpResultNoResi = new AdpResultNoResi(colFindNoResiArrayList, this);
            mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            RcvResultNoResi.setLayoutManager(mLayoutManager);
            // Fixed size tells the RecyclerView that adapter changes will not resize it.
            RcvResultNoResi.setHasFixedSize(true);
            RcvResultNoResi.setItemAnimator(new DefaultItemAnimator());
            RcvResultNoResi.setAdapter(adpResultNoResi);

            // Each image gets its loop index as its id and an empty third field. For example,
            // three received images become ColImage ids 0, 1 and 2. When there are no images, the
            // grid gets no adapter.
            if (colFindNoResiArrayList.get(0).getImageReceived().size() > 0) {
                colImageArrayList = new ArrayList<>();
                for (int i = 0; i < colFindNoResiArrayList.get(0).getImageReceived().size(); i++) {
                    colImageArrayList.add(new ColImage(i, colFindNoResiArrayList.get(0).getImageReceived().get(i).getImage(), ""));
                }
                adpListPictureUpload = new AdpListPictureUpload(colImageArrayList, this);
                // A grid with two columns, so four images fill two rows.
                RcvResultNoResiImage.setLayoutManager(new GridLayoutManager(this, 2));
                RcvResultNoResiImage.setAdapter(adpListPictureUpload);
            }
        }else{
            findNoResi(scodeBox);
        }
    }

    private void assignViews(){
        LnrColBox               = findViewById(R.id.LnrColBox);
        ImgColBox               = findViewById(R.id.ImgColBox);
        TvColBoxNo              = findViewById(R.id.TvColBoxNo);
        TvColBoxBatch           = findViewById(R.id.TvColBoxBatch);
        TvColBoxCity            = findViewById(R.id.TvColBoxCity);
        TvCOlBoxProvince        = findViewById(R.id.TvCOlBoxProvince);

        LnrColBoxChoose         = findViewById(R.id.LnrColBoxChoose);
        ImgColBoxCheck          = findViewById(R.id.ImgColBoxCheck);
        ImgColBoxBc             = findViewById(R.id.ImgColBoxBc);
        ImgColBoxBs             = findViewById(R.id.ImgColBoxBs);
        ImgColBoxJb             = findViewById(R.id.ImgColBoxJb);
        ImgColBoxHold           = findViewById(R.id.ImgColBoxHold);
        ImgColBoxRancu          = findViewById(R.id.ImgColBoxRancu);
        ImgColBoxUrgent         = findViewById(R.id.ImgColBoxUrgent);
        RcvResultNoResiImage    = findViewById(R.id.RcvResultNoResiImage);
        RcvResultNoResi         = findViewById(R.id.RcvResultNoResi);

        PbrResultNoResi         = findViewById(R.id.PbrResultNoResi);
    }

    private void findNoResi(String noResi) {
        // The progress bar stays visible until one of the two callbacks hides it.
        PbrResultNoResi.setVisibility(View.VISIBLE);
        PrimexConnection.GolekConn().findNoResi(noResi).enqueue(new retrofit2.Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                // The progress bar is hidden for every response, whatever its status.
                PbrResultNoResi.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (!response.body().isError()) {
                        colFindNoResiArrayList          = response.body().getColFindNoResis();
                        // An empty list from the server leaves the views unfilled and shows no
                        // dialog.
                        if(colFindNoResiArrayList.size() > 0) {

                            TvColBoxNo.setText(colFindNoResiArrayList.get(0).getBoxCode());
                            TvColBoxBatch.setText(colFindNoResiArrayList.get(0).getBatch());
                            TvColBoxCity.setText(colFindNoResiArrayList.get(0).getCity());
                            TvCOlBoxProvince.setText(colFindNoResiArrayList.get(0).getAddress());
                            Glide.with(ImgColBox.getContext()).load(colFindNoResiArrayList.get(0).getLogo()).into(ImgColBox);
                            Log.d("SizeFindResi", String.valueOf(colFindNoResiArrayList.size()));
                            // Inside the callback, ResultCheckResi.this is needed because this
                            // refers to the callback object.
                            adpResultNoResi = new AdpResultNoResi(colFindNoResiArrayList, ResultCheckResi.this);
                            mLayoutManager = new LinearLayoutManager(ResultCheckResi.this);
                            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            RcvResultNoResi.setLayoutManager(mLayoutManager);
                            RcvResultNoResi.setHasFixedSize(true);
                            RcvResultNoResi.setItemAnimator(new DefaultItemAnimator());
                            RcvResultNoResi.setAdapter(adpResultNoResi);

                            if (colFindNoResiArrayList.get(0).getImageReceived().size() > 0) {
                                colImageArrayList = new ArrayList<>();
                                for (int i = 0; i < colFindNoResiArrayList.get(0).getImageReceived().size(); i++) {
                                    colImageArrayList.add(new ColImage(i, colFindNoResiArrayList.get(0).getImageReceived().get(i).getImage(), ""));
                                }
                                adpListPictureUpload = new AdpListPictureUpload(colImageArrayList, ResultCheckResi.this);
                                RcvResultNoResiImage.setLayoutManager(new GridLayoutManager(ResultCheckResi.this, 2));
                                RcvResultNoResiImage.setAdapter(adpListPictureUpload);
                            }
                        }
                    } else {
                        // An error flag is treated as not found, and the dialog names the code
                        // that was looked up.
                        AskOptionInfo(noResi).show();
                    }
                } else {
                    // A non-success HTTP status shows its status message as a toast.
                    Toast.makeText(ResultCheckResi.this, response.message(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                // A failed request is logged and its error shown, and the progress bar is hidden.
                Log.d("Body", t.toString());
                PbrResultNoResi.setVisibility(View.GONE);
                Toast.makeText(ResultCheckResi.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the dialog but does not show it. The message includes the number, and the only button
     * dismisses the dialog.
     */
    private AlertDialog AskOptionInfo(String NoResi){
        return new AlertDialog.Builder(this)
                .setTitle("INFO")
                .setMessage("Maaf No Resi " + NoResi + " Tidak Di Temukan")
                .setIcon(R.drawable.ic_info_outline_blue_700_24dp)
                .setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })


                .create();
    }
}
