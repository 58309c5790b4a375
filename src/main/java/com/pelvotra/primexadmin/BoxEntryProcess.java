/*
 * Records a box entry by letting the user pick a warehouse and a date, then sending both to the
 * server. Tapping the warehouse field opens a full-screen sheet whose search box drives
 * getWareHouse, which fills a list. Choosing a row goes through selectWarehouse, which keeps the
 * id and closes the sheet. The date picker's listener writes the chosen day into myCalendar and,
 * through updateLabel, into sdate. The submit button posts idwarehouse, sdate and the session's
 * user id through storeWareHouseEntry and closes the activity on a non-error answer. The sheet's
 * view fields are reassigned on each opening, and the search callbacks read them whenever an
 * answer arrives.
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
import com.pelvotra.primexadmin.adapter.AdpWareHouse;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.models.ColRespone;
import com.pelvotra.primexadmin.models.ColWareHouse;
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

public class BoxEntryProcess extends AppCompatActivity {

    private ImageView ImgBoxEntryProcess;
    private TextInputLayout TilBoxEntryProcessWhs;
    private EditText_Roboto_Bold EBoxEntryProcessWhs;
    private TextInputLayout TilBoxEntryProcessDate;
    private EditText_Roboto_Bold EBoxEntryProcessDate;
    private Button BtnBoxEntryProcess;
    private ProgressBar PbrBoxEntryProcess;

    private Calendar myCalendar;
    /**
     * Passed as the parent to inflate so the sheet layout is built as a detached root; the Dialog
     * then owns it through setContentView.
     */
    private final ViewGroup nullParent = null;
    private DatePickerDialog.OnDateSetListener date;
    private Dialog mBottomSheetDialog;
    /**
     * These five fields point at the views of the most recently opened sheet and stay null until
     * the warehouse field is first tapped, so getWareHouse and selectWarehouse can only run after
     * that.
     */
    private ImageView ImgMsgBoxEntryWarhouse;
    private RecyclerView RcvMsgBoxEntryWarhouse;
    private EditText EBoxEntryMeta;
    private ProgressBar PbrMsgBoxEntryWarhouse;
    private MyTextView_Roboto_Bold TvMsgBoxEntryWarhouse;
    private SessionManager sessionManager;
    private ArrayList<ColWareHouse> colWareHouses;
    private AdpWareHouse adpWareHouse;
    /**
     * Stays empty until a date is picked; storeWareHouseEntry sends whatever it holds at tap time.
     */
    private String sdate="";
    /**
     * Holds 0 until a list row is chosen through selectWarehouse; it is sent unchanged if the user
     * submits before choosing.
     */
    private int idwarehouse =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Crashlytics crash reporting for this activity's context before any view work.
        Fabric.with(this,new Crashlytics());
       sessionManager = new SessionManager(this);
        // The content view must be set before assignViews, because findViewById searches this
        // layout and would return null otherwise.
        setContentView(R.layout.activity_box_entry_process);
        assignViews();
        // Starts at the current moment, so the first picker opens on today; later pickers open on
        // the last chosen day.
        myCalendar = Calendar.getInstance();
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // monthOfYear arrives zero-based from the picker, which matches Calendar.MONTH, so
                // it is stored without shifting.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        EBoxEntryProcessWhs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh sheet and Dialog are built on every tap, so nothing from an earlier
                // opening is reused.
                View sheetView = LayoutInflater.from(BoxEntryProcess.this).inflate(R.layout.msg_box_entrywarehouse, nullParent);
                mBottomSheetDialog = new Dialog(BoxEntryProcess.this, R.style.MaterialDialogSheet);
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.setCancelable(true);
                // getWindow is used after setContentView; MATCH_PARENT on both axes makes the
                // sheet cover the screen, and gravity keeps it anchored at the bottom.
                mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);


                // Reassigns the shared fields to this sheet's views; the callbacks of getWareHouse
                // and selectWarehouse use whatever these point at when they run.
                ImgMsgBoxEntryWarhouse =  sheetView.findViewById(R.id.ImgMsgBoxEntryWarhouse);
                EBoxEntryMeta =  sheetView.findViewById(R.id.EBoxEntryMeta);
                RcvMsgBoxEntryWarhouse =  sheetView.findViewById(R.id.RcvMsgBoxEntryWarhouse);
                PbrMsgBoxEntryWarhouse =  sheetView.findViewById(R.id.PbrMsgBoxEntryWarhouse);
                TvMsgBoxEntryWarhouse =  sheetView.findViewById(R.id.TvMsgBoxEntryWarhouse);


                // The first load uses an empty term; the new search field is also empty, so its
                // answer passes the staleness check in the callbacks.
                getWareHouse("");
                // The watcher belongs to this sheet's field only; every character typed or deleted
                // fires afterTextChanged once.
                EBoxEntryMeta.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try{

                            // A filtered request is sent when text is present; otherwise the list
                            // is reloaded with an empty term.
                            if(editable.length()>0)
                            {
                                // Every edit sends its own request, and responses can arrive out
                                // of order. Only the answer for the text the field still holds
                                // is shown; older ones are dropped.
                                getWareHouse(editable.toString());
                            }
                            else
                            {
                                getWareHouse("");
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                ImgMsgBoxEntryWarhouse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close icon only dismisses the sheet; idwarehouse and the warehouse
                        // field keep their earlier values.
                        mBottomSheetDialog.dismiss();
                    }
                });

                mBottomSheetDialog.show();

            }
        });

        EBoxEntryProcessDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is seeded from myCalendar, so cancelling it leaves both the calendar
                // and sdate unchanged.
                new DatePickerDialog(BoxEntryProcess.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        BtnBoxEntryProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever idwarehouse and sdate hold at the moment of the tap, without
                // checking them first.
                storeWareHouseEntry();
            }
        });

    }

    /**
     * Shows the chosen name in the form, keeps its id for submission, and closes the sheet; it
     * needs mBottomSheetDialog from an earlier opening of the sheet.
     */
    public void selectWarehouse(ColWareHouse colWareHouse)
    {
        EBoxEntryProcessWhs.setText(colWareHouse.getName());
        idwarehouse = colWareHouse.getId();
        mBottomSheetDialog.dismiss();
    }

    private void assignViews() {
        ImgBoxEntryProcess = findViewById(R.id.ImgBoxEntryProcess);
        TilBoxEntryProcessWhs = findViewById(R.id.TilBoxEntryProcessWhs);
        EBoxEntryProcessWhs = findViewById(R.id.EBoxEntryProcessWhs);
        TilBoxEntryProcessDate = findViewById(R.id.TilBoxEntryProcessDate);
        EBoxEntryProcessDate = findViewById(R.id.EBoxEntryProcessDate);
        BtnBoxEntryProcess = findViewById(R.id.BtnBoxEntryProcess);
        PbrBoxEntryProcess = findViewById(R.id.PbrBoxEntryProcess);
    }

    private void updateLabel() {
        // For day 5 and picker month index 2, this pattern gives 05-03- followed by the four-digit
        // year; Locale.US keeps the digits in ASCII whatever the device language.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EBoxEntryProcessDate.setText(sdf.format(myCalendar.getTime()));
        // The label and sdate are formatted from the same calendar time, so the server gets
        // exactly the text the user sees.
        sdate = sdf.format(myCalendar.getTime());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that its font handling applies to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void getWareHouse(String meta)
    {
        // Each search shows the sheet's spinner; only an answer that passes the staleness check
        // hides it again.
        PbrMsgBoxEntryWarhouse.setVisibility(View.VISIBLE);
        // The session's API token is sent as a Bearer Authorization value, with the search term as
        // the second argument.
        Call<ColRespone> colResponeCall = PrimexConnection.GolekConn().getWareHouse("Bearer "+sessionManager.getApiToken(),meta);
        // enqueue runs the request off the main thread; Retrofit on Android delivers these
        // callbacks back on the main thread, which lets them touch views.
        colResponeCall.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                // An answer for text that the field no longer holds is dropped.
                if(!meta.equals(EBoxEntryMeta.getText().toString()))
                {
                    return;
                }
                PbrMsgBoxEntryWarhouse.setVisibility(View.GONE);
                try
                {
                    // A non-2xx response, like an error answer, shows the no-data text in place of
                    // the list. A null body throws inside the try and is only logged.
                    if(response.isSuccessful())
                    {
                        if(!response.body().isError())
                        {

                            // Every accepted answer builds a new adapter and layout manager
                            // instead of updating the old ones; the adapter receives this
                            // activity.
                            colWareHouses = response.body().getColWareHouses();
                            adpWareHouse = new AdpWareHouse(colWareHouses, BoxEntryProcess.this);
                            LinearLayoutManager llm = new LinearLayoutManager(BoxEntryProcess.this);
                            llm.setOrientation(LinearLayoutManager.VERTICAL);
                            RcvMsgBoxEntryWarhouse.setLayoutManager(llm);
                            // Set because changes in the list contents are not expected to change
                            // the RecyclerView's own size.
                            RcvMsgBoxEntryWarhouse.setHasFixedSize(true);
                            RcvMsgBoxEntryWarhouse.setItemAnimator(new DefaultItemAnimator());
                            RcvMsgBoxEntryWarhouse.setAdapter(adpWareHouse);
                            TvMsgBoxEntryWarhouse.setVisibility(View.GONE);
                        }
                        else{

                            // The no-data text shows in place of the list of an earlier answer.
                            RcvMsgBoxEntryWarhouse.setAdapter(null);
                            TvMsgBoxEntryWarhouse.setText(getResources().getString(R.string.msgnodata));
                            TvMsgBoxEntryWarhouse.setVisibility(View.VISIBLE);

                        }

                    }
                    else
                    {
                        RcvMsgBoxEntryWarhouse.setAdapter(null);
                        TvMsgBoxEntryWarhouse.setText(getResources().getString(R.string.msgnodata));
                        TvMsgBoxEntryWarhouse.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                // Every failure is logged, including ones for stale terms, before the staleness
                // check returns.
                Log.d("Body", t.toString());
                if(!meta.equals(EBoxEntryMeta.getText().toString()))
                {
                    return;
                }
                PbrMsgBoxEntryWarhouse.setVisibility(View.GONE);
                RcvMsgBoxEntryWarhouse.setAdapter(null);
                TvMsgBoxEntryWarhouse.setText(getResources().getString(R.string.msgnodata));
                TvMsgBoxEntryWarhouse.setVisibility(View.VISIBLE);
            }
        });

    }

    private void storeWareHouseEntry()
    {
        PbrBoxEntryProcess.setVisibility(View.VISIBLE);
        // Sends the token, the chosen warehouse id, the dd-MM-yyyy date string and the session's
        // user id in one call.
        Call<ColRespone> colResponeCall = PrimexConnection.GolekConn().storeWareHouseEntry("Bearer "+sessionManager.getApiToken(),idwarehouse,sdate,sessionManager.getUserId());
        colResponeCall.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                // The spinner is hidden before the body is read, so it also goes away when parsing
                // throws below.
                PbrBoxEntryProcess.setVisibility(View.GONE);
                try
                {
                    if(response.isSuccessful())
                    {
                        if(!response.body().isError())
                        {
                            // A non-error answer closes the form; nothing is passed back to the
                            // caller.
                            finish();
                        }
                        else{
                            // The server's own message explains an error answer, and the form
                            // stays open for another submission.
                            Toast.makeText(BoxEntryProcess.this,response.body().getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        // A non-2xx status is shown too; the form stays open for another try.
                        Toast.makeText(BoxEntryProcess.this,response.message(),Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e)
                {
                    // A null body on a 2xx status lands here; it is only logged, with no message
                    // shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                PbrBoxEntryProcess.setVisibility(View.GONE);
                // The throwable's text, class name included, is shown directly to the user.
                Toast.makeText(BoxEntryProcess.this,t.toString(),Toast.LENGTH_LONG).show();
            }
        });
    }
}
