/*
 * Shows one complaint or service job passed in through the launching intent, lets the technician
 * attach up to three photos and a customer signature, and submits a status change once the
 * customer OTP matches. On start it fills the form from the passed item and fetches master data,
 * whose status, technician and employee lists feed the status picker and two name fields.
 * Submitting runs a fixed chain: upload the signature, then each photo in list order with
 * imageCounter as the shared index, and then the status update, which closes the screen. Every
 * network reply is posted to the main looper before views are touched. The single mDialog field
 * holds whichever progress dialog is current.
 */
package com.meldemex.mypa;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.dialogs.imagePickerDialog;
import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.complainItem;
import com.meldemex.mypa.server.serverKeyValue;
import com.meldemex.mypa.server.serverResponseParser;
import com.meldemex.mypa.server.serverResultListener;
import com.meldemex.mypa.server.serverThread;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.PrefHelper;
import com.meldemex.mypa.util.fontManager;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own date-set callback, so onDateSet below writes any picked date straight into the
 * complaint date field.
 */
public class technicianComplainDetailActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {



    private static final int  READ_STORES   = 1;
    private static String[] PERMISSIONS_READ_STORES = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Same object as this, assigned in onCreate; typed as Activity so anonymous listeners and
     * permission requests can pass it without qualifying the outer class.
     */
    private Activity mContext;
    private TextView txt_title, txt_customer_name, txt_mobile, txt_area, txt_address, txt_city, txt_complain_no, txt_complain_date,
            txt_complain_info,txt_complain_by,txt_received_by,txt_status,txt_model,txt_alloted_to,txt_remarks,
            txt_work_desc,txt_customer_OTP,txt_resend_OTP, txt_problem_category;

    private EditText edt_customer_name, edt_mobile, edt_area, edt_city, edt_address, edt_comp_no, edt_comp_date,
            edt_comp_info,edt_comp_by,edt_received_by,edt_status,edt_model,edt_alloted_to,edt_remarks,
            edt_work_desc,edt_customer_OTP,edt_problem_category;

    private ImageView img_call, img_view_on_map, img_1, img_2, img_3, img_del_1, img_del_2, img_del_3;

    private TextView txt_del_1, txt_del_2, txt_del_3;

    private Button btn_img_capture, btn_signature, btn_submit;

    private LinearLayout ly_back;

    private String[] customerId = null;
    private String[] customerName = null;
    private String[] technicianId = null;
    private String[] technicianName = null;
    private String[] employeeId = null;
    private String[] employeeName = null;
    private String[] problemName = null;
    /**
     * Choices for the status picker; null until the master data reply is parsed, after which
     * statusJSON replaces it with a single-entry array.
     */
    private String[] statusName = null;


    private String sCustomerId = "";
    private String sEmployeeId = "";
    private String sTechnicianId = "";
    private String sComplainInfo = "";
    /**
     * Filled from the status field when submit is tapped and sent as the new status; the picker
     * dialog also writes it.
     */
    private String sStatus = "";
    private String sComplainDate = "";
    private String sScheduleDate = "";
    /**
     * This and sWorkDescription are read from their fields at submit time and are added to the
     * update request only when non-empty after trimming.
     */
    private String sRemark = "";
    private String sWorkDescription = "";
    private String sModel = "";
    private String sComplaintBy = "";
    private String sComplainNumber = "";
    /**
     * Typed OTP; it must match the item's OTP, ignoring case, before anything is uploaded, and it
     * is then sent with the status update.
     */
    private String sCustomerOTP = "";

    /**
     * Latest camera target or gallery pick; compressImageFile reads it, and on compression error
     * this uncompressed file is what gets added to imageFiles.
     */
    private File file;
    /**
     * For the camera this is the output Uri handed to the capture app; for the gallery it is the
     * content Uri returned in the result.
     */
    private Uri fileUri;

    /**
     * Full path of the signature image, despite the name; an empty string means no signature yet
     * and blocks submit.
     */
    private String mSignatureDirPath = "";
    /**
     * Built from mSignatureDirPath just before upload and read by signaturepost on the background
     * thread.
     */
    private File mSignatureFile = null;

    private boolean isSignatureUploaded = false;

    /**
     * Shared by every request: each starter overwrites it with a new dialog, and each result
     * handler dismisses it and sets it to null.
     */
    private ProgressDialog mDialog;

    /**
     * Job being shown; onCreate finishes the activity when this is null, so all later code can
     * read it without a null check.
     */
    private complainItem itemObj = null;
    /**
     * Taken from the intent with 0 as default; it picks the button and label texts and is sent as
     * "type" with every upload and the status update.
     */
    private int complainType = 0;

    /**
     * Evaluated when the activity object is constructed, so it is fixed for the activity's
     * lifetime; createDirectory makes this folder before each camera capture.
     */
    private String rootDir = Environment.getExternalStorageDirectory() + File.separator + "MyPa";
    File rootFile = null;
    /**
     * Ordered attachments; index i is drawn in slot i+1 and uploaded i-th. The capture button
     * refuses a fourth entry, so the list holds at most three.
     */
    ArrayList<File> imageFiles = new ArrayList<>();

    /**
     * Index into imageFiles of the photo imagePost sends next; set to 0 after the signature upload
     * succeeds and raised by one after each photo reply.
     */
    private  int imageCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_complain_detail);
        mContext = this;

         // Starts each creation with no attached photos.
         imageFiles.clear();

        // Stores an empty path under the signature key so a signature saved earlier cannot satisfy
        // this job's submit check; onResume then only picks up a path written after this point.
        PrefHelper.setString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH,"");
        // The item arrives as a Serializable extra; a missing extra yields null and ends the
        // screen below.
        itemObj = (complainItem) getIntent().getSerializableExtra("complainDetail");
        complainType = getIntent().getIntExtra("complainType", 0);

        // Finishing and returning here means initViews and the master data fetch never run without
        // an item.
        if (itemObj == null) {
            Toast.makeText(mContext,"There is some problem.  Please refresh page.",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        initViews();

        // Runs after initViews because the reply handlers write into edt_alloted_to,
        // edt_received_by and the status picker.
        bookCompalainMasterThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any non-empty path stored under the key while the activity was paused becomes the
        // current signature; an empty value leaves the old path in place.
        String s = PrefHelper.getString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH,"");
        if(s.length() > 0) {
            mSignatureDirPath = s;
        }
    }



    /**
     * Binds every view, copies the item's values into the fields and wires all click handlers,
     * including the submit chain; it ends by applying fonts.
     */
    private void initViews() {

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Detail");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_customer_name = (TextView) findViewById(R.id.txt_customer_name);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_area = (TextView) findViewById(R.id.txt_area);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_complain_no = (TextView) findViewById(R.id.txt_complain_no);
        txt_complain_date = (TextView) findViewById(R.id.txt_complain_date);
        txt_complain_info = (TextView) findViewById(R.id.txt_complain_info);
        txt_complain_by = (TextView) findViewById(R.id.txt_complain_by);
        txt_received_by = (TextView) findViewById(R.id.txt_received_by);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_model = (TextView) findViewById(R.id.txt_model);
        txt_alloted_to = (TextView) findViewById(R.id.txt_alloted_to);
        txt_remarks = (TextView) findViewById(R.id.txt_remarks);
        txt_work_desc = (TextView) findViewById(R.id.txt_work_desc);
        txt_problem_category = (TextView) findViewById(R.id.txt_problem_category);

        txt_customer_OTP = (TextView) findViewById(R.id.txt_customer_OTP);
        txt_resend_OTP = (TextView) findViewById(R.id.txt_resend_OTP);


        edt_customer_name = (EditText) findViewById(R.id.edt_customer_name);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_area = (EditText) findViewById(R.id.edt_area);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_comp_no = (EditText) findViewById(R.id.edt_comp_no);
        edt_comp_date = (EditText) findViewById(R.id.edt_comp_date);
        edt_comp_info = (EditText) findViewById(R.id.edt_comp_info);
        edt_comp_by = (EditText) findViewById(R.id.edt_comp_by);
        edt_received_by = (EditText) findViewById(R.id.edt_received_by);
        edt_status = (EditText) findViewById(R.id.edt_status);
        edt_model = (EditText) findViewById(R.id.edt_model);
        edt_alloted_to = (EditText) findViewById(R.id.edt_alloted_to);
        edt_remarks = (EditText) findViewById(R.id.edt_remarks);
        edt_work_desc = (EditText) findViewById(R.id.edt_work_desc);
        edt_customer_OTP = (EditText) findViewById(R.id.edt_customer_OTP);
        edt_problem_category = (EditText) findViewById(R.id.edt_problem_category);

        img_call = (ImageView) findViewById(R.id.img_call);
        img_view_on_map = (ImageView) findViewById(R.id.img_view_on_map);

        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        img_3 = (ImageView) findViewById(R.id.img_3);

        img_del_1 = (ImageView) findViewById(R.id.img_del_1);
        img_del_2 = (ImageView) findViewById(R.id.img_del_2);
        img_del_3 = (ImageView) findViewById(R.id.img_del_3);

        txt_del_1 = (TextView) findViewById(R.id.txt_del_1);
        txt_del_2 = (TextView) findViewById(R.id.txt_del_2);
        txt_del_3 = (TextView) findViewById(R.id.txt_del_3);


        btn_img_capture = (Button) findViewById(R.id.btn_img_capture);
        btn_signature = (Button) findViewById(R.id.btn_signature);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Any other complainType leaves the button with its layout text.
        if(complainType == technicianHomeActivity.COMPLAINT){
            btn_submit.setText("Pre-Solve Complaint");
        }else if(complainType == technicianHomeActivity.SERVICES){
            btn_submit.setText("Pre-Solve Service");
        }

        // Service jobs reuse the complaint number and date fields and only relabel them.
        if(complainType == technicianHomeActivity.SERVICES){
            txt_complain_no.setText("Service No.");
            txt_complain_date.setText("Service Date");
        }

        // The customer part of the item may be null; the five customer fields then keep their
        // layout contents.
        if(itemObj.getCustomerItemObj() != null){
            edt_customer_name.setText(itemObj.getCustomerItemObj().getName());
            edt_mobile.setText(itemObj.getCustomerItemObj().getMobile());
            edt_area.setText(itemObj.getCustomerItemObj().getArea());
            edt_city.setText(itemObj.getCustomerItemObj().getCity());
            edt_address.setText(itemObj.getCustomerItemObj().getAddress());
        }
        edt_comp_no.setText(itemObj.getComplainNumber());
        edt_comp_date.setText(itemObj.getComplainDate());
        edt_comp_info.setText(itemObj.getComplainDesc());
        edt_comp_by.setText(itemObj.getComplainBy());
        edt_problem_category.setText(itemObj.getProblemCategory());
        edt_status.setText(itemObj.getStatus());
        edt_model.setText(itemObj.getModel());
        edt_remarks.setText(itemObj.getDescription());

        // Each thumbnail opens a full-screen view of its file only if the list reaches that slot
        // and the file still exists on disk; slot 1 needs one entry, slot 2 two, slot 3 three.
        img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(imageFiles.size() > 0){

                    File f = imageFiles.get(0);
                    if(f.exists()){
                        // Passed as a local path with isLocal set to true so the viewer reads the
                        // file rather than a remote address.
                        String file = f.getAbsolutePath();
                        Intent i = new Intent(mContext,fullImageActivity.class);
                        i.putExtra("img", file);
                        i.putExtra("isLocal", true);
                        startActivity(i);
                    }
                }
            }
        });

        img_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(imageFiles.size() > 1){

                    File f = imageFiles.get(1);

                    if(f.exists()){
                        String file = f.getAbsolutePath();
                        Intent i = new Intent(mContext,fullImageActivity.class);
                        i.putExtra("img", file);
                        i.putExtra("isLocal", true);
                        startActivity(i);
                    }
                }
            }
        });

        img_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(imageFiles.size() > 2){

                    File f = imageFiles.get(2);

                    if(f.exists()){
                        String file = f.getAbsolutePath();
                        Intent i = new Intent(mContext,fullImageActivity.class);
                        i.putExtra("img", file);
                        i.putExtra("isLocal", true);
                        startActivity(i);
                    }
                }
            }
        });

        // Removing an entry shifts later ones left. For example, with three photos, deleting slot
        // 1 moves the old second photo into slot 1 and the third into slot 2, and showAllImages
        // resets slot 3 to the default icon.
        img_del_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageFiles.size() > 0){
                    imageFiles.remove(0);
                    showAllImages();
                }
            }
        });
        img_del_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageFiles.size() > 1){
                    imageFiles.remove(1);
                    showAllImages();
                }
            }
        });
        img_del_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageFiles.size() > 2){
                    imageFiles.remove(2);
                    showAllImages();
                }
            }
        });



        // Taps before the master data arrives do nothing because statusName is still null; the
        // picked value goes into both sStatus and the field.
        edt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusName != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Status");
                    builder.setItems(statusName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sStatus = statusName[which];
                            edt_status.setText(sStatus);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved; a missing dialer or bad number is caught and logged.
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String call_no = edt_mobile.getText().toString().trim();

                if (call_no.length() > 0) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + call_no));
                        startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        img_view_on_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a customer present, the result is address, area and city joined by commas,
                // so it holds at least two commas and passes the length check even when all three
                // parts are empty.
                String loc = itemObj.getCustomerItemObj() == null ? "" : itemObj.getCustomerItemObj().getAddress() + "," + itemObj.getCustomerItemObj().getArea() + "," + itemObj.getCustomerItemObj().getCity();

                if (loc.length() > 0) {
                    try {
                        // Builds a navigation URI with the joined address as the query; if no
                        // installed app handles it, the exception is logged and nothing else
                        // happens.
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + loc));
                        startActivity(mapIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        btn_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short-circuit order: an already granted storage permission opens the signature
                // screen directly; otherwise checkPermission asks for permissions and returns
                // false, so the screen opens only on a later tap.
                if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || checkPermission()) {
                    Intent i = new Intent(mContext, SignatureActivity.class);
                    startActivity(i);
                }
            }
        });

        // Opens the image source chooser unless three photos are already attached; the size check
        // runs before any dialog is built.
        btn_img_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(imageFiles.size() > 2){
                    Toast.makeText(mContext,"Max. 3 images can be uploaded",Toast.LENGTH_SHORT).show();
                }else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any chooser still open is dismissed and dropped first, so a fresh
                            // dialog is created on every tap.
                            if (imagePickerDialogObj != null) {
                                imagePickerDialogObj.dismiss();
                                imagePickerDialogObj = null;
                            }

                            if (imagePickerDialogObj == null) {
                                imagePickerDialogObj = new imagePickerDialog(mContext, new imagePickerDialog.callbackListner() {

                                    @Override
                                    public void onCamera() {

                                        // Both callbacks close the chooser first and then start
                                        // the camera or gallery only if checkPermission returns
                                        // true; a false result means permissions were just
                                        // requested and the user must tap again.
                                        if (imagePickerDialogObj != null) {
                                            imagePickerDialogObj.dismiss();
                                            imagePickerDialogObj = null;
                                        }

                                        if(checkPermission()) {
                                            cameraOpen();
                                        }
                                    }

                                    @Override
                                    public void onGallery() {

                                        if (imagePickerDialogObj != null) {
                                            imagePickerDialogObj.dismiss();
                                            imagePickerDialogObj = null;
                                        }

                                        if(checkPermission()) {
                                            galleryOpen();
                                        }
                                    }


                                });
                                imagePickerDialogObj.setCanceledOnTouchOutside(true);
                                imagePickerDialogObj.show();
                            }
                        }
                    });


                }

            }
        });

        // Asks the server to send a new OTP for this job; the job type text maps "Complaint" to
        // "1" and "Service" to "2", ignoring case, and any other value leaves the type empty.
        txt_resend_OTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String type = "";
                // Prefixing with an empty string turns a null complaint number into the text
                // "null" instead of throwing.
                String compNo = "" + itemObj.getComplainNumber();
                if (itemObj.getType().equalsIgnoreCase("Complaint")) {
                    type = "1";
                } else if (itemObj.getType().equalsIgnoreCase("Service")) {
                    type = "2";
                }

                resentOTPThread(type,compNo);
            }
        });

        // Reads the four editable values fresh, then checks them in order; only the first failing
        // check shows a toast, and the upload chain starts only when all pass.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sStatus = edt_status.getText().toString().trim();
                sRemark = edt_remarks.getText().toString().trim();
                sWorkDescription = edt_work_desc.getText().toString().trim();
                sCustomerOTP = edt_customer_OTP.getText().toString().trim();

                // The status must differ from the item's current one, ignoring case. For example,
                // item status "Open" with the field still showing "open" is rejected.
                if (sStatus.length() == 0 || sStatus.equalsIgnoreCase("" + itemObj.getStatus())) {
                    Toast.makeText(mContext, "Please change status", Toast.LENGTH_SHORT).show();
                } else if (mSignatureDirPath.length() == 0) {
                    Toast.makeText(mContext, "Please take customer signature", Toast.LENGTH_SHORT).show();
                } else if (sCustomerOTP.length() == 0) {
                    Toast.makeText(mContext, "Please enter customer OTP", Toast.LENGTH_SHORT).show();
                } else if (!sCustomerOTP.equalsIgnoreCase(itemObj.getCustomerOTP())) {
                    Toast.makeText(mContext, "Please enter right OTP", Toast.LENGTH_SHORT).show();
                } else {
                    // Starts with the signature upload; photos and the status update follow only
                    // from its success handler.
                    signatureUpdateThread();
                }



            }
        });

        setTypeface();

    }

    /**
     * Applies the bold face to the title and the light face to every other label, field and
     * button; it must run after all views are bound.
     */
    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_received_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_alloted_to.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_work_desc.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_customer_OTP.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_resend_OTP.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_problem_category.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_received_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_alloted_to.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_work_desc.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_customer_OTP.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_problem_category.setTypeface(fontManager.getTypeFaceHelveticaLight());

       btn_img_capture.setTypeface(fontManager.getTypeFaceHelveticaLight());
       btn_signature.setTypeface(fontManager.getTypeFaceHelveticaLight());
       btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }


    /**
     * Prepares a uniquely named JPEG in the app folder, named "file_" plus the current time in
     * milliseconds, and asks a camera app to write the photo there.
     */
    private void cameraOpen() {

        createDirectory();

        // Name of the image file
        String filePath = "file_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

        // Image
         file = new File(rootFile, filePath);

        // From Android N on, a plain file Uri handed to another app is rejected, so a FileProvider
        // content Uri is used; its authority must match the provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(mContext,"com.meldemex.mypa.provider" , file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        System.out.println("fireURIOFCAMERA====" + fileUri);
        // Create the intent and start activity
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Request code 100 marks a camera result in onActivityResult; the photo lands in file, not
        // in the returned intent.
        startActivityForResult(intent, 100);

    }

    /**
     * Request code 200 marks a gallery result, whose chosen image Uri comes back in the result
     * intent.
     */
    private void galleryOpen() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, 200);

    }


    /**
     * Ensures the app folder exists and points rootFile at it; it is called before each capture so
     * the target file has a parent directory.
     */
    private void createDirectory() {

        rootFile = new File(rootDir);
        System.out.println("directory exits=====" + rootFile.exists());
        if (!rootFile.exists()) {
            // mkdir creates only the last path level and its boolean result is not checked.
            rootFile.mkdir();
            System.out.println("directory created=====");
        } else {
            System.out.println("videosd exists=====");
        }
        System.out.println("directory exits=====" + rootFile.exists());
    }


    /**
     * Both accepted branches end in compressImageFile, which appends one photo to imageFiles;
     * cancelled or failed results add nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

       // The camera case needs no intent data because the output location was fixed in cameraOpen.
       if (requestCode == 100&&resultCode==RESULT_OK) {

            compressImageFile();

      } else if (requestCode == 200&&resultCode==RESULT_OK&&data!=null) {

            // The content Uri is turned into a filesystem path because compression and the
            // multipart upload both work on File objects.
            fileUri = data.getData();
            String realPath = getRealPathFromURI(this,fileUri);
            if(realPath != null){
                file= new File(realPath);
                compressImageFile();
            } else {
                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Compresses the current file asynchronously and appends the result to imageFiles, so each
     * successful pick or capture adds exactly one entry, compressed or not.
     */
    private void compressImageFile(){
        Luban.compress(this, file)
                .putGear(1)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File f) {
                        // Called with the compressed image file
                        System.out.println("File Path onSuccess compress: " );
                        // The compressed copy is the entry that is shown and later uploaded.
                        imageFiles.add(f);

                        showAllImages();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Compression failed; keep the original file
                        System.out.println("File Path onSuccess error: " );
                        // On failure the uncompressed file is kept so the pick is not lost.
                        imageFiles.add(file);

                        showAllImages();
                    }
                });
    }

    /**
     * Redraws all three slots from scratch: every slot is reset to the default icon with its
     * delete controls hidden, then one slot is filled for each list entry.
     */
    private void showAllImages(){

        img_del_1.setVisibility(View.GONE);
        img_del_2.setVisibility(View.GONE);
        img_del_3.setVisibility(View.GONE);
        txt_del_1.setVisibility(View.GONE);
        txt_del_2.setVisibility(View.GONE);
        txt_del_3.setVisibility(View.GONE);

        img_1.setImageResource(R.drawable.default_gallery_icon);
        img_2.setImageResource(R.drawable.default_gallery_icon);
        img_3.setImageResource(R.drawable.default_gallery_icon);

        // For example, two entries fill slots 1 and 2 and show their delete controls, while slot 3
        // stays at the default icon; indexes above 2 are skipped.
        for(int i=0;i<imageFiles.size();i++){
            File f = imageFiles.get(i);
            if(i == 0){
                loadFiles(f,img_1);
                img_del_1.setVisibility(View.VISIBLE);
                txt_del_1.setVisibility(View.VISIBLE);
            }else if(i == 1){
                loadFiles(f,img_2);
                img_del_2.setVisibility(View.VISIBLE);
                txt_del_2.setVisibility(View.VISIBLE);
            }else if(i == 2){
                loadFiles(f,img_3);
                img_del_3.setVisibility(View.VISIBLE);
                txt_del_3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picasso loads the file off the main thread and shows the default icon until it is ready; a
     * null file leaves the slot as it was.
     */
    private void loadFiles(File f,ImageView img_v){
        if(f != null){
            Picasso.with(mContext)
                    .load(f)
                    .placeholder(R.drawable.default_gallery_icon)
                    .into(img_v);
        }
    }

    /**
     * Looks up the DATA column for the Uri through the content resolver and returns the first
     * row's value; any failure, such as a null or empty cursor, yields null, which the gallery
     * branch reports with a toast.
     */
    public String getRealPathFromURI(Context ctx, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] columnName = {MediaStore.MediaColumns.DATA};
            cursor = ctx.getContentResolver().query(contentUri, columnName, null, null,null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return null;
        } finally {
            // The cursor is closed in finally so it is released on the success and failure paths
            // alike.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true only when both storage write and camera permissions are already granted, or on
     * versions before M where they are granted at install; otherwise it starts a request and
     * returns false.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When storage is missing, camera is requested in the same prompt, so one prompt
                // can cover both.
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 100);
                return false;
            }

            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, 100);
                return false;
            }else{
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * DatePicker months are zero-based, matching Calendar.MONTH, so the values can be set as
     * given; the date is stored and shown as four-digit year, two-digit month and two-digit day
     * joined by dashes.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        try {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            sComplainDate = date;
            edt_comp_date.setText(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Fetches the master lists with an empty parameter list; without a connection it only shows a
     * toast, leaving the status picker unusable and the two name fields unfilled.
     */
    private void bookCompalainMasterThread() {

        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }


        ArrayList<serverKeyValue> mArray = new ArrayList<serverKeyValue>();

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The reply is handled by mResultListener, which dismisses this dialog.
        new serverThread(serverApis.BOOK_COMPLAIN_MASTER_API, mArray, false, mResultListener).execute();

    }


    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // Views are only touched inside the posted runnable, so the reply can arrive on any
            // thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    // Dismissed before parsing, so the dialog closes even if the reply cannot be
                    // read.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("complain master result+++++" + result);

                    try {
                        // Each helper catches its own JSONException, so a missing array in one
                        // section does not stop the others; only an unparsable reply skips all
                        // three.
                        JSONObject jsonObject = new JSONObject(result);
                        statusJSON(jsonObject);
                        technicianJSON(jsonObject);
                        employeeJSON(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            mainHandler.post(myRunnable);
        }
    };


    /**
     * Finds the entry in "Technicians" whose Id equals the item's assigned-to id, ignoring case,
     * and shows its Name in the allotted-to field; the first match ends the loop and no match
     * leaves the field unchanged.
     */
    private void technicianJSON(JSONObject jsonObject){
        try{
            JSONArray items = jsonObject.getJSONArray("Technicians");

            for (int j = 0; j < items.length(); j++) {

                JSONObject item = items.getJSONObject(j);

                String id = serverResponseParser.getkeyValue_Str(item,"Id");
                String name = serverResponseParser.getkeyValue_Str(item,"Name");

                if(id.equalsIgnoreCase(""+itemObj.getAssignedToID())){
                    edt_alloted_to.setText(""+name);
                    break;
                }

            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Same lookup over "Employees" against the item's received-by id, filling the received-by
     * field.
     */
    private void employeeJSON(JSONObject jsonObject){
        try{
            JSONArray items = jsonObject.getJSONArray("Employees");

            for (int j = 0; j < items.length(); j++) {

                JSONObject item = items.getJSONObject(j);

                String id = serverResponseParser.getkeyValue_Str(item,"Id");
                String name = serverResponseParser.getkeyValue_Str(item,"Name");

                if(id.equalsIgnoreCase(""+itemObj.getReceivedByID())){
                    edt_received_by.setText(""+name);
                    break;
                }

            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }



    /**
     * Builds the status picker from the "Status" array, keeping the Value of the entry whose Key
     * is "3", ignoring case; the loop begins at index 1.
     */
    private void statusJSON(JSONObject jsonObject){
        System.out.println("category status");
        try{
            JSONArray categoryItems = jsonObject.getJSONArray("Status");

            // Sized for one choice, so the picker offers at most this single status.
            statusName = new String[1];

            for (int j = 1; j < categoryItems.length(); j++) {

                JSONObject jsItems = categoryItems.getJSONObject(j);

                String key = serverResponseParser.getkeyValue_Str(jsItems, "Key");

                if(key.equalsIgnoreCase("3")){
                    String value = serverResponseParser.getkeyValue_Str(jsItems, "Value");
                    statusName[0] = value;
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Requests a fresh OTP for the job through a path-style URL; without a connection it only
     * shows a toast.
     */
    private void resentOTPThread(String type, String complainNo) {

        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // For example, complaint number "45" and type "1" give RESEND_CUSTOMER_OTP followed by
        // "/45/1"; an unmatched type leaves the URL ending in a slash.
        String url = serverApis.RESEND_CUSTOMER_OTP + "/" + complainNo + "/" + type;

        ArrayList<serverKeyValue> mArray = new ArrayList<serverKeyValue>();

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        new serverThread(url, mArray, false, new serverResultListener() {

            @Override
            public void onComplete(final String result) {
                Handler mainHandler = new Handler(Looper.getMainLooper());

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {

                        // A reply that does not look like a JSON object, including an empty or
                        // null one, goes straight to the error toast.
                        if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String res = serverResponseParser.getkeyValue_Str(object, "Response");
                                String compNoResult = serverResponseParser.getkeyValue_Str(object, "CompNo");

                                // Success needs Response equal to SUCCESS, ignoring case, and a
                                // non-empty CompNo.
                                if (res.length() > 0 && res.equalsIgnoreCase("SUCCESS") && compNoResult.length() > 0) {
                                    String OTP = serverResponseParser.getkeyValue_Str(object, "OTP");
                                    // Replaces the OTP held on the item, so the submit check
                                    // compares against the newly sent code.
                                    itemObj.setCustomerOTP(OTP);
                                    Toast.makeText(mContext, "OTP sent successfully on registered number!", Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }


                        // Dismissed last, after the toast, on every path through this runnable.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }


                    }
                };
                mainHandler.post(myRunnable);
            }
        }).execute();
    }

    /**
     * Sends the final status change as form fields; it runs only after the signature and all
     * photos have uploaded.
     */
    private void updateStatusThread() {


        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }


        ArrayList<serverKeyValue> mArray = new ArrayList<serverKeyValue>();
        // Number, status, type and OTP are always sent; remark and description are added only when
        // non-empty.
        mArray.add(new serverKeyValue("compno", "" + itemObj.getComplainNumber()));
        mArray.add(new serverKeyValue("status", "" + sStatus));
        mArray.add(new serverKeyValue("type", "" + complainType));
        mArray.add(new serverKeyValue("otp", "" + sCustomerOTP));
        if (sRemark.length() > 0) {
            mArray.add(new serverKeyValue("remark", "" + sRemark));
        }
        if (sWorkDescription.length() > 0) {
            mArray.add(new serverKeyValue("desc", "" + sWorkDescription));
        }


        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The reply goes to mRegisterListener, which closes the screen on success.
        new serverThread(serverApis.UPDATE_STATUS_API, mArray, true, mRegisterListener).execute();

    }


    /**
     * Handles the status update reply on the main thread; success shows a toast and finishes the
     * activity, while any other outcome leaves the screen open so submit can be tried again.
     */
    serverResultListener mRegisterListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++" + result);

                    // Rejects empty replies and anything not wrapped in braces before JSON
                    // parsing.
                    if (result == null || result.length() == 0 || !result.startsWith("{") || !result.endsWith("}")) {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    } else {

                        try {
                            JSONObject object = new JSONObject(result);
                            String response = serverResponseParser.getkeyValue_Str(object, "Response");
                            String compNo = serverResponseParser.getkeyValue_Str(object, "CompNo");

                            // Success needs Response equal to SUCCESS, ignoring case, and a
                            // non-empty CompNo, the same rule as the OTP resend.
                            if (response.length() > 0 && response.equalsIgnoreCase("SUCCESS") && compNo.length() > 0) {


                                Toast.makeText(mContext, "Status updated successfully!", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();

                            }


                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    }

                    // Runs after finish as well, so the dialog is closed even when the screen is
                    // closing.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                }
            };
            mainHandler.post(myRunnable);
        }
    };


    /**
     * Uploads the photo at imageCounter to the image endpoint, showing a fresh progress dialog;
     * mImageUpdateListener decides what runs next.
     */
    private void imageUpdateThread() {

        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");

        mDialog.show();

        // Uses the same endpoint as the signature upload; the request differs only in the file
        // sent.
        new imageThread(serverApis.SAVE_IMAGE_API, mImageUpdateListener).execute();

    }


    /**
     * Drives the photo loop: after each reply it either stops with an error, uploads the next
     * photo, or moves on to the status update.
     */
    serverResultListener mImageUpdateListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    // Only a brace-wrapped JSON reply whose Response is SUCCESS, ignoring case,
                    // counts as uploaded.
                    boolean uploaded = false;
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject object = new JSONObject(result);

                            String resResult = serverResponseParser.getkeyValue_Str(object, "Response");

                            if (resResult.equalsIgnoreCase("SUCCESS")) {

                                uploaded = true;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Raised after every reply, including failed ones; a later submit uploads the
                    // signature again and resets the counter, so all photos are resent.
                    imageCounter ++;

                     // Closed before the next step because imageUpdateThread and
                     // updateStatusThread each create their own dialog in mDialog.
                     if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                     }

                     // Upload the remaining images one by one, then update the status; stop at a failed one
                     if (!uploaded) {
                         Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                     } else if(imageCounter < imageFiles.size()) {
                         imageUpdateThread();
                     }else{

                         updateStatusThread();
                     }



                }
            };
            mainHandler.post(myRunnable);
        }
    };

    /**
     * Runs imagePost off the main thread and hands its result to the listener.
     */
    public class imageThread extends AsyncTask<Object, String, Void> {
        private serverResultListener mResultListner = null;
        private String mUrl = "";
        private String server_result = null;

        public imageThread(String _url, serverResultListener _listener) {
            mUrl = _url;
            mResultListner = _listener;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            server_result = imagePost(mUrl);
            // This is a no-argument method of the same name, not the AsyncTask callback, so the
            // listener is called on the background thread; that is why every listener posts to the
            // main looper.
            onPostExecute();
            return null;
        }

        protected void onPostExecute() {
            // Concatenating with an empty string turns a null result into the text "null", which
            // fails the brace check in the listener.
            mResultListner.onComplete(server_result + "");
        }

        protected void onProgressUpdate(String result) {

        }
    }

    /**
     * Sends a multipart POST with the job type, job number and the photo at imageCounter as
     * "file1", then returns the whole response body trimmed, or null if sending or reading fails.
     */
    public String imagePost(String _url) {
        HttpClient httpclient = new DefaultHttpClient();
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httppost = new HttpPost(_url);
        try {


            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            System.out.println("complainType is=====" + complainType);
            System.out.println("compno is=====" + itemObj.getComplainNumber());
            System.out.println("imageCounter is=====" + imageCounter);
            multipartEntity.addPart("type", new StringBody("" + complainType));
            multipartEntity.addPart("compno", new StringBody("" + itemObj.getComplainNumber()));

            if(file != null)
                multipartEntity.addPart("file1", new FileBody(imageFiles.get(imageCounter)));


            httppost.setEntity(multipartEntity);
            // Blocking network call; it must stay on a background thread.
            HttpResponse responseObj = httpclient.execute(httppost, localContext);
            HttpEntity entity = responseObj.getEntity();
            InputStream is = entity.getContent();
            StringBuilder sb = null;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                sb = new StringBuilder();
                String line = null;
                // Lines are joined with newlines and the final trim removes the trailing one, so
                // the listener's startsWith and endsWith brace checks see the JSON itself.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                return sb.toString().trim();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // A new client is built on each call, so its connections are shut down here on every
            // path.
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }


    /**
     * First link of the submit chain: checks connectivity, confirms the signature file still
     * exists on disk and uploads it; success continues to the photos or the status update.
     */
    private void signatureUpdateThread() {

        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        mSignatureFile = new File(mSignatureDirPath);

        // The path may point to a file that has since been removed, so existence is checked again
        // here and not only its length at submit.
        if (!mSignatureFile.exists()) {
            Toast.makeText(mContext, "Please take customer signature", Toast.LENGTH_SHORT).show();
            return;
        }

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");

        mDialog.show();

        // Signature and photos share the image endpoint and the "file1" field name.
        new signatureThread(serverApis.SAVE_IMAGE_API, mSignatureUpdateListener).execute();

    }


    /**
     * Handles the signature reply; only a brace-wrapped JSON reply with Response SUCCESS, ignoring
     * case, continues the chain, and every other case shows the same signature error toast.
     */
    serverResultListener mSignatureUpdateListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    System.out.println("response signature is=====" + result);

                    // Closed first because the next step opens its own dialog in mDialog.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }



                    // Empty or non-JSON replies, including the text "null" from a failed post,
                    // stop here.
                    if (result == null || result.length() == 0) {
                        Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                    }else if (!result.startsWith("{") || !result.endsWith("}")) {
                        Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                    } else {


                        try {
                            JSONObject object = new JSONObject(result);

                            String resResult = serverResponseParser.getkeyValue_Str(object, "Response");

                            if (resResult.equalsIgnoreCase("SUCCESS")) {

                                // Reset so the photo loop starts at the first entry, even after an
                                // earlier failed attempt left the counter higher; with no photos
                                // the status update runs directly.
                                imageCounter = 0;
                                if(imageFiles.size() > 0) {
                                    imageUpdateThread();
                                }else{
                                    updateStatusThread();
                                }


                            }else{
                                Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            mainHandler.post(myRunnable);
        }
    };

    /**
     * Same structure as imageThread but posts the signature file; its listener is also called on
     * the background thread.
     */
    public class signatureThread extends AsyncTask<Object, String, Void> {
        private serverResultListener mResultListner = null;
        private String mUrl = "";
        private String server_result = null;

        public signatureThread(String _url, serverResultListener _listener) {
            mUrl = _url;
            mResultListner = _listener;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            server_result = signaturepost(mUrl);
            // The no-argument onPostExecute runs here on the worker thread, not on the main
            // thread.
            onPostExecute();
            return null;
        }

        protected void onPostExecute() {
            mResultListner.onComplete(server_result + "");
        }

        protected void onProgressUpdate(String result) {

        }
    }

    /**
     * Same multipart POST as imagePost, sending mSignatureFile as "file1"; it returns the trimmed
     * body, or null when sending or reading fails.
     */
    public String signaturepost(String _url) {
        HttpClient httpclient = new DefaultHttpClient();
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httppost = new HttpPost(_url);
        try {


            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            System.out.println("complainType is=====" + complainType);
            System.out.println("compno is=====" + itemObj.getComplainNumber());
            System.out.println("imageCounter is=====" + imageCounter);
            multipartEntity.addPart("type", new StringBody("" + complainType));
            multipartEntity.addPart("compno", new StringBody("" + itemObj.getComplainNumber()));

            // signatureUpdateThread sets and checks this file before the task starts, so the part
            // is present on that path.
            if(mSignatureFile != null)
                multipartEntity.addPart("file1", new FileBody(mSignatureFile));


            httppost.setEntity(multipartEntity);
            HttpResponse responseObj = httpclient.execute(httppost, localContext);
            HttpEntity entity = responseObj.getEntity();
            InputStream is = entity.getContent();
            StringBuilder sb = null;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                return sb.toString().trim();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }






    /**
     * Image source chooser currently on screen, or null; the capture button and both chooser
     * callbacks dismiss it and clear this field.
     */
    private imagePickerDialog imagePickerDialogObj = null;
}
