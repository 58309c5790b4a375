/*
 * Lets the user enter a resi number, checks it with ValidationText, and sends it to the server
 * through findNoResi while a progress bar is shown. When the lookup succeeds without an error
 * flag, the result list goes to ResultCheckResi as a parcelable list under the "NoResi" extra. An
 * error flag shows a not-found dialog, and a non-success status or a failed request shows a toast.
 * The pending call is kept in a field so onDestroy can cancel it.
 */
package com.pelvotra.primexadmin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.models.ColFindNoResi;
import com.pelvotra.primexadmin.models.ColRespone;
import com.pelvotra.primexadmin.utils.ValidationText;
import com.pelvotra.primexadmin.views.Button_Roboto_Medium;
import com.pelvotra.primexadmin.views.EditText_Roboto_Bold;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class MainCheckNoResi extends AppCompatActivity {

    private ProgressBar TvPbrCheckResi;
    private TextInputLayout TilCheckResi;
    private EditText_Roboto_Bold TvCheckResi;
    private Button_Roboto_Medium BtnCheckNoResi;

    /**
     * Result list from the most recent successful lookup, which is handed on to ResultCheckResi.
     */
    private ArrayList<ColFindNoResi>     colFindNoResis;
    private ValidationText validationText;
    /**
     * Latest lookup call, kept so it can be cancelled in onDestroy.
     */
    private Call<ColRespone> colResponeCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the click listener can use it.
        validationText = new ValidationText(this);
        setContentView(R.layout.activity_main_check_no_resi);
        // Views can only be found after setContentView has inflated the layout.
        assignViews();

        BtnCheckNoResi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from valnoresi stops here, and only a false result starts a lookup
                // with the field's text.
                if(validationText.valnoresi(TvCheckResi, TilCheckResi) ) {
                    return;
                }else{
                    findNoResi(TvCheckResi.getText().toString());
                }
            }
        });
    }

    private void assignViews(){
        TilCheckResi     = findViewById(R.id.TilCheckResi);
        TvPbrCheckResi   = findViewById(R.id.TvPbrCheckResi);
        TvCheckResi      = findViewById(R.id.TvCheckResi);
        BtnCheckNoResi   = findViewById(R.id.BtnCheckNoResi);
    }

    @Override
    protected void onDestroy() {
        // A lookup still running is cancelled, so its answer opens nothing on a closed screen.
        if (colResponeCall != null) {
            colResponeCall.cancel();
        }
        super.onDestroy();
    }

    private void findNoResi(String noResi) {
        TvPbrCheckResi.setVisibility(View.VISIBLE);
        // The call is kept in the field before it is enqueued, so a screen that closes while the
        // request runs can cancel it.
        colResponeCall = PrimexConnection.GolekConn().findNoResi(noResi);
        colResponeCall.enqueue(new retrofit2.Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                // The progress bar is hidden for every response, whatever its status.
                TvPbrCheckResi.setVisibility(View.GONE);
                // A non-success HTTP status is shown as a toast.
                if (response.isSuccessful()) {
                    if (!response.body().isError()) {
                        // The list is logged and sent on even when it is empty.
                        colFindNoResis          = response.body().getColFindNoResis();
                        Log.d("colFindNoResiArrayList", String.valueOf( colFindNoResis.size() ) );

                        Intent intent = new Intent(MainCheckNoResi.this, ResultCheckResi.class);
                        // "NoResi" is the key that ResultCheckResi reads to show the list without
                        // a second lookup.
                        intent.putParcelableArrayListExtra("NoResi", colFindNoResis);

                        startActivity(intent);
                    } else {
                        // An error flag in the body is treated as not found, and the dialog names
                        // the number that was looked up.
                        AskOptionInfo(noResi).show();
                    }
                } else {
                    Toast.makeText(MainCheckNoResi.this, response.message(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                // A failed request shows its error; one cancelled with the screen shows nothing.
                Log.d("Body", t.toString());
                TvPbrCheckResi.setVisibility(View.GONE);
                // Cancelling a call in onDestroy also ends up here, and this check keeps that case
                // from showing a toast.
                if (!call.isCanceled()) {
                    Toast.makeText(MainCheckNoResi.this, t.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds the dialog but does not show it. The message includes the number, and the only button
     * dismisses the dialog.
     */
    private AlertDialog AskOptionInfo(String NoResi){
        return new AlertDialog.Builder(this)
                .setTitle("INFO")
                .setMessage("Maaf No Resi " + NoResi + " Tidak Di Temukan")
                .setIcon(R.drawable.ic_info_outline_blue_700_24dp)
                .setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })


                .create();
    }
}
