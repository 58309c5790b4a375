/*
 * Shows a paged, searchable list of box-out records fetched from a remote service, sending the
 * session's api token as a bearer header. onCreateView binds the views and asks for page 1 with an
 * empty search. Typing in the find field reloads page 1 for the new text, and scrolling near the
 * end appends the next page of the same text. getMyBoxOut replaces the shown list and layout
 * manager, while getMyBoxOutLoadMore appends to the shared colBoxOutData and puts back the saved
 * scroll position. The progress bar's visibility works as a busy flag: scrolling only starts a
 * page request while it is GONE.
 */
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
import com.pelvotra.primexadmin.BoxOutProcess;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.adapter.AdpBoxOut;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.models.ColBoxOut;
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
public class FrgBoxOut extends Fragment {

    private EditText EFrgBoxOutFind;
    private RecyclerView RcvFrgBoxOut;
    private TextView TvFrgBoxOut;
    private FloatingActionButton FabFrgBoxOut;
    private ProgressBar PbrFrgBox;
    private AdpBoxOut adpBoxOut;
    /**
     * The request most recently started by either loader. onPause cancels only this one.
     */
    private Call<ColRespone> call;
    private SessionManager sessionManager;
    /**
     * Rows on screen. getMyBoxOut replaces this list with the server's, and getMyBoxOutLoadMore
     * appends to it.
     */
    private ArrayList<ColBoxOut.BoxOutData> colBoxOutData = new ArrayList<>();
    /**
     * Assigned only when getMyBoxOut gets a successful page. The scroll listener reads positions
     * from it.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * totalpage and ipositionpage hold the last and current page numbers reported by the server.
     * visibleThreshold is how many rows from the end the next page is fetched.
     */
    private int totalItemCount, lastVisibleItem, totalpage, ipositionpage = 1, visibleThreshold = 5;
    /**
     * Scroll position captured on every scroll event and applied again after a page is appended,
     * so the list keeps its place when the adapter is replaced.
     */
    private Parcelable recyclerViewState;

    public FrgBoxOut() {
        // Required empty public constructor
    }

    /**
     * Sets up crash reporting and the session store that supplies the api token for every request.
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
        View view = inflater.inflate(R.layout.fragment_frg_box_out, container, false);

        // Must run before the listeners and getMyBoxOut below, which all use the view fields it
        // sets.
        assignViews(view);

        // The first load uses the field's starting page, 1, and no search term.
        getMyBoxOut("");

        EFrgBoxOutFind.addTextChangedListener(new TextWatcher() {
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
                    // The typed text is sent as the search. An empty field reloads with an empty
                    // search term.
                    if (editable.length() > 0){
                        getMyBoxOut(editable.toString());
                    }else {
                        getMyBoxOut("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        RcvFrgBoxOut.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positions come from mLayoutManager, the manager getMyBoxOut put on the list.
                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState(); // save recycleview state
                // While the bar is visible a request is in flight, so no second page request
                // starts until it answers.
                if (PbrFrgBox.getVisibility() == View.GONE){
                    // Fetches the next page once the last visible row is within visibleThreshold
                    // rows of the end. For example, with 20 rows loaded, reaching row index 15
                    // triggers it (20 <= 15 + 5). The next page is of the same search as the rows
                    // shown.
                    if (totalItemCount <= (lastVisibleItem + visibleThreshold)){
                        // More pages remain only while the server's last page is above the current
                        // one. For example, on page 2 of 3 one more page loads, and on page 3 of 3
                        // none does.
                        if (totalpage > ipositionpage){
                            getMyBoxOutLoadMore(EFrgBoxOutFind.getText().toString());
                        }
                    }
                }
            }
        });

        FabFrgBoxOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the box-out process screen. Nothing in this fragment reloads the list when
                // that screen closes.
                Intent intent = new Intent(getActivity(), BoxOutProcess.class);
                startActivity(intent);
            }
        });

        return view;
    }

    private void assignViews(View view) {
        EFrgBoxOutFind = view.findViewById(R.id.EFrgBoxOutFind);
        RcvFrgBoxOut = view.findViewById(R.id.RcvFrgBoxOut);
        PbrFrgBox = view.findViewById(R.id.PbrFrgBox);
        TvFrgBoxOut = view.findViewById(R.id.TvFrgBoxOut);
        FabFrgBoxOut = view.findViewById(R.id.FabFrgBoxOut);
    }

    /**
     * Asks for page ipositionpage of the given search and, on success, rebuilds the whole list:
     * new adapter, new vertical layout manager and page counters taken from the response. The
     * search watcher sets ipositionpage to 1 before calling.
     */
    private void getMyBoxOut(String search){

        PbrFrgBox.setVisibility(View.VISIBLE);

        call = PrimexConnection.GolekConn()
                .getDataBoxOut(
                        "Bearer " + sessionManager.getApiToken(),
                        search, ipositionpage
                );

        call.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {

                // The bar is hidden before the body is read, so any answer, even one that throws
                // below, lets scrolling start page loads again.
                PbrFrgBox.setVisibility(View.GONE);

                try {

                    if (response.isSuccessful()){

                        if (!response.body().isError()){

                            ColBoxOut colBoxOut = response.body().getColBoxOut();

                            // The list object is replaced rather than cleared, so later pages
                            // append to this response's rows.
                            colBoxOutData = colBoxOut.getData();

                            adpBoxOut = new AdpBoxOut(colBoxOutData, getActivity());

                            // A new layout manager for each first page puts the list back at the
                            // top for a new search.
                            mLayoutManager = new LinearLayoutManager(getActivity());

                            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                            RcvFrgBoxOut.setLayoutManager(mLayoutManager);

                            RcvFrgBoxOut.setHasFixedSize(true);

                            RcvFrgBoxOut.setItemAnimator(new DefaultItemAnimator());

                            RcvFrgBoxOut.setAdapter(adpBoxOut);

                            TvFrgBoxOut.setVisibility(View.GONE);

                            // For example, a response with current page 1 and last page 4 lets
                            // three more pages load by scrolling.
                            totalpage = colBoxOut.getLastPage();

                            ipositionpage = colBoxOut.getCurrentPage();

                        }else {

                            // An error answer, like an error status below, takes the earlier list
                            // off the screen and shows the no-data message in its place.
                            RcvFrgBoxOut.setAdapter(null);

                            TvFrgBoxOut.setText(getResources().getString(R.string.msgnodata));

                            TvFrgBoxOut.setVisibility(View.VISIBLE);

                        }

                    }else {

                        // A non-2xx HTTP status also takes the list off the screen and shows the
                        // no-data message.
                        RcvFrgBoxOut.setAdapter(null);

                        TvFrgBoxOut.setText(getResources().getString(R.string.msgnodata));

                        TvFrgBoxOut.setVisibility(View.VISIBLE);

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                // A network error or a cancelled call only logs and hides the bar, so the rows
                // already shown stay.
                Log.d("Body", t.toString());

                PbrFrgBox.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Appends the next page to colBoxOutData, puts a new adapter over the whole grown list and
     * restores the scroll state saved by onScrolled.
     */
    private void getMyBoxOutLoadMore(String search){

        // The call asks for the page after the last one loaded. Only a successful response moves
        // the page number, to the page the server reports, so a failed page is asked for again.

        PbrFrgBox.setVisibility(View.VISIBLE);

        call = PrimexConnection.GolekConn()
                .getDataBoxOut(
                        "Bearer " + sessionManager.getApiToken(),
                        search, ipositionpage + 1
                );

        call.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {

                PbrFrgBox.setVisibility(View.GONE);

                try {

                    // A non-2xx status changes nothing but the bar, so a later scroll asks for the
                    // same page again.
                    if (response.isSuccessful()){

                        if (!response.body().isError()){

                            ColBoxOut colBoxOut = response.body().getColBoxOut();

                            // Rows of earlier pages stay in their order, with the new page after
                            // them.
                            colBoxOutData.addAll(colBoxOut.getData());

                            Log.d("ArrayLength", String.valueOf(colBoxOutData.size()));

                            // A new adapter over the grown list is used instead of a change
                            // notice. The saved layout state below keeps the user's place.
                            adpBoxOut = new AdpBoxOut(colBoxOutData, getActivity());

                            RcvFrgBoxOut.setAdapter(adpBoxOut);

                            totalpage = colBoxOut.getLastPage();

                            ipositionpage = colBoxOut.getCurrentPage();

                            // Uses the state captured by the last onScrolled, so the view returns
                            // to the row the user had reached.
                            RcvFrgBoxOut.getLayoutManager().onRestoreInstanceState(recyclerViewState);

                            TvFrgBoxOut.setVisibility(View.GONE);

                        }else {

                            // An error answer here only changes the message text. The rows already
                            // loaded stay, and the message's visibility is left as it was.
                            TvFrgBoxOut.setText(getResources().getString(R.string.msgnodata));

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
        // A Retrofit call cancelled this way is answered through onFailure, which hides the bar.
        call.cancel();
        super.onPause();
    }
}
