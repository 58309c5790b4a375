/*
 * Shows a searchable, paged list of box records that it fetches through PrimexConnection and
 * renders with AdpBox in a RecyclerView. onCreateView asks for page 1 with an empty search, then
 * adds a text watcher that restarts from page 1 on each edit and a scroll listener that fetches
 * the next page near the end of the list. getMyBox replaces the list, layout manager and adapter,
 * while getMyBoxLoadMore appends to the same colDataBox. Both share the call field, the page
 * counters and the progress bar, whose visibility also marks a request as running.
 */
package com.pelvotra.primexadmin.fragment;

import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.adapter.AdpBox;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.models.ColBox;
import com.pelvotra.primexadmin.models.ColRespone;
import com.pelvotra.primexadmin.utils.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrgBox extends Fragment {

    /**
     * Set to the list from a first-page response, then grown in place by each later page; an
     * adapter is rebuilt over it each time.
     */
    private ArrayList<ColBox.DataBox> colDataBox = new ArrayList<>();
    private AdpBox adpBox;
    /**
     * Holds the request started last by either loader; onPause cancels this one.
     */
    private Call<ColRespone> call;
    private SessionManager sessionManager;

    private ProgressBar PbrFrgBox;
    private RecyclerView RcvFrgBox;
    private TextView TvFrgBox;
    private EditText EFrgBoxFind;

    private LinearLayoutManager mLayoutManager;
    /**
     * ipositionpage is the page last loaded, as the server reports it, and totalpage is its last
     * page; visibleThreshold is how many rows from the end a next-page load may start.
     */
    private int ipositionpage = 1, lastVisibleItem, totalItemCount,visibleThreshold = 5, totalpage;
    /**
     * Saved on every scroll and restored after getMyBoxLoadMore swaps the adapter, so the list
     * keeps its position instead of jumping to the top.
     */
    private Parcelable recyclerViewState;

    public FrgBox() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Crashlytics crash reporting through Fabric for the hosting activity.
        Fabric.with(getActivity(), new Crashlytics());
        sessionManager = new SessionManager(getActivity());
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frg_box, container, false);
        // Must run before getMyBox, which uses the progress bar, list and label views.
        assignViews(view);

        // The success path of this first load is where mLayoutManager is first created, and the
        // scroll listener reads it.
        getMyBox("");
        EFrgBoxFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // A non-empty field is sent as the search; a cleared one fetches the
                    // unfiltered list. Either way the list starts again from page 1.
                    ipositionpage = 1;
                    if (editable.length() > 0) {
                        getMyBox(editable.toString());
                    } else {
                        getMyBox("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        });

        RcvFrgBox.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Number of rows the adapter holds, loaded pages included.
                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager
                        .findLastVisibleItemPosition();
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                // The hidden progress bar is the only guard against a second request while one is
                // running. With 20 rows and row 15 last visible, 20 <= 15 + 5 starts a load, as
                // long as pages remain (totalpage > ipositionpage). The next page is of the same
                // search as the rows shown.
                if (PbrFrgBox.getVisibility() == View.GONE && totalItemCount <= (lastVisibleItem + visibleThreshold)
                    && totalpage > ipositionpage) {
                    getMyBoxLoadMore(EFrgBoxFind.getText().toString());
                }
            }
        });


        return view;
    }

    private void assignViews(View view){
        EFrgBoxFind = view.findViewById(R.id.EFrgBoxFind);
        RcvFrgBox = view.findViewById(R.id.RcvFrgBox);
        PbrFrgBox = view.findViewById(R.id.PbrFrgBox);
        TvFrgBox = view.findViewById(R.id.TvFrgBox);
    }

    private void getMyBox(String Query){
        PbrFrgBox.setVisibility(View.VISIBLE);
        // The session token goes in the Bearer header, with the search text and the page number;
        // after an edit the page is 1.
        call = PrimexConnection.GolekConn().getDataBox("Bearer " + sessionManager.getApiToken(), Query, ipositionpage);
        call.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                // The bar is hidden before the body is read, so a later scroll may load again
                // however this response turns out.
                PbrFrgBox.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            ColBox colBox = response.body().getBox();
                            // Replacing the reference means later pages append to this search's
                            // results, not to an earlier search's.
                            colDataBox = colBox.getDatabox();
                            Log.d("ArrayLength", String.valueOf(colDataBox.size()));
                            adpBox = new AdpBox(colDataBox, getActivity());
                            // A fresh layout manager puts the new search's list back at its top.
                            mLayoutManager = new LinearLayoutManager(getActivity());
                            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            RcvFrgBox.setLayoutManager(mLayoutManager);
                            RcvFrgBox.setHasFixedSize(true);
                            RcvFrgBox.setItemAnimator(new DefaultItemAnimator());
                            RcvFrgBox.setAdapter(adpBox);
                            TvFrgBox.setVisibility(View.GONE);
                            // With lastPage 4 and currentPage 1, scrolling near the end can then
                            // fetch pages 2, 3 and 4 in turn.
                            totalpage = colBox.getLastPage();
                            ipositionpage = colBox.getCurrentPage();

                        } else {
                            // An error answer, like an error status below, takes the earlier list
                            // off the screen and shows the no-data message in its place.
                            RcvFrgBox.setAdapter(null);
                            TvFrgBox.setText(getResources().getString(R.string.msgnodata));
                            TvFrgBox.setVisibility(View.VISIBLE);
                        }
                    } else {
                        RcvFrgBox.setAdapter(null);
                        TvFrgBox.setText(getResources().getString(R.string.msgnodata));
                        TvFrgBox.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                // On a network failure the list and page counters stay unchanged, so the same
                // request can be made again.
                Log.d("Body", t.toString());
                PbrFrgBox.setVisibility(View.GONE);
            }
        });
    }

    private void getMyBoxLoadMore(String Query){
        // Asks for the page after the last one loaded. Only a successful response moves the
        // counter, to the server's current page, so a page that failed is asked for again.
        PbrFrgBox.setVisibility(View.VISIBLE);
        // With page 2 loaded this asks for page 3, using the search text the scroll listener
        // passed.
        call = PrimexConnection.GolekConn().getDataBox("Bearer " + sessionManager.getApiToken(), Query, ipositionpage + 1);
        call.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                PbrFrgBox.setVisibility(View.GONE);
                try {
                    // A non-success status changes neither rows nor counters, so the next scroll
                    // near the end asks for the same page again.
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            ColBox colBox = response.body().getBox();
                            // New rows are appended after those already shown, keeping the earlier
                            // pages.
                            colDataBox.addAll(colBox.getDatabox());
                            // A new adapter over the grown list resets the scroll position, which
                            // is why the saved state is restored below.
                            adpBox = new AdpBox(colDataBox, getActivity());
                            RcvFrgBox.setAdapter(adpBox);
                            TvFrgBox.setVisibility(View.GONE);
                            totalpage = colBox.getLastPage();
                            ipositionpage = colBox.getCurrentPage();
                            // Restores the position saved by the most recent onScrolled, so the
                            // user stays on the rows they were reading.
                            RcvFrgBox.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                        } else {
                            // The loaded rows stay on screen; the label text is set, but its
                            // visibility is left as it was.
                            TvFrgBox.setText(getResources().getString(R.string.msgnodata));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                PbrFrgBox.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onResume() {
        Log.e("DEBUG", "onResume of HomeFragment");
        super.onResume();
    }
    @Override
    public void onPause() {
        Log.e("DEBUG", "OnPause of HomeFragment");
        // Retrofit delivers a cancelled call to onFailure, which hides the bar; any earlier
        // request that call no longer refers to is not cancelled.
        call.cancel();
        super.onPause();
    }

}
