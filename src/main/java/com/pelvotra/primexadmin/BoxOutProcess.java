/*
 * Records boxes going out with a driver by letting the user pick a driver and a date, then sending
 * both to the server. Tapping the driver field opens a full-screen sheet built from the
 * msg_box_entrywarehouse layout with a driver search hint, and its search box drives getDrivers,
 * which fills a list. Choosing a row goes through selectDriver, which keeps the id and closes the
 * sheet. The date picker's listener writes the chosen day into myCalendar and, through
 * updateLabel, into sdate. The submit button posts iddrivers, sdate and the session user id
 * through storeDriverBoxOut, closing the activity on a non-error answer.
 */
package com.pelvotra.primexadmin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pelvotra.primexadmin.adapter.AdpDrivers;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.models.ColDrivers;
import com.pelvotra.primexadmin.models.ColRespone;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.views.EditText_Roboto_Bold;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BoxOutProcess extends AppCompatActivity {

    private ImageView ImgBoxOutProcess;
    private TextInputLayout TilBoxOutProcessWhs;
    private EditText_Roboto_Bold EBoxOutProcessWhs;
    private TextInputLayout TilBoxEOutProcessDate;
    private EditText_Roboto_Bold EBoxOutProcessDate;
    private Button BtnBoxOutProcess;
    private ProgressBar PbrBoxOutProcess;

    private Calendar myCalendar;
    /**
     * Used as the parent when inflating the sheet, so the layout becomes a detached root that the
     * Dialog takes over.
     */
    private final ViewGroup nullParent = null;
    private DatePickerDialog.OnDateSetListener date;
    private Dialog mBottomSheetDialog;
    /**
     * These sheet view fields keep their warehouse-sheet names; they point at the latest sheet's
     * views and stay null until the driver field is first tapped.
     */
    private ImageView ImgMsgBoxEntryWarhouse;
    private RecyclerView RcvMsgBoxEntryWarhouse;
    private EditText EBoxEntryMeta;
    private ProgressBar PbrMsgBoxEntryWarhouse;
    private MyTextView_Roboto_Bold TvMsgBoxEntryWarhouse;

    private SessionManager sessionManager;
    private ArrayList<ColDrivers> colDrivers;
    private AdpDrivers adpDrivers;
    /**
     * Empty until a date is picked; storeDriverBoxOut sends its current value.
     */
    private String sdate = "";
    /**
     * 0 until selectDriver runs; it is sent as 0 if the user submits before choosing a driver.
     */
    private int iddrivers=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Crashlytics crash reporting before the layout is set.
        Fabric.with(this, new Crashlytics());
        sessionManager = new SessionManager(this);
        setContentView(R.layout.activity_box_entry_out_process);
        // Runs after setContentView, because the lookups search the layout set there.
        assignViews();

        // Begins at the current moment, so the first picker shows today.
        myCalendar = Calendar.getInstance();
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // Picker months are zero-based like Calendar.MONTH, so the value is stored as
                // given.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        ImgBoxOutProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes the activity without sending anything.
                finish();
            }
        });

        EBoxOutProcessWhs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap builds a new sheet and Dialog; views from earlier openings are
                // abandoned.
                View sheetView = LayoutInflater.from(BoxOutProcess.this).inflate(R.layout.msg_box_entrywarehouse, nullParent);
                mBottomSheetDialog = new Dialog(BoxOutProcess.this, R.style.MaterialDialogSheet);
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.setCancelable(true);
                // Full width and height with bottom gravity make the sheet fill the screen from
                // its bottom edge.
                mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);


                // Reassigned on each opening; getDrivers and selectDriver act on whichever sheet
                // these point at.
                ImgMsgBoxEntryWarhouse = sheetView.findViewById(R.id.ImgMsgBoxEntryWarhouse);
                EBoxEntryMeta = sheetView.findViewById(R.id.EBoxEntryMeta);
                RcvMsgBoxEntryWarhouse = sheetView.findViewById(R.id.RcvMsgBoxEntryWarhouse);
                PbrMsgBoxEntryWarhouse = sheetView.findViewById(R.id.PbrMsgBoxEntryWarhouse);
                TvMsgBoxEntryWarhouse = sheetView.findViewById(R.id.TvMsgBoxEntryWarhouse);
                // The shared layout carries a warehouse-oriented hint, so it is replaced with the
                // driver search text.
                EBoxEntryMeta.setHint(getResources().getString(R.string.txt_finddrivers));

                // Loads the full list with an empty term; the new field is empty too, so this
                // answer passes the staleness check.
                getDrivers("");
                // Attached to this sheet's field only; each edit triggers one afterTextChanged
                // call.
                EBoxEntryMeta.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {

                            // A filtered request is sent when text is present; otherwise the list
                            // is reloaded with an empty term.
                            if (editable.length() > 0) {
                                // Each edit sends its own request. Only the answer for the text
                                // the field still holds is shown; older ones are dropped.
                                getDrivers(editable.toString());
                            } else {
                                getDrivers("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ImgMsgBoxEntryWarhouse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing leaves iddrivers and the driver field as they were before the
                        // sheet opened.
                        mBottomSheetDialog.dismiss();
                    }
                });

                mBottomSheetDialog.show();

            }
        });

        EBoxOutProcessDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeded from myCalendar, so the picker reopens on the last chosen day; cancelling
                // changes nothing.
                new DatePickerDialog(BoxOutProcess.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        BtnBoxOutProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the current iddrivers and sdate as they are, with no check beforehand.
                storeDriverBoxOut();
            }
        });
    }

    /**
     * Fills the form with the driver's name, keeps the id for submission and closes the sheet; it
     * depends on mBottomSheetDialog from an earlier opening.
     */
    public void selectDriver(ColDrivers colDriver) {
        EBoxOutProcessWhs.setText(colDriver.getName());
        iddrivers = colDriver.getId();
        mBottomSheetDialog.dismiss();
    }

    private void assignViews() {
        ImgBoxOutProcess = findViewById(R.id.ImgBoxOutProcess);
        TilBoxOutProcessWhs = findViewById(R.id.TilBoxOutProcessWhs);
        EBoxOutProcessWhs = findViewById(R.id.EBoxOutProcessWhs);
        TilBoxEOutProcessDate = findViewById(R.id.TilBoxEOutProcessDate);
        EBoxOutProcessDate = findViewById(R.id.EBoxOutProcessDate);
        PbrBoxOutProcess = findViewById(R.id.PbrBoxOutProcess);
        BtnBoxOutProcess = findViewById(R.id.BtnBoxOutProcess);
    }

    private void updateLabel() {
        // Day 5 with picker month index 2 formats as 05-03 followed by the year; Locale.US keeps
        // the digits in ASCII on any device.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        EBoxOutProcessDate.setText(sdf.format(myCalendar.getTime()));
        // Label and sdate come from the same calendar time, so the date sent matches the one
        // shown.
        sdate = sdf.format(myCalendar.getTime());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets Calligraphy apply its fonts to views inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void getDrivers(String meta) {
        // Only an answer for the current term hides this spinner again.
        PbrMsgBoxEntryWarhouse.setVisibility(View.VISIBLE);
        // Passes the session token as a Bearer value, together with the search term.
        Call<ColRespone> colResponeCall = PrimexConnection.GolekConn().getDrivers("Bearer "+sessionManager.getApiToken(),meta);
        // The request runs in the background; Retrofit on Android calls back on the main thread,
        // where these view updates are allowed.
        colResponeCall.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                // An answer for text that the field no longer holds is dropped.
                if (!meta.equals(EBoxEntryMeta.getText().toString())) {
                    return;
                }
                PbrMsgBoxEntryWarhouse.setVisibility(View.GONE);
                try {
                    // A non-2xx response, like an error answer, shows the no-data text in place of
                    // the list. A null body throws inside the try and is only logged.
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {

                            // Each accepted answer replaces the adapter and layout manager; the
                            // adapter is given this activity.
                            colDrivers = response.body().getColDrivers();
                            adpDrivers = new AdpDrivers(colDrivers, BoxOutProcess.this);
                            LinearLayoutManager llm = new LinearLayoutManager(BoxOutProcess.this);
                            llm.setOrientation(LinearLayoutManager.VERTICAL);
                            RcvMsgBoxEntryWarhouse.setLayoutManager(llm);
                            // Tells the RecyclerView that content changes do not alter its own
                            // size.
                            RcvMsgBoxEntryWarhouse.setHasFixedSize(true);
                            RcvMsgBoxEntryWarhouse.setItemAnimator(new DefaultItemAnimator());
                            RcvMsgBoxEntryWarhouse.setAdapter(adpDrivers);
                            TvMsgBoxEntryWarhouse.setVisibility(View.GONE);
                        } else {

                            // The no-data text shows in place of the list of an earlier answer.
                            RcvMsgBoxEntryWarhouse.setAdapter(null);
                            TvMsgBoxEntryWarhouse.setText(getResources().getString(R.string.msgnodata));
                            TvMsgBoxEntryWarhouse.setVisibility(View.VISIBLE);

                        }

                    } else {
                        RcvMsgBoxEntryWarhouse.setAdapter(null);
                        TvMsgBoxEntryWarhouse.setText(getResources().getString(R.string.msgnodata));
                        TvMsgBoxEntryWarhouse.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                // Logged before the staleness check, so failures for outdated terms still appear
                // in the log.
                Log.d("Body", t.toString());
                if (!meta.equals(EBoxEntryMeta.getText().toString())) {
                    return;
                }
                PbrMsgBoxEntryWarhouse.setVisibility(View.GONE);
                RcvMsgBoxEntryWarhouse.setAdapter(null);
                TvMsgBoxEntryWarhouse.setText(getResources().getString(R.string.msgnodata));
                TvMsgBoxEntryWarhouse.setVisibility(View.VISIBLE);
            }
        });
    }

    private void storeDriverBoxOut() {
        PbrBoxOutProcess.setVisibility(View.VISIBLE);
        // Sends the token, driver id, dd-MM-yyyy date and session user id in a single request.
        Call<ColRespone> colResponeCall = PrimexConnection.GolekConn().storeDriverBoxOut("Bearer "+sessionManager.getApiToken(),iddrivers,sdate,sessionManager.getUserId());
        colResponeCall.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                // Hidden first, so the spinner clears even when reading the body throws.
                PbrBoxOutProcess.setVisibility(View.GONE);
                try
                {
                    if(response.isSuccessful())
                    {
                        if(!response.body().isError())
                        {
                            // A non-error answer ends the activity and returns to the previous
                            // screen.
                            finish();
                        }
                        else{
                            // Shows the server's message for an error answer; the form remains for
                            // a retry.
                            Toast.makeText(BoxOutProcess.this,response.body().getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        // A non-2xx status is shown too; the form stays open for another try.
                        Toast.makeText(BoxOutProcess.this,response.message(),Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e)
                {
                    // A null body on a successful status ends up here and is only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                PbrBoxOutProcess.setVisibility(View.GONE);
                // The raw throwable text is shown to the user, and the form stays open.
                Toast.makeText(BoxOutProcess.this,t.toString(),Toast.LENGTH_LONG).show();
            }
        });
    }


}
