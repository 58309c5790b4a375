/*
 * Shows the driver loads for the session's id in a vertical list, fetched from the server and
 * filtered by a date the user picks. onCreateView first requests the list with an empty filter. A
 * date picker then writes the chosen day into the search field, and the field's text watcher sends
 * a new request with that text, or with an empty filter once the field is cleared. Each successful
 * response replaces the adapter and stores the server's current page, which the next request sends
 * back. A failed or error-flagged response empties the list and shows the no-data message.
 */
package com.pelvotra.primexadmin.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.adapter.AdpLoadDriver;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.models.ColDriverLoads;
import com.pelvotra.primexadmin.models.ColRespone;
import com.pelvotra.primexadmin.utils.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrgLoadDrivers extends Fragment {

    /**
     * Rows of the latest successful response; each response replaces them rather than adding to
     * them.
     */
    private ArrayList<ColDriverLoads.DataDriverLoad> colDataBox = new ArrayList<>();
    /**
     * Page number sent with every request; starts at 1 and after each successful response takes
     * the current page the server reports.
     */
    private int ipositionpage = 1;
    private SessionManager sessionManager;
    private String sdate;
    private AdpLoadDriver adpLoadDriver;

    private EditText EFrgLoadDriverFind;
    private RecyclerView RcvFrgLoadDriver;
    private LinearLayoutManager mLayoutManager;
    private ProgressBar PbrFrgLoadDirver;
    private TextView TvFrgLoadDriver;

    private Parcelable recyclerViewState;

    private int totalItemCount;
    private int lastVisibleItem;
    private int visibleThreshold = 5;

    private Calendar myCalendar;
    private DatePickerDialog.OnDateSetListener date;

    private int totalpage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(getActivity(), new Crashlytics());

        sessionManager = new SessionManager(getActivity());

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_frg_load_drivers, container, false);
        assignViews(view);

        // Runs before the listeners below are attached, so the first load has an empty filter.
        getLoadDriver("");


        myCalendar = Calendar.getInstance();

        // Stores the picked day in myCalendar, so the next dialog opens on it; monthOfYear is
        // zero-based like Calendar.MONTH, so it is stored without an offset.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Setting the field's text fires the text watcher below, and that watcher sends
                // the filtered request.
                updateLabel();
            }

        };

        // Tapping the field opens a date picker preset to the last picked day, or to today before
        // any pick.
        EFrgLoadDriverFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        EFrgLoadDriverFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Any non-empty text, whether typed or set by updateLabel, goes to the server
                    // unchanged as the filter; an empty field asks for the unfiltered list.
                    if (editable.length() > 0) {

                        getLoadDriver(EFrgLoadDriverFind.getText().toString());
                    } else {
                        getLoadDriver("");

                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    private void assignViews(View view) {
        EFrgLoadDriverFind = view.findViewById(R.id.EFrgLoadDriverFind);
        RcvFrgLoadDriver = view.findViewById(R.id.RcvFrgLoadDriver);
        PbrFrgLoadDirver = view.findViewById(R.id.PbrFrgLoadDirver);
        TvFrgLoadDriver = view.findViewById(R.id.TvFrgLoadDriver);

    }


    /**
     * Sends the API token as a Bearer header, with the session id, the filter and the stored page.
     * The answer replaces whatever list is shown. Each call starts its own request, so when
     * requests overlap, the one answered last decides the list.
     */
    private void getLoadDriver(String find) {
        PbrFrgLoadDirver.setVisibility(View.VISIBLE);

        PrimexConnection.GolekConn().getDriverLoad("Bearer " + sessionManager.getApiToken(),sessionManager.getId(), find, ipositionpage).enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                // The spinner is hidden before any branch, so it also goes away when the code
                // below throws.
                PbrFrgLoadDirver.setVisibility(View.GONE);

                try {
                    if (response.isSuccessful()) {
                        // A successful HTTP response can still carry an error flag; then, as on a
                        // failed request, the list of the earlier filter goes and the no-data
                        // message shows.
                        if (!response.body().isError()) {


                            ColDriverLoads colDriverLoads = response.body().getColDriverLoads();

                            colDataBox = colDriverLoads.getData();

                            Log.d("ArrayLength", String.valueOf(colDataBox.size()));

                            // A fresh adapter and layout manager on each success, so the list
                            // restarts at the top with the new rows.
                            adpLoadDriver = new AdpLoadDriver(colDataBox, getActivity());
                            mLayoutManager = new LinearLayoutManager(getActivity());
                            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            RcvFrgLoadDriver.setLayoutManager(mLayoutManager);
                            RcvFrgLoadDriver.setHasFixedSize(true);
                            RcvFrgLoadDriver.setItemAnimator(new DefaultItemAnimator());
                            RcvFrgLoadDriver.setAdapter(adpLoadDriver);

                            // The message view is hidden here and shown on the error and failure
                            // paths.
                            TvFrgLoadDriver.setVisibility(View.GONE);


                            // Both values come from the paging fields of the response.
                            totalpage = colDriverLoads.getLastPage();
                            ipositionpage = colDriverLoads.getCurrentPage();
                        } else {
                            // Detaching the adapter empties the list, so rows from an earlier
                            // filter do not remain under the message.
                            RcvFrgLoadDriver.setAdapter(null);
                            TvFrgLoadDriver.setText(getResources().getString(R.string.msgnodata));
                            TvFrgLoadDriver.setVisibility(View.VISIBLE);
                        }
                    } else {
                        RcvFrgLoadDriver.setAdapter(null);
                        TvFrgLoadDriver.setText(getResources().getString(R.string.msgnodata));
                        TvFrgLoadDriver.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A null body or a missing loads object ends up here; the spinner is already
                    // hidden, and the earlier list and message stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());

                PbrFrgLoadDirver.setVisibility(View.GONE);
                RcvFrgLoadDriver.setAdapter(null);
                // The view's own resources, as the fragment may have left its activity by now.
                TvFrgLoadDriver.setText(R.string.msgnodata);
                TvFrgLoadDriver.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Formats myCalendar as two-digit day, two-digit month and four-digit year joined by dashes.
     * Locale.US keeps the digits the same whatever the device locale.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        EFrgLoadDriverFind.setText(sdf.format(myCalendar.getTime()));
        sdate = sdf.format(myCalendar.getTime());
    }

}
