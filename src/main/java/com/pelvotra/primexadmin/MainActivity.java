/*
 * Hosts the main admin screen, where a bottom navigation bar swaps one of five fragments into the
 * FrgMain container, and FrgBox is placed there when the activity is created. At the end of
 * onCreate, getBoxOldTime sends one asynchronous request to the server, with the session's API
 * token as a Bearer header. When that request succeeds, the body has no error flag and the data
 * list is not empty, a dialog built by msgBoxOldTime shows the total that came back. Crash
 * reporting starts before the layout is inflated, and attachBaseContext wraps the context so the
 * Calligraphy fonts apply.
 */
package com.pelvotra.primexadmin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.fragment.FrgBox;
import com.pelvotra.primexadmin.fragment.FrgBoxEntry;
import com.pelvotra.primexadmin.fragment.FrgBoxOut;
import com.pelvotra.primexadmin.fragment.FrgBoxTime;
import com.pelvotra.primexadmin.fragment.FrgProfile;
import com.pelvotra.primexadmin.models.ColBoxOldTime;
import com.pelvotra.primexadmin.models.ColRespone;
import com.pelvotra.primexadmin.utils.SessionManager;

import io.fabric.sdk.android.Fabric;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {

    /**
     * Created in onCreate before getBoxOldTime runs, because that method reads the API token from
     * it.
     */
    private SessionManager sessionManager;
    /**
     * Holds the old-box request built in getBoxOldTime.
     */
    private Call<ColRespone> call;

    /**
     * For each of the five known item ids, a new fragment is built and replaces whatever FrgMain
     * holds, and true is returned so the bar shows that item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // An empty bundle is passed as arguments, so a fragment that reads its arguments gets
            // an empty bundle rather than null.
            Bundle data              = new Bundle();
            Fragment fragment = null;
            FragmentTransaction transaction;

            switch (item.getItemId()) {
                case R.id.nav_box:
                    fragment    = new FrgBox();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.FrgMain, fragment);
                    // Arguments are set before commit, which only schedules the transaction, so
                    // they are in place before the fragment is attached.
                    fragment.setArguments( data );
                    transaction.commit();
                    return true;
                case R.id.nav_boxin:
                    fragment    = new FrgBoxEntry();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.FrgMain, fragment);
                    fragment.setArguments( data );
                    transaction.commit();
                    return true;
                case R.id.nav_boxout:
                    fragment    = new FrgBoxOut();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.FrgMain, fragment);
                    fragment.setArguments( data );
                    transaction.commit();
                    return  true;

                case R.id.nav_boxtime:
                    fragment    = new FrgBoxTime();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.FrgMain, fragment);
                    fragment.setArguments( data );
                    transaction.commit();
                    return  true;

                case R.id.nav_profile:
                    fragment    = new FrgProfile();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.FrgMain, fragment);
                    fragment.setArguments( data );
                    transaction.commit();
                    return  true;
            }
            // Any other item id is not handled, and returning false leaves the current selection
            // unchanged.
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        Fabric.with(this, new Crashlytics());
        // The layout must be set before the transaction below runs, because it supplies the
        // FrgMain container and the navigation view.
        setContentView(R.layout.activity_main);

        //Set Default Fragment
        Bundle data              = new Bundle();
        Fragment fragment = null;
        FragmentTransaction transaction;
        // This runs on every creation, including one with saved state, so FrgMain starts with a
        // new FrgBox each time.
        fragment    = new FrgBox();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.FrgMain, fragment);
        fragment.setArguments( data );
        transaction.commit();

        BottomNavigationView navigation = findViewById(R.id.navigation);
        // The listener is attached after the default fragment is placed, so placing that fragment
        // does not go through the listener.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        getBoxOldTime();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Builds the dialog but does not show it, so the caller must call show(). The total is added
     * to the end of the message, and the only button dismisses the dialog.
     */
    private AlertDialog msgBoxOldTime(int total){
        return new AlertDialog.Builder(this)
                .setTitle("INFO")
                .setMessage("TOTAL BOX LAMA YANG LEBIH DARI 2 MINGGU DI GUDANG " + total)
                .setIcon(R.drawable.ic_info_outline_blue_700_24dp)
                .setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
    }

    private void getBoxOldTime(){
        // The token is sent with a "Bearer " prefix. The extra arguments 0, "" and 1 are passed to
        // getDataBoxOldTime unchanged.
        call = PrimexConnection.GolekConn().getDataBoxOldTime("Bearer " + sessionManager.getApiToken(),
                0,"", 1);
        // enqueue returns at once, and Retrofit on Android runs the callback on the main thread,
        // so the dialog can be shown from inside it.
        call.enqueue(new retrofit2.Callback<ColRespone>() {
            @Override
            public void onResponse( Call<ColRespone> call, Response<ColRespone> response) {
                // Any exception raised while reading the response is printed and ignored, so no
                // dialog appears in that case.
                try {
                    if (response.isSuccessful()) {
                        if(!response.body().isError()){
                            ColBoxOldTime colBoxOldTime = response.body().getColBoxOldTime();
                            // The dialog shows getTotal(), not the size of the list. For example,
                            // a list of one entry with a total of 30 shows 30, and an empty list
                            // shows nothing.
                            if(colBoxOldTime.getData().size() > 0){
                                msgBoxOldTime(colBoxOldTime.getTotal()).show();
                            }
                        }

                    }
                }catch (Exception e){e.printStackTrace();}
            }
            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                // A failed request is only logged, and the user sees nothing.
                Log.d("Body",t.toString());
            }
        });
    }
}
