/*
 * Runs a screen that lists the boxes for one id taken from the launching intent, fetched page by
 * page from the server with the session's API token, and lets the user filter, check, pick or
 * delete boxes. A floating button switches between mode 1, where Enter reloads the list filtered
 * by the typed text, and mode 2, where Enter sends the text to a check request whose several
 * matches are offered in a bottom sheet. A second full-screen sheet lists old boxes with its own
 * search, paging fields and progress bar, and picking one there feeds its code through a
 * mode-dependent path like Enter's. Both lists page the same way: a first load replaces the rows,
 * scrolling near the end requests the next page and appends it, and after each success the
 * server's page numbers overwrite the local counters. A visible progress bar blocks further
 * load-more requests until the running one finishes.
 */
package com.pelvotra.primexadmin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pelvotra.primexadmin.adapter.AdpBoxOldTime;
import com.pelvotra.primexadmin.adapter.AdpBoxOutMeta;
import com.pelvotra.primexadmin.adapter.AdpMessageBoxOutMeta;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.models.ColBoxOldTime;
import com.pelvotra.primexadmin.models.ColBoxOutMeta;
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

public class BoxOutMeta extends AppCompatActivity {
    /**
     * A typed null passed as the parent when inflating the sheet layouts, so each sheet view is
     * built detached and is attached later by Dialog.setContentView.
     */
    private final ViewGroup nullParent = null;
    /**
     * ipositionpage is the page last loaded and starts at 1; load-more asks for the one after it.
     * visibleThreshold is how many rows from the end the list may get before the next page is
     * fetched.
     */
    private int idbox = 0,
            totalpage, ipositionpage = 1, visibleThreshold = 5, lastVisibleItem, totalItemCount;
    private ImageView ImgBoxOutMeta;
    private MyTextView_Roboto_Bold TvBoxOutMeta;
    private MyTextView_Roboto_Medium TvBoxOutMetaTotalBox;
    private EditText EBoxOutMeta;
    private RecyclerView RcvBoxOutMeta;
    private ProgressBar PbrBoxOutMeta;
    private AdpBoxOutMeta adpBoxOutMeta;
    private AdpMessageBoxOutMeta adpMessageBoxOutMeta;
    private LinearLayoutManager mLayoutManager;
    /**
     * Rows of the main list. Each first load replaces this list and load-more appends to it, so it
     * is null until the first successful load.
     */
    private ArrayList<ColBoxOutMeta.DataBoxMeta> colBoxOutMetas;
    /**
     * Matches returned by the latest check request, shown in the choice sheet when there is more
     * than one.
     */
    private ArrayList<ColBoxOutMeta.DataBoxMeta> colMessageBoxOutMetas;


    private SessionManager sessionManager;
    /**
     * Scroll state saved on every scroll event and restored after load-more swaps in a new
     * adapter, so the appended list does not jump back to the top.
     */
    private Parcelable recyclerViewState;
    private FloatingActionButton FabBoxOutyMeta;
    private Switch SwcBoxOutMeta;
    /**
     * Value of the "Drivers" intent extra, sent with every search and check request.
     */
    private String sdrivers = "";
    // The search of the list shown, whose next pages load-more asks for.
    private String sSearchBox = "";
    /**
     * The first is the choice sheet from the latest check, which getMyBoxOutSearch closes; the
     * second is the old-box sheet, which selectBoxOldTime closes.
     */
    private Dialog mBottomSheetDialog, mBottomSheetDialogOldBox;

    //Message Old Box
    private ImageView ImgMsgBoxOldTimeClose, ImgBoxOutMetaTotalBoxOldTime, ImgBoxOutTotalBox;
    private EditText EMsgBoxOldTimeFind;
    private RecyclerView RcvMsgBoxOldTime;
    private ProgressBar PbrMsgBoxOldTime;
    /**
     * Paging fields for the old-box sheet, kept apart from the main list's so the two lists page
     * independently.
     */
    private int visibleThresholdOldTime = 5, lastVisibleItemOldTime, totalItemCountOldTime;
    private int totalpageOldTime, ipositionpageOldTime = 1;
    private LinearLayoutManager mLayoutManagerOldTime;
    private Parcelable recyclerViewStateOldTime;
    private AdpBoxOldTime adpBoxOldTime;
    /**
     * Starts as an empty list and is replaced by each first load of the old-box sheet; load-more
     * appends to whichever list is current.
     */
    private ArrayList<ColBoxOldTime.Data> colDataBoxOldTime = new ArrayList<>();
    private TextView TvMsgBoxOldTime, TvMsgBoxTimeTotalBox;
    /**
     * Holds the latest old-box request, whether a first load or a load-more.
     */
    private Call<ColRespone> call;
    /**
     * Search text of the old-box list, used by both its first load and its load-more so that
     * paging stays within one filter.
     */
    private String sSearchBoxOld = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the extras are read and the layout is set, so failures
        // in the rest of onCreate are covered too.
        Fabric.with(this, new Crashlytics());

        // Supplies the API token used in every request's Bearer header and the user id sent with
        // search, check and delete requests.
        sessionManager = new SessionManager(this);

        try {
            // With no extras, idbox stays 0 and sdrivers stays empty; with extras but no "Drivers"
            // key, Bundle.getString gives null instead.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                idbox = extras.getInt("Id");
                sdrivers = extras.getString("Drivers");
                Log.d("IdBox", String.valueOf(idbox));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must come before assignViews, as findViewById only finds views of the content view once
        // it is set.
        setContentView(R.layout.activity_box_out_meta);

        assignViews();

        // The tag is compared with Integer values, so the layout's String "1" is turned into the
        // Integer it stands for. The screen starts red in search mode (1), as the click below
        // pairs red with 1 and blue with check mode (2).
        FabBoxOutyMeta.setTag(Integer.valueOf((String) FabBoxOutyMeta.getTag()));
        if (FabBoxOutyMeta.getTag().equals(1)) {
            FabBoxOutyMeta.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF0000")));
        }

        FabBoxOutyMeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode: tag 1 becomes 2 with blue, and any other tag becomes 1
                // with red.
                if (FabBoxOutyMeta.getTag().equals(1)) {
                    FabBoxOutyMeta.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#2ebcff")));
                    FabBoxOutyMeta.setTag(2);
                } else {
                    FabBoxOutyMeta.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF0000")));
                    FabBoxOutyMeta.setTag(1);
                }
            }
        });

        ImgBoxOutMeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // ipositionpage still holds its initial 1 here, so the first request is page 1 with no
        // filter.
        getMyBoxOutMeta(idbox, "");

        EBoxOutMeta.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (FabBoxOutyMeta.getTag().equals(1)) {
                        if (s.length() > 1) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        EBoxOutMeta.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled and consumed by returning true; its key-up
                // and every other key fall through with false to the field's normal handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // In mode 2 the text goes to the check request; in mode 1 the list is reloaded
                    // from page 1 filtered by the text.
                    if (FabBoxOutyMeta.getTag().equals(2)) {
                        getMyCheckBoxOutMeta(EBoxOutMeta.getText().toString());
                    } else {
                        ipositionpage = 1;
                        getMyBoxOutMeta(idbox, EBoxOutMeta.getText().toString());
                    }

                    // The field is cleared right after the request is queued, because the text has
                    // already been passed by value to the request.
                    EBoxOutMeta.setText("");

                    // Keeps focus and the soft keyboard on the field, ready for the next entry.
                    showKeyboard(EBoxOutMeta);
                    return true;
                }
                return false;
            }
        });

        RcvBoxOutMeta.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The item count, last visible position and scroll state are read on every scroll
                // event, even when no page is fetched, so recyclerViewState always holds the
                // latest position.
                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();

                // The progress bar doubles as a busy flag: while any main-list request is running
                // it is visible, so repeated scroll events cannot queue a second load-more.
                if (PbrBoxOutMeta.getVisibility() == View.GONE) {
                    // Example: with 20 rows loaded and row 15 the last visible, 20 <= 15 + 5 holds
                    // and the next page may be fetched; with row 14 the last visible, 20 <= 19
                    // fails and nothing is fetched.
                    if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Example: with totalpage 3 and ipositionpage 2, page 3 is requested; on
                        // the last page (3 and 3) nothing is, as no page remains.
                        if (totalpage > ipositionpage) {
                            // Load-more asks for the next page of the search shown.
                            getMyBoxLoadMore(idbox, sSearchBox);
                        }
                    }
                }
            }
        });

        // Checked switches the field to a number keyboard and unchecked back to plain text; the
        // field keeps any text it already holds.
        SwcBoxOutMeta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    EBoxOutMeta.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    EBoxOutMeta.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        ImgBoxOutTotalBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the whole list from page 1.
                ipositionpage = 1;
                getMyBoxOutMeta(idbox, "");
            }
        });

        // Opens the old-box sheet, which builds a new dialog and starts its own first load each
        // time.
        ImgBoxOutMetaTotalBoxOldTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageBoxOldTime();
            }
        });
    }

    /**
     * Binds the main screen's views; the old-box sheet's views are bound separately, each time the
     * sheet is built.
     */
    private void assignViews() {
        ImgBoxOutMeta = findViewById(R.id.ImgBoxOutMeta);
        ImgBoxOutMetaTotalBoxOldTime = findViewById(R.id.ImgBoxOutMetaTotalBoxOldTime);
        EBoxOutMeta = findViewById(R.id.EBoxOutMeta);
        RcvBoxOutMeta = findViewById(R.id.RcvBoxOutMeta);
        PbrBoxOutMeta = findViewById(R.id.PbrBoxOutMeta);
        TvBoxOutMeta = findViewById(R.id.TvBoxOutMeta);
        TvBoxOutMetaTotalBox = findViewById(R.id.TvBoxOutMetaTotalBox);
        FabBoxOutyMeta = findViewById(R.id.FabBoxOutyMeta);
        SwcBoxOutMeta = findViewById(R.id.SwcBoxOutMeta);
        ImgBoxOutTotalBox = findViewById(R.id.ImgBoxOutTotalBox);
    }

    /**
     * Loads one page of the main list and replaces the rows, adapter and layout manager with it.
     * It reads ipositionpage as the page to fetch, so each caller sets it to 1 first for a fresh
     * list.
     */
    private void getMyBoxOutMeta(int id, String sSearch) {
        PbrBoxOutMeta.setVisibility(View.VISIBLE);
        PrimexConnection.GolekConn().getBoxOutMeta("Bearer " + sessionManager.getApiToken(), id, sSearch, ipositionpage).enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                // The bar is hidden before the body is parsed, so load-more is unblocked even if
                // parsing throws below.
                PbrBoxOutMeta.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            ColBoxOutMeta boxOutMeta = response.body().getBoxOutMeta();
                            colBoxOutMetas = boxOutMeta.getData();
                            // The search is recorded only on success, so when a new search fails,
                            // load-more keeps paging the search still on screen.
                            sSearchBox = sSearch;
                            Log.d("ArrayLength", String.valueOf(colBoxOutMetas.size()));
                            // A new adapter and layout manager are made each time, which puts the
                            // list back at the top; the scroll listener reads this new
                            // mLayoutManager from then on.
                            adpBoxOutMeta = new AdpBoxOutMeta(colBoxOutMetas, BoxOutMeta.this);
                            mLayoutManager = new LinearLayoutManager(BoxOutMeta.this);
                            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            RcvBoxOutMeta.setLayoutManager(mLayoutManager);
                            RcvBoxOutMeta.setHasFixedSize(true);
                            RcvBoxOutMeta.setItemAnimator(new DefaultItemAnimator());
                            RcvBoxOutMeta.setAdapter(adpBoxOutMeta);
                            TvBoxOutMeta.setVisibility(View.GONE);
                            // The server's page numbers overwrite the local ones.
                            totalpage = boxOutMeta.getLastPage();
                            ipositionpage = boxOutMeta.getCurrentPage();
                            // An empty result leaves the total text as it was from the previous
                            // load.
                            if (colBoxOutMetas.size() > 0) {
                                TvBoxOutMetaTotalBox.setText("TOTAL BOX :" + String.valueOf(boxOutMeta.getTotal()));
                            }
                        } else {
                            // A server-side error keeps the current rows and only shows the
                            // no-data message above them.
                            TvBoxOutMeta.setText(getResources().getString(R.string.msgnodata));
                            TvBoxOutMeta.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                PbrBoxOutMeta.setVisibility(View.GONE);
                TvBoxOutMeta.setText(getResources().getString(R.string.msgnodata));
                TvBoxOutMeta.setVisibility(View.VISIBLE);
            }
        });
    }


    private void getMyBoxLoadMore(int id, String sSearch) {
        // The page after the current one is asked for. Only a successful response moves the page
        // counter on, to the server's current page, so a failed page is asked for again.
        PbrBoxOutMeta.setVisibility(View.VISIBLE);
        // Example: with ipositionpage 2 this asks for page 3, and if the server answers with
        // current page 3, ipositionpage becomes 3.
        PrimexConnection.GolekConn().getBoxOutMeta("Bearer " + sessionManager.getApiToken(), id, sSearch, ipositionpage + 1).enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                PbrBoxOutMeta.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            ColBoxOutMeta boxOutMeta = response.body().getBoxOutMeta();
                            Log.d("ArrayLength", String.valueOf(colBoxOutMetas.size()));
                            // colBoxOutMetas must already hold a loaded page here. The first
                            // load is what creates it.
                            colBoxOutMetas.addAll(boxOutMeta.getData());
                            // Setting a new adapter on the enlarged list scrolls the view back to
                            // the top, which the restore below undoes.
                            adpBoxOutMeta = new AdpBoxOutMeta(colBoxOutMetas, BoxOutMeta.this);
                            RcvBoxOutMeta.setAdapter(adpBoxOutMeta);
                            TvBoxOutMeta.setVisibility(View.GONE);
                            totalpage = boxOutMeta.getLastPage();
                            ipositionpage = boxOutMeta.getCurrentPage();
                            // Puts the view back at the position saved by the last scroll event,
                            // near the point where the user set off the load.
                            RcvBoxOutMeta.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                        } else {
                            TvBoxOutMeta.setText(getResources().getString(R.string.msgnodata));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                PbrBoxOutMeta.setVisibility(View.GONE);
                TvBoxOutMeta.setText(getResources().getString(R.string.msgnodata));
            }
        });
    }

    /**
     * Sends the text as a search for this box id, user and driver. Success with a result reloads
     * the main list from page 1 and toasts the server's message, and any other answer shows the
     * message in a dialog.
     */
    public void getMyBoxOutSearch(String sSearch) {
        // Closes the choice sheet left open by a check request before the search runs.
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
        PbrBoxOutMeta.setVisibility(View.VISIBLE);
        PrimexConnection.GolekConn().getBoxOutMetaSearch("Bearer " + sessionManager.getApiToken(), sessionManager.getUserId(), sdrivers, idbox, sSearch).enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                PbrBoxOutMeta.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            // A successful body with no search result is still shown to the user
                            // as a message, the same way as a server-side error.
                            if (response.body().getColBoxOutMetaSearch() != null) {
                                ipositionpage = 1;
                                getMyBoxOutMeta(idbox, "");
                                Toast.makeText(BoxOutMeta.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            } else {
                                AskOption(response.body().getMessage()).show();
                            }
                        } else {
                            AskOption(response.body().getMessage()).show();
                            Log.d("MESSAGE", response.body().getMessage());
                        }
                        // Logged for every successful HTTP response, whatever branch ran above.
                        Log.d("MESSAGE", response.body().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("BodyOut", t.toString());
                PbrBoxOutMeta.setVisibility(View.GONE);
                TvBoxOutMeta.setText(getResources().getString(R.string.msgnodata));
            }
        });
    }

    //Dialog Alert
    private AlertDialog AskOption(String msg) {
        // Builds the dialog without showing it; each caller calls show() on the result. Its only
        // button just closes it.
        return new AlertDialog.Builder(this)
                //set message, title, and icon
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
     * Asks for confirmation, naming the box code, and only on "HAPUS" sends the delete request for
     * the row's id. "BATAL" closes the dialog without a request.
     */
    public void destroyBoxOutMeta(final ColBoxOutMeta.DataBoxMeta colboxmeta, int i) {
        new AlertDialog.Builder(this)
                .setTitle("PERINGATAN")
                .setMessage("Yakin Ingin Hapus Box " + colboxmeta.getBoxCode())
                .setIcon(R.drawable.ic_primex)
                .setPositiveButton("HAPUS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The spinner is shown when the delete is confirmed, which also blocks
                        // load-more on the main list until the answer comes.
                        PbrBoxOutMeta.setVisibility(View.VISIBLE);
                        Log.d("IdBem", String.valueOf(colboxmeta.getId()));
                        PrimexConnection.GolekConn().destroyBoxOutMeta("Bearer " + sessionManager.getApiToken(), sessionManager.getUserId(), colboxmeta.getId()).enqueue(new Callback<ColRespone>() {
                            @Override
                            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                                PbrBoxOutMeta.setVisibility(View.GONE);
                                try {
                                    if (response.isSuccessful()) {
                                        if (!response.body().isError()) {
                                            Log.d("ArrayLength", String.valueOf(colBoxOutMetas.size()));
                                            // After a delete the list is reloaded from page 1
                                            // without a filter, so page counters and the total
                                            // match the server again.
                                            ipositionpage = 1;
                                            getMyBoxOutMeta(idbox, "");
                                        } else {
                                            TvBoxOutMeta.setText(getResources().getString(R.string.msgnodata));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ColRespone> call, Throwable t) {
                                Log.d("Body", t.toString());
                                PbrBoxOutMeta.setVisibility(View.GONE);
                                TvBoxOutMeta.setText(getResources().getString(R.string.msgnodata));
                            }
                        });
                        // The dialog closes right after the request is queued, without waiting for
                        // the answer.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the font attributes it handles apply to views
        // inflated by this screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Gives the field focus now and opens the soft keyboard 200 ms later on the field's message
     * queue, after the current key or click handling has ended.
     */
    private void showKeyboard(final EditText ettext) {
        ettext.requestFocus();
        ettext.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // force the soft keyboard open
                keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                ettext.requestFocus();
                keyboard.showSoftInput(ettext, InputMethodManager.SHOW_FORCED);
            }
        }, 200);
    }

    /**
     * Builds a new full-screen dialog from the old-box layout each time it is called and shows it.
     * Binding its views also starts the list's first load.
     */
    private void messageBoxOldTime() {
        View sheetView = LayoutInflater.from(this).inflate(R.layout.msg_box_oldtime, nullParent);
        mBottomSheetDialogOldBox = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialogOldBox.setContentView(sheetView);
        mBottomSheetDialogOldBox.setCancelable(true);
        // The window fills the screen and is pinned to the bottom, so the sheet covers the whole
        // activity.
        mBottomSheetDialogOldBox.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mBottomSheetDialogOldBox.getWindow().setGravity(Gravity.BOTTOM);
        assignViewsMessageBottom(sheetView);
        ImgMsgBoxOldTimeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogOldBox.dismiss();
            }
        });

        mBottomSheetDialogOldBox.show();
    }

    /**
     * Binds the old-box sheet's views from the inflated view, resets its paging and search, starts
     * the first load and then sets up its search and scroll listeners.
     */
    private void assignViewsMessageBottom(View itemview) {
        ImgMsgBoxOldTimeClose = itemview.findViewById(R.id.ImgMsgBoxOldTimeClose);
        EMsgBoxOldTimeFind = itemview.findViewById(R.id.EMsgBoxOldTimeFind);
        RcvMsgBoxOldTime = itemview.findViewById(R.id.RcvMsgBoxOldTime);
        PbrMsgBoxOldTime = itemview.findViewById(R.id.PbrMsgBoxOldTime);
        TvMsgBoxOldTime = itemview.findViewById(R.id.TvMsgBoxOldTime);
        TvMsgBoxTimeTotalBox = itemview.findViewById(R.id.TvMsgBoxTimeTotalBox);

        // The first load runs at once on opening, from page 1 and unfiltered, as the find field
        // of the new sheet is empty.
        ipositionpageOldTime = 1;
        sSearchBoxOld = "";
        getMyBoxOldTime();

        EMsgBoxOldTimeFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The Handler is created on the UI thread where afterTextChanged runs, so the
                // delayed run also happens there and may change views.
                final Handler handler = new Handler();
                // Each text change posts its own run 1.5 seconds later and no run is removed, so
                // three quick keystrokes lead to three loads. Each run reads the live Editable, so
                // all of them see the text as it is when they run.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A new search starts again from page 1.
                            ipositionpageOldTime = 1;
                            // Text of one character or less, or a cleared field, lists the old
                            // boxes unfiltered.
                            if (s.length() > 1) {
                                sSearchBoxOld = s.toString();
                                // The adapter's rows are cleared before a filtered load, and the
                                // first load then puts in a new adapter.
                                adpBoxOldTime.removeAllData();
                                getMyBoxOldTime();
                            } else {
                                sSearchBoxOld = "";
                                getMyBoxOldTime();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1500);
            }
        });

        // Works like the main list's listener, with its own threshold, counters and progress bar
        // as the busy flag.
        RcvMsgBoxOldTime.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCountOldTime = mLayoutManagerOldTime.getItemCount();
                lastVisibleItemOldTime = mLayoutManagerOldTime.findLastVisibleItemPosition();
                recyclerViewStateOldTime = recyclerView.getLayoutManager().onSaveInstanceState();
                if (PbrMsgBoxOldTime.getVisibility() == View.GONE) {
                    if (totalItemCountOldTime <= (lastVisibleItemOldTime + visibleThresholdOldTime)) {
                        if (totalpageOldTime > ipositionpageOldTime) {
                            getMyBoxOldTimeLoadMore();
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the page held in ipositionpageOldTime for sSearchBoxOld and replaces the sheet's rows,
     * adapter and layout manager. The callers set both fields before calling.
     */
    private void getMyBoxOldTime() {
        PbrMsgBoxOldTime.setVisibility(View.VISIBLE);
        call = PrimexConnection.GolekConn().getDataBoxOldTime("Bearer " + sessionManager.getApiToken(), 0, sSearchBoxOld, ipositionpageOldTime);
        call.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                PbrMsgBoxOldTime.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            ColBoxOldTime colBoxOldTime = response.body().getColBoxOldTime();
                            colDataBoxOldTime = colBoxOldTime.getData();
                            adpBoxOldTime = new AdpBoxOldTime(colDataBoxOldTime, BoxOutMeta.this);
                            mLayoutManagerOldTime = new LinearLayoutManager(BoxOutMeta.this);
                            mLayoutManagerOldTime.setOrientation(LinearLayoutManager.VERTICAL);
                            RcvMsgBoxOldTime.setLayoutManager(mLayoutManagerOldTime);
                            RcvMsgBoxOldTime.setHasFixedSize(true);
                            RcvMsgBoxOldTime.setItemAnimator(new DefaultItemAnimator());
                            RcvMsgBoxOldTime.setAdapter(adpBoxOldTime);
                            TvMsgBoxOldTime.setVisibility(View.GONE);
                            totalpageOldTime = colBoxOldTime.getLastPage();
                            ipositionpageOldTime = colBoxOldTime.getCurrentPage();
                            // The total text is set on every successful load, including when the
                            // page is empty.
                            TvMsgBoxTimeTotalBox.setText("Total Box " + colBoxOldTime.getTotal());
                        } else {
                            // A server-side error keeps the current rows and sets the no-data
                            // text.
                            TvMsgBoxOldTime.setText(getResources().getString(R.string.msgnodata));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request only hides the spinner and leaves the rows and messages as they
            // were.
            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                PbrMsgBoxOldTime.setVisibility(View.GONE);
            }
        });
    }

    private void getMyBoxOldTimeLoadMore() {
        // As with the main list, the next page is asked for, and only a successful response moves
        // the page on, to the server's page.
        PbrMsgBoxOldTime.setVisibility(View.VISIBLE);
        call = PrimexConnection.GolekConn().getDataBoxOldTime("Bearer " + sessionManager.getApiToken(), 0, sSearchBoxOld, ipositionpageOldTime + 1);
        call.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                PbrMsgBoxOldTime.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            ColBoxOldTime colBoxOldTime = response.body().getColBoxOldTime();
                            // Appends to the list of the last first load, so the rows stay in page
                            // order.
                            colDataBoxOldTime.addAll(colBoxOldTime.getData());
                            adpBoxOldTime = new AdpBoxOldTime(colDataBoxOldTime, BoxOutMeta.this);
                            RcvMsgBoxOldTime.setAdapter(adpBoxOldTime);
                            totalpageOldTime = colBoxOldTime.getLastPage();
                            ipositionpageOldTime = colBoxOldTime.getCurrentPage();
                            // Restores the position saved by the last scroll event, after the new
                            // adapter moved the view to the top.
                            RcvMsgBoxOldTime.getLayoutManager().onRestoreInstanceState(recyclerViewStateOldTime);
                            TvMsgBoxOldTime.setVisibility(View.GONE);
                        } else {
                            TvMsgBoxOldTime.setText(getResources().getString(R.string.msgnodata));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                PbrMsgBoxOldTime.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Puts the picked old box's code in the main field and runs it like Enter, except that mode 2
     * sends it to getMyBoxOutSearch, not to the check request. It needs the old-box sheet to have
     * been built, since that dialog is dismissed at the end.
     */
    public void selectBoxOldTime(ColBoxOldTime.Data data) {
        EBoxOutMeta.setText(data.getBoxCode());

        if (FabBoxOutyMeta.getTag().equals(2)) {
            getMyBoxOutSearch(EBoxOutMeta.getText().toString());
        } else {
            ipositionpage = 1;
            getMyBoxOutMeta(idbox, EBoxOutMeta.getText().toString());
        }

        // The code is cleared only after being passed to the request, which already holds its own
        // copy of the text.
        EBoxOutMeta.setText("");

        showKeyboard(EBoxOutMeta);

        mBottomSheetDialogOldBox.dismiss();
    }

    /**
     * Sends the text as a check for this box id, user and driver. More than one match opens a new
     * choice sheet listing them, and one or no match reloads the main list from page 1 without a
     * filter.
     */
    private void getMyCheckBoxOutMeta(String sSearch) {
        PbrBoxOutMeta.setVisibility(View.VISIBLE);
        PrimexConnection.GolekConn().getCheckBoxOutMetaSearch("Bearer " + sessionManager.getApiToken(), sessionManager.getUserId(), sdrivers, idbox, sSearch).enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                PbrBoxOutMeta.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            ColBoxOutMeta boxOutMeta = response.body().getBoxOutMeta();
                            colMessageBoxOutMetas = boxOutMeta.getData();
                            // The server's total, not the size of the returned list, decides
                            // between the sheet and the reload.
                            int iTotal = boxOutMeta.getTotal();
                            View sheetView = LayoutInflater.from(BoxOutMeta.this).inflate(R.layout.message_boxbottom, nullParent);
                            mBottomSheetDialog = new Dialog(BoxOutMeta.this, R.style.MaterialDialogSheet);
                            mBottomSheetDialog.setContentView(sheetView);
                            mBottomSheetDialog.setCancelable(true);
                            mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                            mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
                            // Example: a total of 3 opens a sheet listing the returned rows, while
                            // a total of 1 or 0 skips the sheet and reloads the list.
                            if (iTotal > 1) {
                                ImageView ImgMsgChooseBox = sheetView.findViewById(R.id.ImgMsgChooseBox);
                                RecyclerView RcvMsgChooseBox = sheetView.findViewById(R.id.RcvMsgChooseBox);
                                adpMessageBoxOutMeta = new AdpMessageBoxOutMeta(colMessageBoxOutMetas, BoxOutMeta.this);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BoxOutMeta.this);
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                RcvMsgChooseBox.setLayoutManager(linearLayoutManager);
                                RcvMsgChooseBox.setHasFixedSize(true);
                                RcvMsgChooseBox.setItemAnimator(new DefaultItemAnimator());
                                RcvMsgChooseBox.setAdapter(adpMessageBoxOutMeta);
                                ImgMsgChooseBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The close icon only dismisses the sheet; picking a row
                                        // is left to the adapter, which gets this activity.
                                        mBottomSheetDialog.dismiss();
                                    }
                                });

                                mBottomSheetDialog.show();
                            } else {
                                ipositionpage = 1;
                                getMyBoxOutMeta(idbox, "");
                            }
                        } else {
                            // A server-side error is shown in a dialog with the server's message,
                            // and the list is left as it was.
                            AskOption(response.body().getMessage()).show();
                            Log.d("MESSAGE", response.body().getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                PbrBoxOutMeta.setVisibility(View.GONE);
                // A failed check only hides the spinner and sets the no-data text, without making
                // it visible.
                TvBoxOutMeta.setText(getResources().getString(R.string.msgnodata));
            }
        });
    }
}
