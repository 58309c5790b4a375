/*
 * Signs a user in with a name and password, saves the returned session, and opens the warehouse or
 * driver home screen according to the department. Any other department is logged out again and
 * shown an error. onCreate binds the views and wires the button to login(). It also wires a text
 * to the receipt-check screen and shows a toast with the current connectivity.
 */
package com.pelvotra.primexadmin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.models.ColRespone;
import com.pelvotra.primexadmin.models.ColUsers;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.views.EditText_Roboto_Bold;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Medium;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Regular;

import io.fabric.sdk.android.Fabric;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Login extends AppCompatActivity {
    private EditText_Roboto_Bold ElgnUserName;
    private ImageView ImgLgUser;
    private EditText_Roboto_Bold ElgnPassw;
    private ImageView ImgLgnPassw;
    private MyTextView_Roboto_Medium BLgn;
    private ProgressBar PbrLgn;
    private SessionManager sessionManager;
    private MyTextView_Roboto_Regular tvresi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // The session manager must exist before login(), which logs and stores through it.
        sessionManager = new SessionManager(this);
        setContentView(R.layout.activity_login);
        assignViews();
        BLgn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // The connectivity check only shows a toast; login stays enabled when offline.
        checkConnection();

        tvresi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, MainCheckNoResi.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void assignViews() {

        ElgnUserName = findViewById(R.id.ElgnUserName);
        ImgLgUser = findViewById(R.id.ImgLgUser);
        ElgnPassw = findViewById(R.id.ElgnPassw);
        ImgLgnPassw = findViewById(R.id.ImgLgnPassw);
        BLgn = findViewById(R.id.BLgn);
        PbrLgn = findViewById(R.id.PbrLgn);
        tvresi = findViewById(R.id.TvLgnCheckResi);
    }

    /**
     * Sends the field values as typed, with no local validation, so empty fields reach the server
     * unchanged. The result routes the user, sets an error on the password field, or shows a
     * toast.
     */
    private void login() {
        Log.d("UserId", String.valueOf(sessionManager.getUserId()));
        PbrLgn.setVisibility(View.VISIBLE);
        Call<ColRespone> call = PrimexConnection.GolekConn().
                login(ElgnUserName.getText().toString(),
                        ElgnPassw.getText().toString());
        Log.d("URL",sessionManager.getUrl());
        call.enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                PbrLgn.setVisibility(View.GONE);
                try {
                    if(response.isSuccessful()){
                        if(!response.body().isError()){
                            ColUsers colUsers = response.body().getUser();
                            Log.d("Departname",colUsers.getDepartName());
                            Log.d("Departname",String.valueOf(colUsers.getId()));
                            // A non-error response whose user id is 0 or less hides the progress
                            // bar and shows nothing else.
                            if (colUsers.getId()>0) {
                                // The session is saved before the department check and cleared
                                // again when the department is rejected.
                                sessionManager.setUpdateUser(colUsers.getIdEmploye(), colUsers.getId(), colUsers.getEmployeName(), colUsers.getDepartName(), colUsers.getApiToken());
                                Log.d("Departname",colUsers.getDepartName());
                                // route by department: warehouse or driver
                                if (colUsers.getDepartName().equals("GUDANG")) {
                                    Intent mainact = new Intent(Login.this, MainActivity.class);
                                    startActivity(mainact);
                                    // Finishing Login keeps the back button from returning to the
                                    // sign-in form.
                                    finish();
                                }else if(colUsers.getDepartName().equals("DRIVER")){
                                    Intent mainact = new Intent(Login.this, MainDrivers.class);
                                    startActivity(mainact);
                                    finish();
                                }else{
                                    sessionManager.setLogOut();
                                    // The rejected-department error reuses the wrong-user message
                                    // on the password field.
                                    ElgnPassw.setError(getString(R.string.msgwronguser));
                                }
                            }
                        }else{
                            ElgnPassw.setError(getString(R.string.msgwronguser));
                        }
                    }else{
                        // A non-2xx HTTP status shows the HTTP reason phrase in a toast.
                        Toast.makeText(Login.this, response.message(), Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                // Every transport failure, including no network, shows the same "Check Password"
                // toast.
                Toast.makeText(Login.this, "Check Password", Toast.LENGTH_LONG).show();
                PbrLgn.setVisibility(View.GONE);
            }
        });
    }


    /**
     * True when an active network exists and is connected or still connecting; false when
     * getActiveNetworkInfo returns null.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void checkConnection() {

        if (isOnline()) {
            Toast.makeText(this, "You are connected to Internet", Toast.LENGTH_SHORT).show();


        } else {

            Toast.makeText(this, "You are not connected to Internet", Toast.LENGTH_SHORT).show();


        }

    }

}
