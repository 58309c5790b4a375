/*
 * Shows the paged list of entries for one box, chosen by the box id and warehouse in the launching
 * intent, and sends the searches, checks, status updates and deletes made on those entries to the
 * PrimexConnection service. Each request shows the progress bar, and each of its callbacks hides
 * it again. A successful delete, a status update, or a search that returns an entry then calls
 * getMyBoxEntry for page 1 without a filter. That call rebuilds the adapter and layout manager and
 * resets the page counters from the response. The floating button's tag holds the mode: in mode 1,
 * typing or Enter searches the list. In mode 2, Enter runs a check, and several matches fill a
 * bottom sheet. Scrolling near the end appends the next page of the last search shown.
 */
package com.pelvotra.primexadmin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pelvotra.primexadmin.adapter.AdpBoxEntryMeta;
import com.pelvotra.primexadmin.adapter.AdpMessageBoxEntryMeta;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.models.ColBoxEntryMeta;
import com.pelvotra.primexadmin.models.ColRespone;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Medium;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BoxEntryMeta extends AppCompatActivity {
    private ImageView ImgBoxEntryMeta;
    private EditText EBoxEntryMeta;
    private RecyclerView RcvBoxEntryMeta;
    private ProgressBar PbrBoxEntryMet;
    private MyTextView_Roboto_Bold TvBoxEntryMet;
    private FloatingActionButton FabBoxEntryMeta;
    private Switch SwcBoxEntryMetar;
    private MyTextView_Roboto_Medium TvBoxEntryMetaTotalBox;
    private ImageView ImgBoxEntryMetaTotalBox;
    /**
     * Box whose entries are listed, read from the "Id" extra in onCreate; it is sent with every
     * request except the status update.
     */
    private int idbox = 0;
    /**
     * Warehouse from the "Warehouse" extra, sent only with the check and entry-search requests.
     */
    private String swarehouse = "";
    // The search of the list shown, whose next pages load-more asks for.
    private String ssearch = "";
    // Set while Enter clears the field, so that clearing does not reload the list.
    private boolean bclearing = false;
    private SessionManager sessionManager;
    /**
     * The first list backs the main RecyclerView and grows with each loaded page; the second holds
     * the matches of the last check shown in the bottom sheet.
     */
    private ArrayList<ColBoxEntryMeta.DataBoxEntryMeta> colBoxEntryMetas, colBoxMessageEntryMeta;
    private AdpBoxEntryMeta adpBoxEntryMeta;
    private AdpMessageBoxEntryMeta adpMessageBoxEntryMeta;
    /**
     * Set only by a successful getMyBoxEntry and read by the scroll listener to count items and
     * find the last visible one.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Current page and last page as the server last reported them; the load-more check compares
     * the two.
     */
    private int ipositionpage = 1, totalpage;
    private int lastVisibleItem, totalItemCount;
    /**
     * How many items from the end the last visible item may be before the next page is requested.
     */
    private int visibleThreshold = 5;
    /**
     * Passed to inflate as the parent, so the bottom sheet view is created without being attached
     * to any layout.
     */
    private final ViewGroup nullParent = null;
    private Dialog mBottomSheetDialog;
    /**
     * Scroll position taken on every scroll and put back after a page is appended.
     */
    private Parcelable recyclerViewState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Crashlytics reporting through Fabric before anything else in the activity runs.
        Fabric.with(this, new Crashlytics());
        sessionManager = new SessionManager(this);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing "Id" leaves idbox at 0, and a missing extras bundle keeps both
                // defaults.
                idbox = extras.getInt("Id");
                swarehouse = extras.getString("Warehouse");
                Log.d("IdBox", String.valueOf(idbox));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The layout must be set before assignViews, because findViewById searches this content
        // view.
        setContentView(R.layout.activity_box_entry_meta);

        // All view fields are used by the listeners set below, so they are looked up first.
        assignViews();

        // The layout's tag arrives as the String "1", so it is turned into the Integer it stands
        // for, which the mode checks below compare with. A missing tag throws here.
        FabBoxEntryMeta.setTag(Integer.valueOf((String) FabBoxEntryMeta.getTag()));
        // Mode 1 is shown in red from the start, matching the colour the toggle uses for it.
        if(FabBoxEntryMeta.getTag().equals(1)){
            FabBoxEntryMeta.setBackgroundTintList(ColorStateList.valueOf( Color.parseColor("#FF0000")));
        }
        // Toggles between list search mode (tag 1) and entry check mode (tag 2)
        FabBoxEntryMeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the tag between 1 and 2 and recolours the button, blue for 2 and
                // red for 1; every later handler reads the mode from this tag.
                if(FabBoxEntryMeta.getTag().equals(1)){
                    FabBoxEntryMeta.setBackgroundTintList(ColorStateList.valueOf( Color.parseColor("#2ebcff")));
                    FabBoxEntryMeta.setTag(2);

                }else {
                    FabBoxEntryMeta.setBackgroundTintList(ColorStateList.valueOf( Color.parseColor("#FF0000")));
                    FabBoxEntryMeta.setTag(1);
                }
            }
        });

        ImgBoxEntryMeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image only closes this activity.
                finish();
            }
        });
        // Loads page 1 unfiltered before the watcher is added, so this first request is not
        // triggered by the field.
        getMyBoxEntry(idbox,"");
        EBoxEntryMeta.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try{
                    // Only mode 1 searches while typing; in mode 2 the text waits for Enter.
                    if(FabBoxEntryMeta.getTag().equals(1) && !bclearing){
                        // Typed text is searched from page 1; an empty field reloads page 1
                        // unfiltered. The field cleared by Enter keeps the list Enter asked for.
                        if(s.length() > 0){
                            ipositionpage = 1;
                            getMyBoxEntry(idbox,s.toString());
                        }
                        else {
                            ipositionpage = 1;
                            getMyBoxEntry(idbox,"");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        EBoxEntryMeta.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so the key's release does not run the search or
                // check a second time.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Mode 2 checks the typed text; mode 1 searches the list from page 1 with it.
                    if(FabBoxEntryMeta.getTag().equals(2)){
                        getMyBoxCheckEntry(EBoxEntryMeta.getText().toString());
                    }else {
                        ipositionpage = 1;
                        getMyBoxEntry(idbox,EBoxEntryMeta.getText().toString());
                    }
                    // Clearing the field fires afterTextChanged, which must not send a page 1
                    // request with an empty search over the one sent above.
                    bclearing = true;
                    EBoxEntryMeta.setText("");
                    bclearing = false;
                    // Focus returns to the emptied field and the keyboard reopens, so the next
                    // code can be typed straight away.
                    showKeyboard(EBoxEntryMeta);
                    // Consuming Enter keeps the EditText from also acting on the key.
                    return true;
                }
                // All other keys go on to the field's normal handling.
                return false;
            }
        });
        RcvBoxEntryMeta.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // These counts come from the layout manager that getMyBoxEntry installed.
                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager
                        .findLastVisibleItemPosition();
                // The state is taken on each scroll, so getMyBoxLoadMore can restore the position
                // from just before its request.
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                // The progress bar doubles as the in-flight guard, since only GONE allows another
                // page request. With visibleThreshold 5, 20 items loaded and item 15 the last
                // visible, 20 <= 15 + 5 fires the next page of the search shown, but only while
                // pages remain after the current one. Because totalpage starts at 0, nothing loads
                // before the first response arrives.
                if (PbrBoxEntryMet.getVisibility() == View.GONE
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)
                        && totalpage > ipositionpage){
                    getMyBoxLoadMore(idbox,ssearch);
                }
            }
        });
        SwcBoxEntryMetar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the field opens the numeric keyboard; when unchecked, the text
                // keyboard. The text already typed is kept.
                if(isChecked){
                    EBoxEntryMeta.setInputType(InputType.TYPE_CLASS_NUMBER);
                }else {
                    EBoxEntryMeta.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        // Reloads without a search filter from page 1.
        ImgBoxEntryMetaTotalBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 1 is set first because getMyBoxEntry sends whatever ipositionpage holds.
                ipositionpage = 1;
                getMyBoxEntry(idbox,"");
            }
        });
    }

    private void assignViews() {
        ImgBoxEntryMeta = findViewById(R.id.ImgBoxEntryMeta);
        EBoxEntryMeta = findViewById(R.id.EBoxEntryMeta);
        RcvBoxEntryMeta = findViewById(R.id.RcvBoxEntryMeta);
        PbrBoxEntryMet = findViewById(R.id.PbrBoxEntryMet);
        TvBoxEntryMet = findViewById(R.id.TvBoxEntryMet);
        TvBoxEntryMetaTotalBox = findViewById(R.id.TvBoxEntryMetaTotalBox);
        FabBoxEntryMeta =  findViewById(R.id.FabBoxEntryMeta);
        SwcBoxEntryMetar = findViewById(R.id.SwcBoxEntryMetar);
        ImgBoxEntryMetaTotalBox = findViewById(R.id.ImgBoxEntryMetaTotalBox);

    }

    /**
     * Replaces the whole list with page ipositionpage for the given search; callers set
     * ipositionpage to 1 before calling. On success the response's current page and last page
     * replace the counters. For example, last page 3 and current page 1 let the scroll listener
     * ask for page 2.
     */
    private void getMyBoxEntry(int idBoxEntry,final String search) {
        PbrBoxEntryMet.setVisibility(View.VISIBLE);
        PrimexConnection.GolekConn().getBoxEntryMeta("Bearer "+sessionManager.getApiToken(),idBoxEntry,search,ipositionpage).enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                // Hiding the bar first also reopens the scroll listener's gate for load-more.
                PbrBoxEntryMet.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            ColBoxEntryMeta colboxentrymeta = response.body().getBoxEntryMetas();
                            colBoxEntryMetas = colboxentrymeta.getDataBoxEntryMetas();
                            // The search is stored only once its list is shown, so load-more keeps
                            // paging the list on screen even if a later request fails.
                            ssearch = search;
                            adpBoxEntryMeta = new AdpBoxEntryMeta(colBoxEntryMetas,BoxEntryMeta.this);
                            // A new layout manager is made on each load, and mLayoutManager is
                            // pointed at it for the scroll listener.
                            mLayoutManager = new LinearLayoutManager(BoxEntryMeta.this);
                            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            RcvBoxEntryMeta.setLayoutManager(mLayoutManager);
                            RcvBoxEntryMeta.setHasFixedSize(true);
                            RcvBoxEntryMeta.setItemAnimator(new DefaultItemAnimator());
                            RcvBoxEntryMeta.setAdapter(adpBoxEntryMeta);
                            TvBoxEntryMet.setVisibility(View.GONE);
                            // These replace any counts from earlier pages, so paging restarts from
                            // the server's view of this search.
                            totalpage = colboxentrymeta.getLastPage();
                            ipositionpage =colboxentrymeta.getCurrentPage();
                            // An empty page leaves the total label with its previous text.
                            if(colBoxEntryMetas.size() > 0){
                                TvBoxEntryMetaTotalBox.setText("TOTAL BOX :"+String.valueOf(colboxentrymeta.getTotal()));
                            }
                        } else {
                            // When the server's error flag is set, the no-data message is shown
                            // and the current list stays as it was.
                            TvBoxEntryMet.setText(getResources().getString(R.string.msgnodata));
                            TvBoxEntryMet.setVisibility(View.VISIBLE);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                // A network failure shows the same no-data message as a server error.
                PbrBoxEntryMet.setVisibility(View.GONE);
                TvBoxEntryMet.setText(getResources().getString(R.string.msgnodata));
                TvBoxEntryMet.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Asks the server about the typed code for this user, warehouse and box. Several matches are
     * offered in a bottom sheet. One match or none reloads the list. A server error shows the
     * server's message in a dialog.
     */
    private void getMyBoxCheckEntry(final String search){
        PbrBoxEntryMet.setVisibility(View.VISIBLE);
        PrimexConnection.GolekConn().getBoxEntryCheckMetaSearch("Bearer "+sessionManager.getApiToken(),sessionManager.getUserId(),swarehouse,idbox,search).enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                PbrBoxEntryMet.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            ColBoxEntryMeta colboxentrymeta = response.body().getBoxEntryMetas();
                            // Kept in its own list, so the main list's data is not touched by a
                            // check.
                            colBoxMessageEntryMeta = colboxentrymeta.getDataBoxEntryMetas();
                            // The decision below uses the server's total, not the size of the
                            // returned list.
                            int total =  colboxentrymeta.getTotal();
                            View sheetView = LayoutInflater.from(BoxEntryMeta.this)
                                    .inflate(R.layout.message_boxbottom,nullParent);
                            // A new dialog is built on every successful check and replaces the one
                            // held in mBottomSheetDialog.
                            mBottomSheetDialog = new Dialog(BoxEntryMeta.this,
                                    R.style.MaterialDialogSheet);
                            mBottomSheetDialog.setContentView(sheetView);
                            mBottomSheetDialog.setCancelable(true);
                            // The sheet fills the window and is anchored to the bottom.
                            mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                            mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
                            // More than one match: let the user choose the box
                            if(total > 1 ){
                                ImageView ImgMsgChooseBox = sheetView.findViewById(R.id.ImgMsgChooseBox);
                                RecyclerView RcvMsgChooseBox = sheetView.findViewById(R.id.RcvMsgChooseBox);
                                // The matches are shown through their own adapter, separate from
                                // the main list's adapter.
                                adpMessageBoxEntryMeta = new AdpMessageBoxEntryMeta(colBoxMessageEntryMeta,BoxEntryMeta.this);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BoxEntryMeta.this);
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                RcvMsgChooseBox.setLayoutManager(linearLayoutManager);
                                RcvMsgChooseBox.setHasFixedSize(true);
                                RcvMsgChooseBox.setItemAnimator(new DefaultItemAnimator());
                                RcvMsgChooseBox.setAdapter(adpMessageBoxEntryMeta);

                                ImgMsgChooseBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The close image only dismisses the sheet.
                                        mBottomSheetDialog.dismiss();
                                    }
                                });

                                mBottomSheetDialog.show();
                            }
                            else {
                                // With a total of 0 or 1, no choice is needed, and the list is
                                // reloaded from page 1 without a filter.
                                ipositionpage = 1;
                                getMyBoxEntry(idbox,"");
                            }

                        } else {
                            // AskOption only builds the dialog, so it is shown here.
                            AskOption(response.body().getMessage()).show();
                            Log.d("MESSAGE",response.body().getMessage());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                PbrBoxEntryMet.setVisibility(View.GONE);
                TvBoxEntryMet.setText(getResources().getString(R.string.msgnodata));
            }
        });
    }

    /**
     * Searches the given text for this user, warehouse and box, then reloads the list or explains
     * why not. It reads mBottomSheetDialog, which exists only after a successful check has built
     * it.
     */
    public void getMyBoxEntrySearch(final String search){
        if (mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
        // In mode 1 this clearing fires afterTextChanged, which itself requests page 1 unfiltered.
        EBoxEntryMeta.setText("");
        PbrBoxEntryMet.setVisibility(View.VISIBLE);
        PrimexConnection.GolekConn().getBoxEntryMetaSearch("Bearer "+sessionManager.getApiToken(),sessionManager.getUserId(),swarehouse,idbox,search).enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                PbrBoxEntryMet.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            // A returned search entry counts as success: the list is reloaded and
                            // the server's message is shown as a toast. Without one, the message
                            // is shown in a dialog.
                            if(response.body().getSearchBoxEntry() != null){
                                ipositionpage = 1;
                                getMyBoxEntry(idbox,"");
                                Toast.makeText(BoxEntryMeta.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            }
                            else {
                                AskOption(response.body().getMessage()).show();
                            }

                        } else {
                            AskOption(response.body().getMessage()).show();
                            Log.d("MESSAGE",response.body().getMessage());
                        }
                        // The server message is logged for every successful HTTP response, whether
                        // or not its error flag is set.
                        Log.d("MESSAGE",response.body().getMessage());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                PbrBoxEntryMet.setVisibility(View.GONE);
                TvBoxEntryMet.setText(getResources().getString(R.string.msgnodata));
            }
        });
    }

    /**
     * Builds an info dialog whose only button closes it; callers must call show on the result.
     */
    private AlertDialog AskOption(String msg)
    {
        return new AlertDialog.Builder(this)
                .setTitle("INFO")
                .setMessage(msg)
                .setIcon(R.drawable.ic_primex)
                .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

    }

    /**
     * Asks for confirmation with the entry's box code in the message. Only the positive button
     * sends the destroyBoxEntryMeta request for this user, box and entry id. On success the list
     * is reloaded from page 1.
     */
    public void destroyBoxEntryMeta(final ColBoxEntryMeta.DataBoxEntryMeta colBoxEntryMeta, final int position){
        new AlertDialog.Builder(this)
                .setTitle("PERINGATAN")
                .setMessage("Yakin Ingin Hapus Box "+colBoxEntryMeta.getBoxCode())
                .setIcon(R.drawable.ic_primex)
                .setPositiveButton("HAPUS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        PbrBoxEntryMet.setVisibility(View.VISIBLE);
                        // The entry is identified by its own id together with the box and user.
                        PrimexConnection.GolekConn().destroyBoxEntryMeta("Bearer "+sessionManager.getApiToken(),sessionManager.getUserId(),idbox,colBoxEntryMeta.getId()).enqueue(new Callback<ColRespone>() {
                            @Override
                            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                                PbrBoxEntryMet.setVisibility(View.GONE);
                                try {
                                    if (response.isSuccessful()) {
                                        if (!response.body().isError()) {
                                            Log.d("ArrayLength",String.valueOf(colBoxEntryMetas.size()));
                                            // After the change the list starts again from page 1,
                                            // unfiltered, so the page counters match the new data.
                                            ipositionpage = 1;
                                            getMyBoxEntry(idbox,"");
                                        } else {
                                            TvBoxEntryMet.setText(getResources().getString(R.string.msgnodata));
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ColRespone> call, Throwable t) {
                                Log.d("Body", t.toString());
                                PbrBoxEntryMet.setVisibility(View.GONE);
                                TvBoxEntryMet.setText(getResources().getString(R.string.msgnodata));
                            }
                        });
                        // The dialog closes as soon as the request is queued, without waiting for
                        // the reply.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * Appends the page after ipositionpage for the given search to the list already shown.
     */
    private  void getMyBoxLoadMore(int idBoxEntry,final String search) {
        // The page after the current one is asked for. Only the response moves the page number on,
        // to the server's current page, so a failed call asks for the same page next time.
        PbrBoxEntryMet.setVisibility(View.VISIBLE);
        PrimexConnection.GolekConn().getBoxEntryMeta("Bearer "+sessionManager.getApiToken(),idBoxEntry,search,ipositionpage + 1).enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                PbrBoxEntryMet.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            ColBoxEntryMeta colboxentrymeta = response.body().getBoxEntryMetas();
                            Log.d("ArrayLength", String.valueOf(colBoxEntryMetas.size()));

                            // The new page's items are appended to the same list object, so
                            // earlier pages stay in front of them.
                            colBoxEntryMetas.addAll(colboxentrymeta.getDataBoxEntryMetas());
                            // A new adapter over the grown list is set, which lays the list out
                            // again.
                            adpBoxEntryMeta = new AdpBoxEntryMeta(colBoxEntryMetas, BoxEntryMeta.this);
                            RcvBoxEntryMeta.setAdapter(adpBoxEntryMeta);
                            TvBoxEntryMet.setVisibility(View.GONE);
                            // The counters move to the page just received, so the scroll listener
                            // asks for the following page next.
                            totalpage = colboxentrymeta.getLastPage();
                            ipositionpage =colboxentrymeta.getCurrentPage();
                            // Restores the position saved in onScrolled just before this request,
                            // so the user stays where they were instead of at the start of the
                            // list.
                            RcvBoxEntryMeta.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                        } else {
                            TvBoxEntryMet.setText(getResources().getString(R.string.msgnodata));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                PbrBoxEntryMet.setVisibility(View.GONE);
                TvBoxEntryMet.setText(getResources().getString(R.string.msgnodata));
            }
        });
    }

    /**
     * Sends the entry's id, the new status and the message flag for this user. On success the list
     * is reloaded from page 1, unfiltered, so the changed entry is shown with its new status.
     */
    public void updateStatusBoxEntryMeta(ColBoxEntryMeta.DataBoxEntryMeta colBoxEntryMeta, String status,boolean message){
        PbrBoxEntryMet.setVisibility(View.VISIBLE);
        PrimexConnection.GolekConn().updateStatusBoxEntryMeta("Bearer "+sessionManager.getApiToken(),sessionManager.getUserId(),colBoxEntryMeta.getId(),status,message).enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                PbrBoxEntryMet.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            Log.d("ArrayLength",String.valueOf(colBoxEntryMetas.size()));
                            ipositionpage = 1;
                            getMyBoxEntry(idbox,"");
                        } else {
                            TvBoxEntryMet.setText(getResources().getString(R.string.msgnodata));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                PbrBoxEntryMet.setVisibility(View.GONE);
                TvBoxEntryMet.setText(getResources().getString(R.string.msgnodata));
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy, so its font handling applies to the views
        // inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }
    /**
     * Focuses the field, then opens the soft keyboard for it 200 ms later from a task posted to
     * the view.
     */
    private void showKeyboard(final EditText ettext){
        ettext.requestFocus();
        ettext.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is both toggled and forced open for the field, after focus is
                // requested again.
                keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                ettext.requestFocus();
                keyboard.showSoftInput(ettext, InputMethodManager.SHOW_FORCED);
            }
        }, 200);
    }

}
