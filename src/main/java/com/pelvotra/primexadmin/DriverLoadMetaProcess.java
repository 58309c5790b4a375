/*
 * Runs a screen for one box taken from the intent's "DataBox" list, using only its first entry.
 * With status 1 it collects a date, receiver name, identity number, remark and four photos and
 * posts them as a multipart request through storeBoxReceived. With any other status it hides those
 * fields and posts only the date and remark through storeBoxReturn. TakePicture stores the photo
 * slot being filled in colImage and opens either the camera screen or the gallery picker;
 * onActivityResult then writes the returned file path into that slot and rebuilds the grid. A
 * reply with no error flag closes the screen with RESULT_OK.
 */
package com.pelvotra.primexadmin;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalCamera;
import com.frosquivel.magicalcamera.MagicalPermissions;
import com.pelvotra.primexadmin.adapter.AdpListPictureUpload;
import com.pelvotra.primexadmin.connection.PrimexConnection;
import com.pelvotra.primexadmin.models.ColDriverLoadMeta;
import com.pelvotra.primexadmin.models.ColImage;
import com.pelvotra.primexadmin.models.ColRespone;
import com.pelvotra.primexadmin.utils.SessionManager;
import com.pelvotra.primexadmin.utils.Utils;
import com.pelvotra.primexadmin.utils.ValidationText;
import com.pelvotra.primexadmin.views.EditText_Roboto_Meidum;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Bold;
import com.pelvotra.primexadmin.views.MyTextView_Roboto_Medium;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DriverLoadMetaProcess extends AppCompatActivity {
    private ImageView ImgLoadDriverMetaProc;
    private MyTextView_Roboto_Medium TvLoadDriverMetaProc;
    private LinearLayout LnrColBoxOutMeta;
    private LinearLayout LnrColBoxOutMtaAddPhone, LnrColBoxOutMtaChoose,LnrLoadDriverMetaProcPicture;
    private ImageView ImgColBoxOutMeta;
    private ImageView ImgColBoxOutMtaLoad;
    private ImageView ImgColBoxOutMtaRtn;
    private ImageView ImgColBoxOutMtaDlv;
    private TextInputLayout TilLoadDriverMetaProcDate;
    private EditText_Roboto_Meidum ELoadDriverMetaProcDate;
    private TextInputLayout TilLoadDriverMetaProcRecv;
    private EditText_Roboto_Meidum ELoadDriverMetaProcRecv;
    private TextInputLayout TilLoadDriverMetaProcKtp;
    private EditText_Roboto_Meidum ELoadDriverMetaProcKtp;
    private TextInputLayout TilLoadDriverMetaProcRemark;
    private EditText_Roboto_Meidum ELoadDriverMetaProcRemark;
    private ProgressBar PbrLoadDriverMetaProc;
    private Button BtnLoadDriverMetaProc;
    private MyTextView_Roboto_Bold TvColBoxOutMtaNoBox, TvColBoxOutMtaAdd, TvColBoxOutMtaBatch, TvColBoxOutMtaPhone;
    private TextView TvColBoxOutMtaSend, TvColBoxOutMtaRcv;
    private Calendar myCalendar;
    private DatePickerDialog.OnDateSetListener date;
    /**
     * Boxes passed in under the "DataBox" extra; every read in this class uses index 0, so the
     * header and both requests describe one box.
     */
    private ArrayList<ColDriverLoadMeta.ColDataBox> coldriverload = new ArrayList<>();
    /**
     * Mode from the "Status" extra: 1 selects the receive flow with photos, and every other value
     * submits through storeBoxReturn.
     */
    private int istatus = 0;
    private RecyclerView RcvLoadDriverMetaProcPicture;
    /**
     * Photo slots, created only by addData, which runs only in status 1; a slot's id doubles as
     * its list index, and onActivityResult relies on that when it replaces a slot.
     */
    private ArrayList<ColImage> colImageArrayList;
    private SessionManager sessionManager;
    private ValidationText validationText;
    /**
     * Formatted date from updateLabel; it stays empty until a date is picked, and is sent as it
     * stands in both requests.
     */
    private String sdate = "";
    private ArrayList<ColImage> colImagesResultUpload = new ArrayList<>();

    //Permissions
    private boolean hasCameraPermission;

    //MagicalCamera
    private MagicalCamera magicalCamera;
    private MagicalPermissions magicalPermissions;
    /**
     * Declared as a typed null so inflate receives an explicit null parent when the sheet layout
     * in TakePicture is built.
     */
    private final ViewGroup nullParent = null;
    /**
     * Slot index recorded when the gallery option is chosen, so the gallery branch of
     * onActivityResult knows which list position to replace.
     */
    private int idimage = 0;
    private AdpListPictureUpload adpListPictureUpload;
    /**
     * Slot most recently handed to TakePicture; both onActivityResult branches set the new path on
     * this object before putting it back into the list.
     */
    private ColImage colImage;
    private PermissionsDelegate permissionsDelegate = new PermissionsDelegate(this);
    private String sresultimage;
    private View principalLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        sessionManager = new SessionManager(this);
        validationText = new ValidationText(this);
        // Extras are read before setContentView; if none are present, coldriverload stays an empty
        // list and istatus stays 0, so the header block below is skipped.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                coldriverload = bundle.getParcelableArrayList("DataBox");
                istatus = bundle.getInt("Status");
                Log.d("IdBox",String.valueOf(coldriverload.size()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_driver_load_meta_process);
        assignViews();
        LnrColBoxOutMtaChoose.setVisibility(View.GONE);
        //Permissions
        String[] arrpermission = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // The delegate's camera check runs first and requests the camera permission at once.
        // MagicalPermissions gets the wider array, which it later uses to handle the answers in
        // onRequestPermissionsResult.
        hasCameraPermission = permissionsDelegate.hasCameraPermission();
        if (!hasCameraPermission) {
            permissionsDelegate.requestCameraPermission();
        }
        magicalPermissions = new MagicalPermissions(this, arrpermission);
        magicalCamera = new MagicalCamera(this, 100, magicalPermissions);
        myCalendar = Calendar.getInstance();
        // Date picker callback: copies the chosen fields into myCalendar and then reformats the
        // field and sdate through updateLabel.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        // The mode switch only runs when at least one box was passed in. Status 1 builds the photo
        // grid; status 2 hides the identity, receiver and picture inputs, which the return request
        // does not send.
        if (coldriverload.size() > 0) {
            if (istatus == 1) {
                TvLoadDriverMetaProc.setText("PROSES PENERIMAAN BOX");
                ELoadDriverMetaProcDate.setHint("Tgl Terima");
                LoadDataPicture();
            } else if (istatus == 2) {
                TvLoadDriverMetaProc.setText("PROSES PENGEMBALIAN BOX");
                ELoadDriverMetaProcKtp.setVisibility(View.GONE);
                ELoadDriverMetaProcRecv.setVisibility(View.GONE);
                ELoadDriverMetaProcDate.setHint("Tgl Kembali");
                LnrLoadDriverMetaProcPicture.setVisibility(View.GONE);
            }
            TvColBoxOutMtaBatch.setText(coldriverload.get(0).getBatch());
            TvColBoxOutMtaNoBox.setText(coldriverload.get(0).getBoxCode());
            TvColBoxOutMtaRcv.setText("Penerima :" + coldriverload.get(0).getConsigne());
            TvColBoxOutMtaSend.setText("Pengirim: " + coldriverload.get(0).getShipper());
            TvColBoxOutMtaAdd.setText(coldriverload.get(0).getAddress());
            TvColBoxOutMtaPhone.setText(coldriverload.get(0).getConsignePhone());
            ImgColBoxOutMeta.setImageResource(R.drawable.ic_boxreceived);
            LnrColBoxOutMtaAddPhone.setVisibility(View.VISIBLE);
            // The receiver field is prefilled with the consignee, so in status 1 the driver only
            // has to change it when someone else signs.
            ELoadDriverMetaProcRecv.setText(coldriverload.get(0).getConsigne());
        }
        ImgLoadDriverMetaProc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ELoadDriverMetaProcDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DriverLoadMetaProcess.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        BtnLoadDriverMetaProc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 requires the photo list to exist and be non-empty. Each validator is
                // checked in turn, and a true result stops the submit at the first failing field.
                // Any slot with an empty path then blocks the upload; the toast numbers slots from
                // 1, so an empty third slot (index 2) reports photo 3.
                if (istatus == 1) {
                    if (colImageArrayList.size() > 0) {
                        if (validationText.valdateRecived(ELoadDriverMetaProcDate, TilLoadDriverMetaProcDate))
                            return;
                        if (validationText.valNameRecived(ELoadDriverMetaProcRecv, TilLoadDriverMetaProcRecv))
                            return;
                        if (validationText.valNoKtp(ELoadDriverMetaProcKtp, TilLoadDriverMetaProcKtp))
                            return;
                        if (validationText.valRemarks(ELoadDriverMetaProcRemark, TilLoadDriverMetaProcRemark))
                            return;
                        for (int i = 0; i < colImageArrayList.size(); i++) {
                            if (colImageArrayList.get(i).getImage().isEmpty()) {
                                Toast.makeText(DriverLoadMetaProcess.this, "File Foto " + String.valueOf(i + 1) + " Belum Terisi", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        storeBoxReceived();
                    } else {
                        Toast.makeText(DriverLoadMetaProcess.this, "File Foto Belum Terisi", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Every status other than 1 goes here, including 0, and none of the form
                    // validators are run first.
                    storeBoxReturn();
                }
            }
        });
    }

    private void assignViews() {
        ImgLoadDriverMetaProc = findViewById(R.id.ImgLoadDriverMetaProc);
        TvLoadDriverMetaProc = findViewById(R.id.TvLoadDriverMetaProc);
        LnrColBoxOutMeta = findViewById(R.id.LnrColBoxOutMeta);
        ImgColBoxOutMeta = findViewById(R.id.ImgColBoxOutMeta);
        TvColBoxOutMtaNoBox = findViewById(R.id.TvColBoxOutMtaNoBox);
        TvColBoxOutMtaBatch = findViewById(R.id.TvColBoxOutMtaBatch);
        TvColBoxOutMtaSend = findViewById(R.id.TvColBoxOutMtaSend);
        TvColBoxOutMtaRcv = findViewById(R.id.TvColBoxOutMtaRcv);
        LnrColBoxOutMtaAddPhone = findViewById(R.id.LnrColBoxOutMtaAddPhone);
        TvColBoxOutMtaAdd = findViewById(R.id.TvColBoxOutMtaAdd);
        TvColBoxOutMtaPhone = findViewById(R.id.TvColBoxOutMtaPhone);
        LnrColBoxOutMtaChoose = findViewById(R.id.LnrColBoxOutMtaChoose);
        ImgColBoxOutMtaLoad = findViewById(R.id.ImgColBoxOutMtaLoad);
        ImgColBoxOutMtaRtn = findViewById(R.id.ImgColBoxOutMtaRtn);
        ImgColBoxOutMtaDlv = findViewById(R.id.ImgColBoxOutMtaDlv);
        TilLoadDriverMetaProcDate = findViewById(R.id.TilLoadDriverMetaProcDate);
        ELoadDriverMetaProcDate = findViewById(R.id.ELoadDriverMetaProcDate);
        TilLoadDriverMetaProcRecv = findViewById(R.id.TilLoadDriverMetaProcRecv);
        ELoadDriverMetaProcRecv = findViewById(R.id.ELoadDriverMetaProcRecv);
        TilLoadDriverMetaProcKtp = findViewById(R.id.TilLoadDriverMetaProcKtp);
        ELoadDriverMetaProcKtp = findViewById(R.id.ELoadDriverMetaProcKtp);
        TilLoadDriverMetaProcRemark = findViewById(R.id.TilLoadDriverMetaProcRemark);
        ELoadDriverMetaProcRemark = findViewById(R.id.ELoadDriverMetaProcRemark);
        PbrLoadDriverMetaProc = findViewById(R.id.PbrLoadDriverMetaProc);
        BtnLoadDriverMetaProc = findViewById(R.id.BtnLoadDriverMetaProc);
        LnrLoadDriverMetaProcPicture = findViewById(R.id.LnrLoadDriverMetaProcPicture);
        RcvLoadDriverMetaProcPicture = findViewById(R.id.RcvLoadDriverMetaProcPicture);
    }

    /**
     * Formats myCalendar as dd-MM-yyyy with the US locale for both the visible field and sdate.
     * Calendar months are zero-based, so month index 2 from the picker prints as "03".
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        ELoadDriverMetaProcDate.setText(sdf.format(myCalendar.getTime()));
        sdate = sdf.format(myCalendar.getTime());
    }

    /**
     * Sends the token, user id, first box id, sdate and remark as plain parameters. The progress
     * bar stays visible until either callback hides it.
     */
    private void storeBoxReturn() {
        Log.d("IdBox", String.valueOf(coldriverload.get(0).getId()));
        PbrLoadDriverMetaProc.setVisibility(View.VISIBLE);
        PrimexConnection.GolekConn().storeBoxLoadReturn("Bearer " + sessionManager.getApiToken(), sessionManager.getUserId(), coldriverload.get(0).getId(), sdate, ELoadDriverMetaProcRemark.getText().toString()).enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                PbrLoadDriverMetaProc.setVisibility(View.GONE);
                try {
                    // Only a successful HTTP reply whose body has no error flag closes the screen
                    // with RESULT_OK; a non-2xx reply is shown as a toast.
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // A server-side error keeps the screen open and shows the server's
                            // message in the INFO dialog.
                            AskOption(response.body().getMessage()).show();
                            return;
                        }
                    } else {
                        Toast.makeText(DriverLoadMetaProcess.this, response.message(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                PbrLoadDriverMetaProc.setVisibility(View.GONE);
                Toast.makeText(DriverLoadMetaProcess.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void storeBoxReceived() {
        // Only logs the JSON built from colImagesResultUpload; the request below does not use it.
        Log.d("FileDetail", convertToJson());

        RequestBody DuserEntry = createPartFromString(String.valueOf(sessionManager.getUserId()));
        RequestBody Ddate = createPartFromString(sdate);
        RequestBody Dremark = createPartFromString(ELoadDriverMetaProcRemark.getText().toString());
        RequestBody Drcv = createPartFromString(ELoadDriverMetaProcRecv.getText().toString());
        RequestBody Dktp = createPartFromString(ELoadDriverMetaProcKtp.getText().toString());
        RequestBody Did = createPartFromString(String.valueOf(coldriverload.get(0).getId()));

        List<MultipartBody.Part> fileattachments = new ArrayList<>();

        for (int i = 0; i < colImageArrayList.size(); i++) {
            // The click handler already rejects empty slots, so normally all four paths attach;
            // this check just skips any that are blank.
            if (!colImageArrayList.get(i).getImage().isEmpty()) {
                File file = new File(colImageArrayList.get(i).getImage());
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
                fileattachments.add(MultipartBody.Part.createFormData("FileAttachments[]", file.getName(), requestBody));
            }
        }
        PbrLoadDriverMetaProc.setVisibility(View.VISIBLE);
        PrimexConnection.GolekConn().storeBoxLoadReceived("Bearer " + sessionManager.getApiToken(), DuserEntry, Did, Ddate, Dremark, Drcv, Dktp, fileattachments).enqueue(new Callback<ColRespone>() {
            @Override
            public void onResponse(Call<ColRespone> call, Response<ColRespone> response) {
                PbrLoadDriverMetaProc.setVisibility(View.GONE);
                try {
                    // Outcome handling matches storeBoxReturn: an OK body without an error flag
                    // ends the screen with RESULT_OK, a body error shows the dialog, and a non-2xx
                    // status shows the HTTP message in a toast.
                    if (response.isSuccessful()) {
                        if (!response.body().isError()) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            AskOption(response.body().getMessage()).show();
                            return;
                        }
                    } else {
                        Toast.makeText(DriverLoadMetaProcess.this, response.message(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ColRespone> call, Throwable t) {
                Log.d("Body", t.toString());
                PbrLoadDriverMetaProc.setVisibility(View.GONE);
                Toast.makeText(DriverLoadMetaProcess.this, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds, but does not show, an information dialog whose only button dismisses it; callers
     * chain show().
     */
    private AlertDialog AskOption(String msg) {
        return new AlertDialog.Builder(this)
                // set message, title, and icon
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
     * Creates the four slots and shows them in a two-column grid, giving a 2x2 layout.
     */
    private void LoadDataPicture() {
        addData();
        adpListPictureUpload = new AdpListPictureUpload(colImageArrayList, this);
        RcvLoadDriverMetaProcPicture.setLayoutManager(new GridLayoutManager(this, 2));
        RcvLoadDriverMetaProcPicture.setAdapter(adpListPictureUpload);
    }

    /**
     * Slot ids 0 to 3 equal their positions in the list; onActivityResult uses an id as an index,
     * so new slots must keep that match.
     */
    private void addData() {
        colImageArrayList = new ArrayList<>();
        colImageArrayList.add(new ColImage(0, "", "Box"));
        colImageArrayList.add(new ColImage(1, "", "Penerima"));
        colImageArrayList.add(new ColImage(2, "", "Kiri"));
        colImageArrayList.add(new ColImage(3, "", "Kanan"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 is the CameraKit screen started in TakePicture. It returns the saved
        // path as "FileImage" and the slot id as "IdFileImage"; this local idimage shadows the
        // field.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                try {
                    String imagepath = data.getStringExtra("FileImage");
                    int idimage = data.getIntExtra("IdFileImage", 0);
                    Log.d("Image", imagepath);
                    Log.d("IdImage", String.valueOf(idimage));
                    colImage.setImage(imagepath);
                    colImageArrayList.set(idimage, colImage);
                    // A new adapter is built over the updated list before notifyItemChanged, so
                    // the grid shows the new path even though the adapter is replaced rather than
                    // just refreshed.
                    adpListPictureUpload = new AdpListPictureUpload(colImageArrayList, this);
                    RcvLoadDriverMetaProcPicture.setAdapter(adpListPictureUpload);
                    adpListPictureUpload.notifyItemChanged(idimage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Every other request code is passed to MagicalCamera, which covers the gallery pick
            // started in TakePicture.
            if (resultCode == RESULT_OK) {
                magicalCamera.resultPhoto(requestCode, resultCode, data);
                // The copy is named "Primex-" plus a local timestamp, for example
                // "Primex-yyyyMMdd_HHmmss" with real digits. Utils.CopyFileDrawables returns the
                // stored path, or null when saving failed.
                String datestring = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String name = "Primex-" + datestring;
                String sresultPath = Utils.CopyFileDrawables(this, magicalCamera.getPhoto(), name);
                if (sresultPath != null) {
                    colImage.setImage(sresultPath);
                    // Uses the idimage field set when the gallery option was tapped, not an id
                    // carried in the result intent.
                    colImageArrayList.set(idimage, colImage);
                    adpListPictureUpload = new AdpListPictureUpload(colImageArrayList, this);
                    RcvLoadDriverMetaProcPicture.setAdapter(adpListPictureUpload);
                    adpListPictureUpload.notifyItemChanged(idimage);
                    Toast.makeText(this, getString(R.string.message_save_manual), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, getString(R.string.error_dont_save_photo), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Asks for storage read and write access only on Lollipop and above, and only when either one
     * is missing. Answers go to onRequestPermissionsResult, not to onActivityResult, even though
     * both use code 200.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Public entry point for filling one photo slot. It stores the slot in colImage first, because
     * both result paths in onActivityResult read that field, and then shows a full-screen sheet
     * docked at the bottom offering camera or gallery.
     */
    public void TakePicture(ColImage colImage) {
        this.colImage = colImage;
        requestAppPermissions();
        View view = LayoutInflater.from(this).inflate(R.layout.msg_choosefoto, nullParent);
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView MsgImgChooseGalery = view.findViewById(R.id.MsgImgChooseGalery);
        ImageView MsgImgChooseFoto = view.findViewById(R.id.MsgImgChooseFoto);

        MsgImgChooseFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the slot's description and id to CameraKit, whose result comes back under
                // request code 200.
                Intent intent = new Intent(DriverLoadMetaProcess.this, CameraKit.class);
                intent.putExtra("ImageName", DriverLoadMetaProcess.this.colImage.getDesc());
                intent.putExtra("IdImage", DriverLoadMetaProcess.this.colImage.getId());
                startActivityForResult(intent, 200);
                mBottomSheetDialog.dismiss();
            }
        });

        MsgImgChooseGalery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the slot id in the idimage field before opening the picker, since the
                // gallery result does not carry it back.
                idimage = DriverLoadMetaProcess.this.colImage.getId();
                // The picker title is read from the shared preference stored under
                // "MCTitleSelectPicture".
                magicalCamera.selectedPicture(Utils.getSharedPreference(DriverLoadMetaProcess.this, "MCTitleSelectPicture"));
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Builds a JSON array with one {"NameFoto": ...} object per entry of colImagesResultUpload,
     * using each entry's String.valueOf text; an empty list yields "[]".
     */
    private String convertToJson() {
        JSONArray jsonArray = new JSONArray();
        Log.d("colImagesResultUpload", String.valueOf(colImagesResultUpload.size()));
        for (int i = 0; i < colImagesResultUpload.size(); i++) {
            try {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("NameFoto", String.valueOf(colImagesResultUpload.get(i)));
                jsonArray.put(jsonobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    @NonNull
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the custom fonts apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Hands every permission answer to MagicalPermissions and logs each permission's granted
        // flag. It takes no other action, whether the request came from the delegate,
        // MagicalPermissions or requestAppPermissions.
        Map<String, Boolean> permissionResult = magicalPermissions.permissionResult(requestCode, permissions, grantResults);
        for (String permission : permissionResult.keySet()) {
            Log.d("PERMISSIONS", permission + " was: " + permissionResult.get(permission));
        }


    }

}
