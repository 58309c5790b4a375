/*
 * Profile screen that shows the session's name and id and offers a logout and a version check.
 * Logout asks for confirmation, calls setLogOut and kills the app's process. The version check
 * reads the installed version code and fetches the server's app version. A higher server code
 * opens an update dialog, an equal or lower one shows a toast, and an error flag opens a
 * maintenance dialog. Declining the update and dismissing the maintenance dialog with its button
 * both log out and end the process, just as logout does.
 */
package com.pelvotra.primexadmin.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pelvotra.primexadmin.R;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.models.ColRespone;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.utils.Utils;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;

import io.fabric.sdk.android.Fabric;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrgProfile extends Fragment {

    private MyTextView_Roboto_Bold TvFrgProfName,TvFrgProfId;
    private SessionManager sessionManager;
    private LinearLayout LnrFrgProfLogut, LnrFrgProfUpdate;

    /**
     * Compared against the server's code when the package lookup fails; otherwise each check
     * replaces it with the installed version code.
     */
    private int versioncode = 3;

    public FrgProfile() {
        // Required empty public constructor
    }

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
        View view = inflater.inflate(R.layout.fragment_frg_profile, container, false);
        assignViews(view);

        TvFrgProfName.setText(sessionManager.getName());
        TvFrgProfId.setText(Utils.fromHtml("ID-"+String.valueOf(sessionManager.getId())));

        LnrFrgProfLogut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new dialog on every tap instead of keeping one.
                AskOption().show();
            }
        });

        LnrFrgProfUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckVersion();
            }
        });

        return view;
    }

    private void assignViews(View view) {
        TvFrgProfName = view.findViewById(R.id.TvFrgProfName);
        TvFrgProfId = view.findViewById(R.id.TvFrgProfId);
        LnrFrgProfLogut = view.findViewById(R.id.LnrFrgProfLogut);
        LnrFrgProfUpdate = view.findViewById(R.id.LnrFrgProfUpdate);
    }

    /**
     * The positive button calls setLogOut before killProcess, because nothing in this process runs
     * after the kill; the negative button only closes the dialog.
     */
    private AlertDialog AskOption() {
        return new AlertDialog.Builder(getActivity())
                .setTitle("LOGOUT")
                .setMessage("Yakin Ingin Keluar Dari Aplikasi")
                .setIcon(R.drawable.ic_primex)
                .setPositiveButton("LOGOUT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        sessionManager.setLogOut();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }


    private void CheckVersion() {
        try {
            // versionCode is the integer the manifest declares for this package. The checked
            // lookup exception must be caught, and when it is thrown the previous value is kept.
            versioncode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each tap starts a new request; the dialog or toast appears when that request answers.
        PrimexConnection.GolekConn().getVersionApp().enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {

                try {
                    // Runs before the success check. For a non-2xx reply Retrofit leaves body()
                    // null, so this line throws and the catch below ends the handler with no
                    // dialog or toast.
                    Log.d("Err", response.body().getMessage());

                    if (response.isSuccessful()) {

                        Log.d("Err", response.body().getMessage());

                        if (!response.body().isError()) {
                            // Strictly greater: with installed code 3, a server code of 4 prompts
                            // an update, while 3 or 2 only shows the toast.
                            if (response.body().getVersionApp().getVersionCode() > versioncode) {

                                AskOptionUpdate().show();

                            } else {

                                Toast.makeText(getActivity(), "Anda Sudah Menggunakan Versi Terbaru", Toast.LENGTH_LONG).show();
                            }
                        } else if (response.body().isError()) {
                            // Reached when the server sets the error flag; this is shown as the
                            // maintenance notice, not as a version result.
                            AskOptionInfo().show();

                        }
                    }
                } catch (Exception e) {
                    // A throw from any call above, including a null version object, stops the
                    // handler here with only a stack trace.
                    e.printStackTrace();

                }


            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {

                // Any transport failure reaches here, not only a missing connection. Once the
                // user has left the profile there is no screen to tell.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Not Connection Internet", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Offers the store listing for the fixed package id. The cancel button calls setLogOut and
     * ends the process, so refusing the update also closes the app.
     */
    private AlertDialog AskOptionUpdate() {
        return new AlertDialog.Builder(getActivity())
                .setTitle("UPDATE")
                .setMessage("Mohon Untuk Update Aplikasi Terbaru Kami!!")
                .setIcon(R.drawable.ic_update_blue_700_24dp)
                .setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The market scheme opens the store listing for this package id; without
                        // a store app the same listing opens on the web.
                        Uri uri = Uri.parse("market://details?id=com.pelvotra.primexadmin");
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelvotra.primexadmin")));
                        }
                        // Runs after either start attempt, so the dialog closes whichever target
                        // opened.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // setLogOut comes before the kill for the same reason as in the logout
                        // dialog.
                        sessionManager.setLogOut();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Maintenance notice whose only button logs out and ends the process, like the cancel button
     * of the update dialog.
     */
    private AlertDialog AskOptionInfo() {
        return new AlertDialog.Builder(getActivity())
                .setTitle("INFO")
                .setMessage("Mohon Maaf Aplikasi Sedang Dalam Maintance!!")
                .setIcon(R.drawable.ic_info_outline_blue_700_24dp)
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The session is cleared first because killProcess ends everything after
                        // it.
                        sessionManager.setLogOut();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        dialog.dismiss();
                    }
                })
                .create();
    }

}
