/*
 * Shows a paged list of older box records from a remote service, filtered by search text and a
 * two-way time switch. The search text, the switch value and the page number live in sSearch,
 * iSearchTime and ipositionpage, which every request reads. The text watcher and the switch reset
 * the page to 1 and call getMyBoxOldTime, which replaces the list. Scrolling near the end calls
 * getMyBoxOldTimeLoadMore to append the next page, and the visible progress bar works as the busy
 * flag that blocks extra page loads. A new first-page request cancels the one before it, and
 * onPause cancels the current one so onResume can reload a load that was cut short.
 */
package com.pelvotra.primexadmin.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.adapter.AdpBoxOldTime;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.models.ColBoxOldTime;
import com.pelvotra.primexadmin.models.ColRespone;
import com.pelvotra.primexadmin.utils.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class FrgBoxTime extends Fragment {

    private EditText EFrgBoxTimeFind;
    private RecyclerView RcvFrgLoadDriver;
    private TextView TvFrgBoxTime, TvFrgBoxTimeTotalBox;
    private ProgressBar PbrFrgBoxTime;
    private Switch SwcFrgBoxTimeTotalBox;
    private AdpBoxOldTime adpBoxOldTime;
    /**
     * The latest request from either loader. getMyBoxOldTime cancels it before starting another,
     * and onPause and onResume check it.
     */
    private Call<ColRespone> call;
    private SessionManager sessionManager;
    /**
     * Rows on screen. The first-page loader replaces this list, and the load-more loader appends
     * to it.
     */
    private ArrayList<ColBoxOldTime.Data> colDataBox = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    /**
     * totalpage and ipositionpage follow the last and current page numbers the server reports.
     * visibleThreshold is how many rows from the end the next page is fetched.
     */
    private int totalItemCount, lastVisibleItem, totalpage, ipositionpage = 1, visibleThreshold = 5;
    private Parcelable recyclerViewState;
    /**
     * Search text sent with every request. It stays empty while the field holds fewer than three
     * characters.
     */
    private String sSearch = "";
    /**
     * Time filter sent with every request: 0 at start and while the switch is off, 1 while it is
     * on.
     */
    private int iSearchTime = 0;

    public FrgBoxTime() {
        // Required empty public constructor
    }

    @SuppressWarnings("unused")
    public static FrgBoxTime newInstance(String param1, String param2) {
        FrgBoxTime fragment = new FrgBoxTime();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets up crash reporting and the session store that supplies the api token and user id for
     * requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(getActivity(), new Crashlytics());
        sessionManager = new SessionManager(getActivity());
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_frg_box_time, container, false);

        assignViews(view);

        // The first load sends time filter 0, an empty search and page 1.
        getMyBoxOldTime();

        EFrgBoxTimeFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {

                // Each text change posts its own run, 1500 ms later, on the handler of the thread
                // that made the change. The run reads the field as it is then, not as it was at
                // the keystroke. Each run sends a request, and each new first-page request cancels
                // the one before.
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                try {
                                    // For example, "ab" reloads with an empty search, while "abc"
                                    // searches for "abc".
                                    if (editable.length() > 2){
                                        // The adapter is only touched when rows are loaded, since
                                        // adpBoxOldTime is set only after a successful first page.
                                        if (colDataBox.size() > 0){
                                            adpBoxOldTime.removeAllData();
                                        }
                                        ipositionpage = 1;
                                        // The label shows the search text until a successful
                                        // answer replaces it with the total.
                                        TvFrgBoxTimeTotalBox.setText("Cari Data " + editable.toString());
                                        sSearch = editable.toString();
                                        getMyBoxOldTime();

                                    }else {
                                        sSearch = "";
                                        ipositionpage = 1;
                                        getMyBoxOldTime();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        },
                        1500);
            }
        });

        RcvFrgLoadDriver.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positions come from mLayoutManager, the manager getMyBoxOldTime put on the list.
                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState(); // save recycleview state
                // While the bar is visible a request is in flight, so no further page request
                // starts.
                if (PbrFrgBoxTime.getVisibility() == View.GONE){
                    // Loads the next page when the last visible row is within visibleThreshold
                    // rows of the end and pages remain. For example, with 20 rows, reaching row
                    // index 15 triggers it.
                    if (totalItemCount <= (lastVisibleItem + visibleThreshold)){
                        // For example, on page 2 of 3 one more page loads, and on page 3 of 3 none
                        // does.
                        if (totalpage > ipositionpage){
                            getMyBoxOldTimeLoadMore();
                        }
                    }
                }
            }
        });

        // The switch sets iSearchTime to 1 (labelled txt_all) or 0 (labelled txt_two_week), which
        // is sent with every request. The list starts again from page 1.
        SwcFrgBoxTimeTotalBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ipositionpage = 1;
                if (isChecked){
                    iSearchTime = 1;
                    SwcFrgBoxTimeTotalBox.setText(getString(R.string.txt_all));
                    getMyBoxOldTime();
                }else {
                    iSearchTime = 0;
                    SwcFrgBoxTimeTotalBox.setText(getString(R.string.txt_two_week));
                    getMyBoxOldTime();
                }
            }
        });

        return view;
    }



    private void assignViews(View view) {
        EFrgBoxTimeFind = view.findViewById(R.id.EFrgBoxTimeFind);
        RcvFrgLoadDriver = view.findViewById(R.id.RcvFrgLoadDriver);
        PbrFrgBoxTime = view.findViewById(R.id.PbrFrgBoxTime);
        TvFrgBoxTime = view.findViewById(R.id.TvFrgBoxTime);
        TvFrgBoxTimeTotalBox = view.findViewById(R.id.TvFrgBoxTimeTotalBox);
        SwcFrgBoxTimeTotalBox = view.findViewById(R.id.SwcFrgBoxTimeTotalBox);
    }

    /**
     * Asks for page ipositionpage with the current switch and search values. On success it
     * replaces the list, layout manager, page counters and total label. Every caller but the first
     * load sets ipositionpage to 1 before calling.
     */
    private void getMyBoxOldTime(){

        // The user's id, never the api token, goes to the log.
        Log.d("Session", String.valueOf(sessionManager.getId()));

        PbrFrgBoxTime.setVisibility(View.VISIBLE);

        // A request still running, of an earlier search, switch position or next page, is
        // cancelled, so its late answer can't replace or join this one's.
        if (call != null) {
            call.cancel();
        }

        call = PrimexConnection.GolekConn()
                .getDataBoxOldTime(
                        "Bearer " + sessionManager.getApiToken(),
                        iSearchTime, sSearch, ipositionpage
                );

        call.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {

                // The bar is hidden before the body is read, so any answer lets scrolling start
                // page loads again.
                PbrFrgBoxTime.setVisibility(View.GONE);

                try {
                    
                    // A non-2xx status leaves the list and labels unchanged, with only the bar
                    // hidden.
                    if (response.isSuccessful()){

                        if (!response.body().isError()){

                            ColBoxOldTime colBoxOldTime = response.body().getColBoxOldTime();

                            // The list object is replaced rather than cleared, so later pages
                            // append to this response's rows.
                            colDataBox = colBoxOldTime.getData();

                            adpBoxOldTime = new AdpBoxOldTime(colDataBox, getActivity());

                            // A new layout manager for each first page puts the list back at the
                            // top.
                            mLayoutManager = new LinearLayoutManager(getActivity());

                            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                            RcvFrgLoadDriver.setLayoutManager(mLayoutManager);

                            RcvFrgLoadDriver.setHasFixedSize(true);

                            RcvFrgLoadDriver.setItemAnimator(new DefaultItemAnimator());

                            RcvFrgLoadDriver.setAdapter(adpBoxOldTime);

                            TvFrgBoxTime.setVisibility(View.GONE);

                            // For example, current page 1 and last page 3 let two more pages load
                            // by scrolling.
                            totalpage = colBoxOldTime.getLastPage();

                            ipositionpage = colBoxOldTime.getCurrentPage();

                            // The label shows the total the response reports, replacing the search
                            // label set by the text watcher.
                            TvFrgBoxTimeTotalBox.setText("Total Box " + colBoxOldTime.getTotal());

                        }else {

                            // An error answer shows the no-data text followed by the search in the
                            // label. Rows from an earlier load stay in the list, and the message's
                            // visibility is not changed.
                            TvFrgBoxTimeTotalBox.setText(getResources().getString(R.string.msgnodata) + sSearch);

                            TvFrgBoxTime.setText(getResources().getString(R.string.msgnodata));

                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());

                // A cancelled request leaves the bar to the request that replaced it, or to
                // onResume, which asks again.
                if (!call.isCanceled()) {
                    PbrFrgBoxTime.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Unlike getMyBoxOldTime, this does not cancel the previous call. It only replaces the stored
     * call, so onPause and onResume act on this page request.
     */
    private void getMyBoxOldTimeLoadMore(){

        // The call asks for the page after the one loaded; only a successful response moves the
        // counter, to the server's current page, so a failed request leaves no page skipped.
        PbrFrgBoxTime.setVisibility(View.VISIBLE);

        call = PrimexConnection.GolekConn()
                .getDataBoxOldTime(
                        "Bearer " + sessionManager.getApiToken(),
                        iSearchTime, sSearch, ipositionpage + 1
                );

        call.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {

                PbrFrgBoxTime.setVisibility(View.GONE);

                try {
                    
                    // A non-2xx status changes nothing but the bar, so the next scroll asks for
                    // the same page again.
                    if (response.isSuccessful()){

                        if (!response.body().isError()){

                            Log.d("FrgBoxTime", "Load More");

                            ColBoxOldTime colBoxOldTime = response.body().getColBoxOldTime();

                            // Rows of earlier pages stay first, with the new page after them.
                            colDataBox.addAll(colBoxOldTime.getData());

                            // A new adapter over the grown list is used instead of a change
                            // notice. The layout state restored below keeps the user's place.
                            adpBoxOldTime = new AdpBoxOldTime(colDataBox, getActivity());

                            RcvFrgLoadDriver.setAdapter(adpBoxOldTime);

                            totalpage = colBoxOldTime.getLastPage();

                            ipositionpage = colBoxOldTime.getCurrentPage();

                            // Uses the state captured by the last onScrolled, so the view returns
                            // to the row the user had reached.
                            RcvFrgLoadDriver.getLayoutManager().onRestoreInstanceState(recyclerViewState);

                            TvFrgBoxTime.setVisibility(View.GONE);

                        }else {

                            // An error answer while paging only updates the labels. The rows
                            // already loaded stay on screen.
                            TvFrgBoxTimeTotalBox.setText(getResources().getString(R.string.msgnodata) + sSearch);

                            TvFrgBoxTime.setText(getResources().getString(R.string.msgnodata));

                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());

                if (!call.isCanceled()) {
                    PbrFrgBoxTime.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onResume() {
        Log.e("DEBUG", "onResume of HomeFragment");
        super.onResume();
        // A request that onPause cancelled left the bar showing: the list is asked for again,
        // from page 1.
        if (call.isCanceled() && PbrFrgBoxTime.getVisibility() == View.VISIBLE) {
            ipositionpage = 1;
            getMyBoxOldTime();
        }
    }

    @Override
    public void onPause() {
        Log.e("DEBUG", "OnPause of HomeFragment");
        // Cancels the latest request, the only one still running, because each new list request
        // cancels the one before. A cancelled call reaches onFailure, which leaves the progress
        // bar showing for onResume.
        call.cancel();
        super.onPause();
    }
}
