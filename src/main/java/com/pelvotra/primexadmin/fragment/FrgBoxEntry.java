package com.pelvotra.primexadmin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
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
import com.pelvotra.primexadmin.BoxEntryProcess;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.adapter.AdpBoxEntry;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.models.ColBoxEntry;
import com.pelvotra.primexadmin.models.ColRespone;
import com.pelvotra.primexadmin.utils.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows box entries from the server in a paged list with a search field, plus a button that opens
 * BoxEntryProcess. The first page loads as soon as the view is created.
 */
public class FrgBoxEntry extends Fragment {

    private ArrayList<ColBoxEntry.DataBoxEntry> colDataBox = new ArrayList<>();
    private AdpBoxEntry adpBoxEntry;
    private Call<ColRespone> call;
    private SessionManager sessionManager;

    private ProgressBar PbrFrgBoxEntry;
    private RecyclerView RcvFrgBoxEntry;
    private TextView TvFrgBoxEntry;
    private EditText EFrgBoxEntryFind;
    private FloatingActionButton FabFrgBoxEntry;

    private LinearLayoutManager mLayoutManager;
    /**
     * ipositionpage starts at 1 and is then taken from the server's current page; totalpage comes
     * from its last page. visibleThreshold is how many rows from the end start the next load.
     */
    private int ipositionpage = 1, lastVisibleItem, totalItemCount,visibleThreshold = 5, totalpage;
    private Parcelable recyclerViewState;

    public FrgBoxEntry() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(getActivity(), new Crashlytics());
        sessionManager = new SessionManager(getActivity());
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frg_box_entry, container, false);
        assignViews(view);
        getMyBoxEntry("");
        EFrgBoxEntryFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // A new search, like a cleared field, starts again from page 1.
                    ipositionpage = 1;
                    // A non-empty field is sent as the search; a cleared one fetches the
                    // unfiltered list.
                    if (editable.length() > 0) {
                        getMyBoxEntry(editable.toString());
                    } else {
                        getMyBoxEntry("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        });


        RcvFrgBoxEntry.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager
                        .findLastVisibleItemPosition();
                // Saved on every scroll so the load-more response can put the list back where it
                // was after swapping adapters.
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                // The hidden progress bar is the only guard against a second request while one is
                // running. With 20 rows and row 15 last visible, 20 <= 15 + 5 starts a load, as
                // long as pages remain (totalpage > ipositionpage). The next page is of the same
                // search as the rows shown.
                if (PbrFrgBoxEntry.getVisibility() == View.GONE && totalItemCount <= (lastVisibleItem + visibleThreshold)
                        && totalpage > ipositionpage) {
                    getMyBoxEntryLoadMore(EFrgBoxEntryFind.getText().toString());
                }
            }
        });


        // onResume reloads the list only when onPause cancelled its request, so it is not
        // reloaded when the user returns from BoxEntryProcess.
        FabFrgBoxEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BoxEntryProcess.class);
                startActivity(intent);
            }

        });
        return view;
    }

    private void assignViews(View view){
        EFrgBoxEntryFind = view.findViewById(R.id.EFrgBoxEntryFind);
        RcvFrgBoxEntry = view.findViewById(R.id.RcvFrgBoxEntry);
        PbrFrgBoxEntry = view.findViewById(R.id.PbrFrgBoxEntry);
        TvFrgBoxEntry = view.findViewById(R.id.TvFrgBoxEntry);
        FabFrgBoxEntry = view.findViewById(R.id.FabFrgBoxEntry);
    }

    private void getMyBoxEntry(String Query){
        PbrFrgBoxEntry.setVisibility(View.VISIBLE);
        // A request still running, of an earlier search or a next page, is cancelled, so its late
        // answer can't replace or join this one's.
        if (call != null) {
            call.cancel();
        }
        call = PrimexConnection.GolekConn().getDataBoxEntry("Bearer " + sessionManager.getApiToken(), Query, ipositionpage);
        call.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                // Hidden before parsing so that an error body or exception never leaves further
                // loading blocked.
                PbrFrgBoxEntry.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            ColBoxEntry colBox = response.body().getColBoxEntry();
                            // This replaces the list rather than appending to it. The scroll
                            // listener reads mLayoutManager, which is created only here, so it has
                            // a value only after the first successful response.
                            colDataBox = colBox.getData();
                            adpBoxEntry = new AdpBoxEntry(colDataBox, getActivity());
                            mLayoutManager = new LinearLayoutManager(getActivity());
                            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            RcvFrgBoxEntry.setLayoutManager(mLayoutManager);
                            RcvFrgBoxEntry.setHasFixedSize(true);
                            RcvFrgBoxEntry.setItemAnimator(new DefaultItemAnimator());
                            RcvFrgBoxEntry.setAdapter(adpBoxEntry);
                            TvFrgBoxEntry.setVisibility(View.GONE);
                            totalpage = colBox.getLastPage();
                            // The server's page numbers replace the local counter so the next
                            // load-more asks for the page after this one.
                            ipositionpage = colBox.getCurrentPage();

                        } else {
                            // An error answer, like a failed request below, takes the earlier
                            // list off the screen and shows the no-data label.
                            RcvFrgBoxEntry.setAdapter(null);
                            TvFrgBoxEntry.setText(getResources().getString(R.string.msgnodata));
                            TvFrgBoxEntry.setVisibility(View.VISIBLE);
                        }
                    } else {
                        RcvFrgBoxEntry.setAdapter(null);
                        TvFrgBoxEntry.setText(getResources().getString(R.string.msgnodata));
                        TvFrgBoxEntry.setVisibility(View.VISIBLE);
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
                    PbrFrgBoxEntry.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getMyBoxEntryLoadMore(String Query){
        // Asks for the page after the one loaded; only a successful response moves the counter,
        // to the server's current page, so a failed request leaves no page skipped.
        PbrFrgBoxEntry.setVisibility(View.VISIBLE);
        call = PrimexConnection.GolekConn().getDataBoxEntry("Bearer " + sessionManager.getApiToken(), Query, ipositionpage + 1);
        call.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                PbrFrgBoxEntry.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            ColBoxEntry colBox = response.body().getColBoxEntry();
                            // Appends to the list already shown, then builds a new adapter over
                            // the combined list.
                            colDataBox.addAll(colBox.getData());
                            adpBoxEntry = new AdpBoxEntry(colDataBox, getActivity());
                            RcvFrgBoxEntry.setAdapter(adpBoxEntry);
                            totalpage = colBox.getLastPage();
                            ipositionpage = colBox.getCurrentPage();
                            // Setting a new adapter resets the scroll position, so the state saved
                            // in onScrolled is restored.
                            RcvFrgBoxEntry.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                            TvFrgBoxEntry.setVisibility(View.GONE);
                        } else {
                            TvFrgBoxEntry.setText(getResources().getString(R.string.msgnodata));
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
                    PbrFrgBoxEntry.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onResume() {
        Log.e("DEBUG", "onResume of HomeFragment");
        super.onResume();
        // A request that onPause cancelled left the bar showing: the list is asked for again,
        // from page 1 of the search shown.
        if (call.isCanceled() && PbrFrgBoxEntry.getVisibility() == View.VISIBLE) {
            ipositionpage = 1;
            getMyBoxEntry(EFrgBoxEntryFind.getText().toString());
        }
    }
    @Override
    public void onPause() {
        Log.e("DEBUG", "OnPause of HomeFragment");
        // call is first set by getMyBoxEntry during onCreateView, so it exists here. A cancelled
        // request ends in onFailure, which leaves the progress bar showing, so the list is not
        // updated while paused and onResume asks for it again.
        call.cancel();
        super.onPause();
    }

}
