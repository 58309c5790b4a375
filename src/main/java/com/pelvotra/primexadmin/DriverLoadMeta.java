/*
 * Shows the boxes for one id passed in the launching intent's "Id" extra, fetched from the server
 * one page at a time, with counters for boxes still loaded, received and returned. onCreate reads
 * the id, binds the views and starts getLoadDriver. Each successful response replaces the shared
 * list colDriverLoadMetas and its adapter; the search field and the three counter taps then filter
 * that list locally. boxDriverProcess opens a processing screen, and a result of RESULT_OK for
 * request 100 reloads the list. The QR scanner (request 201) writes its code into the search
 * field, which filters the list through the same path as typing.
 */
package com.pelvotra.primexadmin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;

import com.crashlytics.android.Crashlytics;
import com.pelvotra.primexadmin.adapter.AdpLoadDriverMeta;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.models.ColDriverLoadMeta;
import com.pelvotra.primexadmin.models.ColRespone;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DriverLoadMeta extends AppCompatActivity {
    private ImageView ImgBoxLoadMetaDriver;
    private EditText EBoxLoadMetaDriver;
    private Switch SwcBoxLoadMetaDriver;
    private LinearLayout LnrDriverLoadMetaLoad;
    private MyTextView_Roboto_Bold TvDriverLoadMetaLoad;
    private LinearLayout LnrDriverLoadMetaDeliver;
    private MyTextView_Roboto_Bold TvDriverLoadMetaDeliver;
    private LinearLayout LnrDriverLoadMetaReturn;
    private MyTextView_Roboto_Bold TvDriverLoadMetaReturn;
    private RecyclerView RcvBoxLoadMetaDriver;
    private ProgressBar PbrBoxLoadMetaDriver;
    private MyTextView_Roboto_Bold TvBoxLoadMetaDriver;

    /**
     * Box id sent with every fetch; stays 0 when the intent carries no extras.
     */
    private int idbox =0 ;
    /**
     * Page number sent to the server. It is reset to 1 before a search-driven reload and replaced
     * by the server's current page after each success.
     */
    private int ipositionpage = 1;
    /**
     * Last subset handed to the adapter by a search or counter tap.
     */
    private List<ColDriverLoadMeta.ColDataBox> filteredModelList;
    private AdpLoadDriverMeta adpLoadDriverMeta;
    /**
     * Rows of the latest successful response; null until the first one arrives, which is why the
     * counter taps check it.
     */
    private ArrayList<ColDriverLoadMeta.ColDataBox> colDriverLoadMetas;
    private SessionManager sessionManager;
    private FloatingActionButton FabBoxLoadMetaDriver;


    /**
     * Counters rebuilt from scratch on each successful response.
     */
    private  int ireceived=0;
    private int iload=0;
    private int ireturn=0;
    private int itotalload = 0;
    private LinearLayoutManager mLayoutManager;
    private int totalItemCount ;
    private int lastVisibleItem ;
    private int visibleThreshold = 5 ;
    private int totalpage;
    private Parcelable recyclerViewState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        sessionManager = new SessionManager(this);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Bundle.getInt returns 0 when the "Id" key is absent, so the fetch then asks for
                // id 0.
                this.idbox = extras.getInt("Id");
                Log.d("IdBox", String.valueOf(idbox));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The layout must be set before assignViews, and the views bound before getLoadDriver,
        // because the fetch shows the progress bar at once.
        setContentView(R.layout.activity_driver_load_meta);
        assignViews();
        // An empty box code asks for the unfiltered list.
        getLoadDriver(idbox,"");

        ImgBoxLoadMetaDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FabBoxLoadMetaDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission request is asynchronous; the scanner starts right away without
                // waiting for the user's answer.
                requestAppPermissions();
                Intent intent = new Intent(DriverLoadMeta.this, QrCodeScannerActivity.class);
                // Request code 201 is matched in onActivityResult to put the scanned code into the
                // search field.
                startActivityForResult(intent, 201);
            }
        });

        EBoxLoadMetaDriver.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // filter locally while there is text, otherwise reload the full list
                    if (s.length() > 0 && colDriverLoadMetas.size() > 0) {
                        ipositionpage = 1;
                        // The match is a case-insensitive substring of the box code, so the query
                        // "ab" keeps a box coded "XAB12".
                        filteredModelList = filter(colDriverLoadMetas, s.toString());
                        adpLoadDriverMeta.animateTo(filteredModelList);
                        RcvBoxLoadMetaDriver.scrollToPosition(0);
                        Log.d("EFrgMember", s.toString());
                    } else {
                        ipositionpage = 1;
                        // Clearing the field refetches page 1 from the server rather than
                        // restoring a cached list, so the counters are recomputed as well.
                        getLoadDriver(idbox, "");
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        TvDriverLoadMetaLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three counter taps only narrow the last loaded list; they never refetch.
                // Before a list has loaded there is nothing to narrow.
                if (colDriverLoadMetas != null) {
                    filteredModelList = filterBoxLoad(colDriverLoadMetas);
                    adpLoadDriverMeta.animateTo(filteredModelList);
                    RcvBoxLoadMetaDriver.scrollToPosition(0);
                }
            }
        });
        TvDriverLoadMetaDeliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colDriverLoadMetas != null) {
                    filteredModelList = filterBoxReceived(colDriverLoadMetas);
                    adpLoadDriverMeta.animateTo(filteredModelList);
                    RcvBoxLoadMetaDriver.scrollToPosition(0);
                }
            }
        });

        TvDriverLoadMetaReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colDriverLoadMetas != null) {
                    filteredModelList = filterBoxReturn(colDriverLoadMetas);
                    adpLoadDriverMeta.animateTo(filteredModelList);
                    RcvBoxLoadMetaDriver.scrollToPosition(0);
                }
            }
        });

    }

    /**
     * Fetches one page for idbox with the saved API token as a Bearer header, the given box code
     * and the current ipositionpage. On success it rebuilds the adapter, list setup and counters;
     * on failure it shows the no-data message. Every call in this class passes an empty code.
     */
    private void getLoadDriver(int idbox, String bxcode ){
        PbrBoxLoadMetaDriver.setVisibility(View.VISIBLE);
        Call<ColRespone> call = PrimexConnection.GolekConn().getDriverLoadMeta("Bearer "+sessionManager.getApiToken(),idbox, bxcode, ipositionpage);
        call.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                // The progress bar is hidden before parsing, so it disappears even when parsing
                // throws.
                PbrBoxLoadMetaDriver.setVisibility(View.GONE);
                try {
                    // An unsuccessful HTTP status only hides the progress bar; the old list and
                    // messages are left as they were.
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            // Resetting the counters keeps a reload from adding onto the previous
                            // totals.
                            ireturn =0;
                            iload=0;
                            ireceived=0;
                            itotalload=0;
                            ColDriverLoadMeta colDriverLoadMeta = response.body().getColDriverLoadMeta();
                            colDriverLoadMetas = colDriverLoadMeta.getData();
                            // A new adapter is built for each response. The search and counter
                            // handlers read the field, so they always act on the latest one.
                            adpLoadDriverMeta = new AdpLoadDriverMeta(colDriverLoadMetas,DriverLoadMeta.this);
                            mLayoutManager = new LinearLayoutManager(DriverLoadMeta.this);
                            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            RcvBoxLoadMetaDriver.setLayoutManager(mLayoutManager);
                            RcvBoxLoadMetaDriver.setHasFixedSize(true);
                            RcvBoxLoadMetaDriver.setItemAnimator(new DefaultItemAnimator());
                            RcvBoxLoadMetaDriver.setAdapter(adpLoadDriverMeta);
                            // A code still in the search field keeps the list filtered by it, as
                            // when it was typed.
                            if (EBoxLoadMetaDriver.getText().length() > 0) {
                                adpLoadDriverMeta.animateTo(filter(colDriverLoadMetas, EBoxLoadMetaDriver.getText().toString()));
                            }

                            TvBoxLoadMetaDriver.setVisibility(View.GONE);
                            // Paging values come from the server response, which overrides
                            // whatever page was requested.
                            totalpage = colDriverLoadMeta.getLastPage();
                            ipositionpage = colDriverLoadMeta.getCurrentPage();

                            // count returned, received and all boxes; still loaded = all - received - returned
                            for (int i = 0; i < colDriverLoadMetas.size(); i++) {
                                if (colDriverLoadMetas.get(i).getStatusReturn() == 1) {
                                    ireturn = ireturn + 1;
                                    Log.d("ireturn", String.valueOf(ireturn));
                                }
                                if (colDriverLoadMetas.get(i).getStatusReceived() == 1) {
                                    ireceived = ireceived + 1;
                                    Log.d("ireceived", String.valueOf(ireceived));
                                }
                                iload = iload + 1;
                            }
                            // Example: 10 boxes, 3 received, 2 returned gives 10 - 3 - 2 = 5 still
                            // loaded. The counts cover only the rows in this response, and a box
                            // with both flags set is subtracted twice.
                            itotalload = iload - ireceived - ireturn;
                            TvDriverLoadMetaLoad.setText(String.valueOf(itotalload));
                            TvDriverLoadMetaDeliver.setText(String.valueOf(ireceived));
                            TvDriverLoadMetaReturn.setText(String.valueOf(ireturn));
                        } else {
                            // The server reported an error, so only the message is shown; the
                            // current list and counters are not cleared.
                            TvBoxLoadMetaDriver.setText(getResources().getString(R.string.msgnodata));
                            TvBoxLoadMetaDriver.setVisibility(View.VISIBLE);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                PbrBoxLoadMetaDriver.setVisibility(View.GONE);
                // Any transport failure shows the same no-data message as a server error.
                TvBoxLoadMetaDriver.setText(getResources().getString(R.string.msgnodata));
                TvBoxLoadMetaDriver.setVisibility(View.VISIBLE);
            }
        });
    }

    private void assignViews() {
        ImgBoxLoadMetaDriver = findViewById(R.id.ImgBoxLoadMetaDriver);
        EBoxLoadMetaDriver = findViewById(R.id.EBoxLoadMetaDriver);
        SwcBoxLoadMetaDriver = findViewById(R.id.SwcBoxLoadMetaDriver);
        LnrDriverLoadMetaLoad = findViewById(R.id.LnrDriverLoadMetaLoad);
        TvDriverLoadMetaLoad = findViewById(R.id.TvDriverLoadMetaLoad);
        LnrDriverLoadMetaDeliver = findViewById(R.id.LnrDriverLoadMetaDeliver);
        TvDriverLoadMetaDeliver = findViewById(R.id.TvDriverLoadMetaDeliver);
        LnrDriverLoadMetaReturn = findViewById(R.id.LnrDriverLoadMetaReturn);
        TvDriverLoadMetaReturn = findViewById(R.id.TvDriverLoadMetaReturn);
        RcvBoxLoadMetaDriver = findViewById(R.id.RcvBoxLoadMetaDriver);
        PbrBoxLoadMetaDriver = findViewById(R.id.PbrBoxLoadMetaDriver);
        TvBoxLoadMetaDriver = findViewById(R.id.TvBoxLoadMetaDriver);
        FabBoxLoadMetaDriver = findViewById(R.id.FabBoxLoadMetaDriver);
    }

    /**
     * Only the first box's flags decide the path, and an empty list does nothing. If that box is
     * neither received nor returned, the whole list goes to the process screen with ibtncode as
     * "Status". Otherwise a dialog names the box code.
     */
    public void boxDriverProcess(ArrayList<ColDriverLoadMeta.ColDataBox> colDataBoxes,int ibtncode) {
        if (colDataBoxes.size() > 0) {
            Log.d("StatusDriverLoad",String.valueOf(colDataBoxes.get(0).getStatusReceived())+" "+String.valueOf(colDataBoxes.get(0).getStatusReturn()));
           if (colDataBoxes.get(0).getStatusReceived()!=1 && colDataBoxes.get(0).getStatusReturn()!=1) {
               Intent intent = new Intent(DriverLoadMeta.this, DriverLoadMetaProcess.class);
               intent.putParcelableArrayListExtra("DataBox", colDataBoxes);
               intent.putExtra("Status",ibtncode);
               // Request code 100 makes onActivityResult reload the list when the process screen
               // returns RESULT_OK.
               startActivityForResult(intent, 100);
           }else{
               AskOptionInfoNoBox(colDataBoxes.get(0).getBoxCode()).show();
           }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets the views pick up its font settings.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // A reload after processing picks up the changed flags and counters from the
                // server.
                getLoadDriver(idbox,"");
            }
        }else if (requestCode == 201){
            if (resultCode == RESULT_OK) {
                String qrCode = data.getStringExtra("QrCode");
                // Setting the text fires the TextWatcher, so the scanned code filters the list as
                // if it had been typed.
                EBoxLoadMetaDriver.setText(qrCode);
            }
        }
    }

    /**
     * Returns a new list and leaves models untouched. Both sides are lowercased before the
     * substring test, and an empty query keeps every box.
     */
    private List<ColDriverLoadMeta.ColDataBox> filter(List<ColDriverLoadMeta.ColDataBox> models, String query) {
        query = query.toLowerCase();

        final List<ColDriverLoadMeta.ColDataBox> filteredModelList = new ArrayList<>();
        for (ColDriverLoadMeta.ColDataBox model : models) {
            final String text = model.getBoxCode().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Keeps boxes whose returned and received flags are both 0, the set the load counter is meant
     * to show.
     */
    private List<ColDriverLoadMeta.ColDataBox> filterBoxLoad(List<ColDriverLoadMeta.ColDataBox> models) {
        final List<ColDriverLoadMeta.ColDataBox> filteredModelList = new ArrayList<>();
        for (ColDriverLoadMeta.ColDataBox model : models) {
            if (model.getStatusReturn()==0) {
                if(model.getStatusReceived()==0) {
                    filteredModelList.add(model);
                }
            }
        }
        return filteredModelList;
    }

    /**
     * Keeps boxes whose received flag is exactly 1, matching how the received counter is computed.
     */
    private List<ColDriverLoadMeta.ColDataBox> filterBoxReceived(List<ColDriverLoadMeta.ColDataBox> models) {
        final List<ColDriverLoadMeta.ColDataBox> filteredModelList = new ArrayList<>();
        for (ColDriverLoadMeta.ColDataBox model : models) {
            if(model.getStatusReceived()==1) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Keeps boxes whose returned flag is exactly 1, matching how the return counter is computed.
     */
    private List<ColDriverLoadMeta.ColDataBox> filterBoxReturn(List<ColDriverLoadMeta.ColDataBox> models) {
        final List<ColDriverLoadMeta.ColDataBox> filteredModelList = new ArrayList<>();
        for (ColDriverLoadMeta.ColDataBox model : models) {
            if (model.getStatusReturn()==1) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * The dialog is built but not shown; the caller calls show(). Its only button dismisses it.
     */
    private AlertDialog AskOptionInfoNoBox(String boxCode) {
        return new AlertDialog.Builder(this)
                //set message, title, and icon
                .setTitle("INFO")
                .setMessage("MAAF NO BOX "+boxCode+" Sudah Di Kirim Atau Di Kembalikan!!")
                .setIcon(R.drawable.ic_update_blue_700_24dp)
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                })

                .create();

    }

    private boolean hasReadPermissions() {
        // Checks against the base context; true only when the permission is currently granted.
        return (ContextCompat.checkSelfPermission(getBaseContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestAppPermissions() {
        // Below Lollipop the method returns without requesting anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }
        // Both storage permissions are requested together under request code 200.
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);

    }
}
