/*
 * Screen for recording a follow-up on the enquiry passed in the intent. On create it reads the
 * user id from preferences, sets up the views, then fetches master lists from the server; that
 * response fills the enquiry-for arrays and picks the status id whose name matches the enquiry's
 * status. The three date fields open pickers that show a dd-MM-yyyy string and keep a yyyy-MM-dd
 * copy for the request, and the enquiry-for field opens a multi-choice dialog over the fetched
 * arrays. Save checks the inputs, then posts every collected value; a SUCCESS response closes the
 * screen. Both requests share the one progress dialog, which each listener dismisses on the main
 * thread.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.enquiryItem;
import com.meldemex.mypa.server.serverKeyValue;
import com.meldemex.mypa.server.serverResponseParser;
import com.meldemex.mypa.server.serverResultListener;
import com.meldemex.mypa.server.serverThread;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.PrefHelper;
import com.meldemex.mypa.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class saveEnquiryFollowup extends Activity {

    /**
     * Holds this activity; it is the context for every toast, picker and alert dialog created
     * here.
     */
    private Activity mContext;

    private TextView txt_title;
    private LinearLayout ly_back;
    private Button btn_save;
    private ProgressDialog mDialog;

    private EditText edt_enquiry_for,edt_next_date,edt_visit_date,edt_final_date,edt_remark;
    private TextView txt_enquiry_for,txt_next_date,txt_visit_date,txt_final_date,txt_remark;

    /**
     * Read from the "enquiryItem" intent extra and dereferenced at once in onCreate, so callers
     * must supply it; its status name is also matched against the server's status list.
     */
    private enquiryItem enquireItemObj = null;

    /**
     * Request values sent on save; each starts empty. The three date strings are set only by their
     * pickers, and sStatus stays empty unless the master response contains a status name equal to
     * the enquiry's.
     */
    private String sEnquiryNo = "",sEnquiryFor = "",sNextDate = "",sVisitDate = "",sFinalDate = "",sRemark = "",sStatus = "",sUid = "",sSelectedEnquiryId = "";

    /**
     * The server format is pinned to Locale.US, while the display format uses the device locale;
     * picking the 5th of March yields "05-03-" plus the year on screen and the year plus "-03-05"
     * in the request.
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private SimpleDateFormat sdfLocal  = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Parallel arrays filled by the master-list listener, where index i in each describes the same
     * option; they stay null until that response parses, and checked is handed to the choice
     * dialog, which records ticks in it.
     */
    private String[] enquiryId = null,enquiryName = null;
    private boolean[] checked = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_enquiry_followup);

        mContext     = saveEnquiryFollowup.this;
        // An empty string is used when no user id is stored, and it is then sent as the "uid"
        // value.
        sUid = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");

        enquireItemObj = (enquiryItem) getIntent().getSerializableExtra("enquiryItem");
        sEnquiryNo = enquireItemObj.getEnquiryNo();

        // Views and their listeners are set up before the fetch starts, so the enquiry-for dialog
        // can be opened before its options have arrived; it then lists nothing.
        initViews();
        getEnquiryMasterThread();
    }

    /**
     * Method used to initialize resources
     */
    private void initViews() {

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Save Followups");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        // Back closes the screen without sending anything.
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edt_enquiry_for = (EditText) findViewById(R.id.edt_enquiry_for);
        edt_next_date   = (EditText) findViewById(R.id.edt_next_date);
        edt_final_date  = (EditText) findViewById(R.id.edt_final_date);
        edt_visit_date  = (EditText) findViewById(R.id.edt_visit_date);
        edt_remark      = (EditText) findViewById(R.id.edt_remark);

        txt_enquiry_for = (TextView) findViewById(R.id.txt_enquiry_for);
        txt_next_date   = (TextView) findViewById(R.id.txt_next_date);
        txt_visit_date  = (TextView) findViewById(R.id.txt_visit_date);
        txt_final_date  = (TextView) findViewById(R.id.txt_final_date);
        txt_remark      = (TextView) findViewById(R.id.txt_remark);

        btn_save        = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The remark is read at click time and not trimmed, so a remark of only spaces
                // passes the check below.
                sRemark = edt_remark.getText().toString();

                // Enquiry-for is checked through sEnquiryFor, the joined ids, rather than the
                // field text; the date checks instead use the visible text. The first failing
                // check shows a toast, focuses that field and stops.
                if(sEnquiryFor.equals("")){
                    Toast.makeText(mContext,"Please Select Enquiry For",Toast.LENGTH_SHORT).show();
                    edt_enquiry_for.requestFocus();
                    return;
                }

                if(edt_next_date.getText().toString().trim().equals("")){
                    Toast.makeText(mContext,"Please Select Next Date",Toast.LENGTH_SHORT).show();
                    edt_next_date.requestFocus();
                    return;
                }

                if(edt_visit_date.getText().toString().trim().equals("")){
                    Toast.makeText(mContext,"Please Select Visit Date",Toast.LENGTH_SHORT).show();
                    edt_visit_date.requestFocus();
                    return;
                }

                if(edt_final_date.getText().toString().trim().equals("")){
                    Toast.makeText(mContext,"Please Select Final Date",Toast.LENGTH_SHORT).show();
                    edt_final_date.requestFocus();
                    return;
                }

                if(sRemark.equals("")){
                    Toast.makeText(mContext,"Please enter Remark",Toast.LENGTH_SHORT).show();
                    edt_remark.requestFocus();
                    return;
                }

                // Reached only when all five checks pass.
                saveEnquiryFollowupThread();
            }
        });

        edt_next_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, not on the date chosen before.
                final Calendar c = Calendar.getInstance(TimeZone.getDefault());

                DatePickerDialog dpDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)

                    {
                        try {
                            // The new calendar starts at the current time and only year, month and
                            // day are replaced; both formats drop the time of day. monthOfYear is
                            // zero-based, like Calendar.MONTH, so it is stored as given.
                            Calendar newDate = Calendar.getInstance();
                            newDate.set(Calendar.YEAR, year);
                            newDate.set(Calendar.MONTH, monthOfYear);
                            newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // The screen shows the local format while sNextDate keeps the server
                            // format for the request.
                            String sShowDate = sdfLocal.format(newDate.getTime());
                            sNextDate = sdfServer.format(newDate.getTime());

                            edt_next_date.setText(sShowDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dpDialog.show();
            }
        });

        // Same picker flow as the next-date field, but the result goes to sFinalDate.
        edt_final_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance(TimeZone.getDefault());

                DatePickerDialog dpDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)

                    {
                        try {
                            Calendar newDate = Calendar.getInstance();
                            newDate.set(Calendar.YEAR, year);
                            newDate.set(Calendar.MONTH, monthOfYear);
                            newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            String sShowDate = sdfLocal.format(newDate.getTime());
                            sFinalDate = sdfServer.format(newDate.getTime());

                            edt_final_date.setText(sShowDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dpDialog.show();
            }
        });

        // Same picker flow again, storing the result in sVisitDate.
        edt_visit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance(TimeZone.getDefault());

                DatePickerDialog dpDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)

                    {
                        try {
                            Calendar newDate = Calendar.getInstance();
                            newDate.set(Calendar.YEAR, year);
                            newDate.set(Calendar.MONTH, monthOfYear);
                            newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            String sShowDate = sdfLocal.format(newDate.getTime());
                            sVisitDate = sdfServer.format(newDate.getTime());

                            edt_visit_date.setText(sShowDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dpDialog.show();
            }
        });

        edt_enquiry_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the text and the id string are cleared before the dialog opens, so Cancel
                // leaves the field empty even though checked keeps the previous ticks, which the
                // next opening shows.
                edt_enquiry_for.setText("");
                sEnquiryFor = "";

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Enquiry For");
                // With enquiryName still null the dialog lists no items; the empty listener is
                // enough because the ticks are read from checked when Ok is pressed.
                builder.setMultiChoiceItems(enquiryName, checked, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                    }
                });
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Ticked entries are joined in list order: names for display and ids for
                        // the request. With indexes 0 and 2 ticked, names "A","B","C" and ids
                        // "3","5","7" give "A,C" on screen and "3,7" in sEnquiryFor.
                        String str = "";
                        sEnquiryFor = "";

                        // the master list is missing when loading it failed
                        if (enquiryName != null) {
                            // checked has the same length as enquiryName because both are created
                            // together from the same JSON array.
                            for (int j = 0; j < enquiryName.length; j++) {

                                if (checked[j] == true) {
                                    if (str.length() == 0) {
                                        str = enquiryName[j];
                                        sEnquiryFor = enquiryId[j];
                                    } else {
                                        str = str + "," + enquiryName[j];
                                        sEnquiryFor = sEnquiryFor + "," + enquiryId[j];

                                    }

                                }
                            }
                        }
                        // Nothing ticked, or no master list, leaves both values empty, so save
                        // will ask for a choice.
                        edt_enquiry_for.setText(str);
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });

        setTypeface();
    }

    /**
     * Method used to set the custom typeface
     */
    private void setTypeface() {

        // Title in bold, every other label, field and the button in the light face.
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        edt_enquiry_for.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_next_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_visit_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_final_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_remark.setTypeface(fontManager.getTypeFaceHelveticaLight());

        txt_enquiry_for.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_next_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_visit_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_final_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_remark.setTypeface(fontManager.getTypeFaceHelveticaLight());

        btn_save.setTypeface(fontManager.getTypeFaceHelveticaLight());

    }

    /**
     * method used to save Enquiry Followup
     */
    private void saveEnquiryFollowupThread() {

        // Without a connection only a toast is shown and no request or progress dialog is created.
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        String sUrl = serverApis.SAVE_ENQUIRY_FOLLOWUP_API;

        // Parameter names are sent exactly as written here; dates go in server format and status
        // as the id found in the master list, possibly empty.
        ArrayList<serverKeyValue> data = new ArrayList<serverKeyValue>();
        data.add(new serverKeyValue("enqno", ""+sEnquiryNo));
        data.add(new serverKeyValue("enqfor", ""+sEnquiryFor));
        data.add(new serverKeyValue("nextdate", sNextDate));
        data.add(new serverKeyValue("visitdate", sVisitDate));
        data.add(new serverKeyValue("finaldate", sFinalDate));
        data.add(new serverKeyValue("status", ""+sStatus));
        data.add(new serverKeyValue("uid", sUid+""));
        data.add(new serverKeyValue("Remark", sRemark));

        // A new dialog replaces mDialog; the save listener dismisses it and clears the field.
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Fetching...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // The save request passes true as the third argument where the master fetch passes false.
        new serverThread(sUrl, data, true, mSaveFollowupsListener).execute();
    }

    /**
     * method used to get Enquiry Master
     */
    private void getEnquiryMasterThread() {

        // Offline, the master lists are never fetched, so the enquiry-for dialog stays empty and
        // sStatus stays empty.
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        String sUrl = serverApis.GET_ENQUIRY_MASTERS_API;

        // The master-list request carries no parameters.
        ArrayList<serverKeyValue> data = new ArrayList<serverKeyValue>();

        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Fetching...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        new serverThread(sUrl, data, false, mListener).execute();
    }

    /**
     * Server Thread listener for saving Enquiry Followup
     */
    serverResultListener mSaveFollowupsListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {

            // The result is posted to the main looper because the dialog, toasts and finish() must
            // run on the UI thread.
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                public void run() {

                    // The null check matters because the field is cleared here once dismissed.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("Result---------------------"+result);

                    // Only text that starts with "{" and ends with "}" is parsed; null, empty or
                    // any other text shows the generic error toast and keeps the screen open for
                    // another try.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {

                        System.out.println("result++++"+result);

                        try{
                            JSONObject obj = new JSONObject(result);

                            // These values are read but not used; only the "Response" value below
                            // decides the outcome.
                            serverResponseParser.getkeyValue_Str(obj, "Id");
                            serverResponseParser.getkeyValue_Str(obj, "EnquiryNo");
                            serverResponseParser.getkeyValue_Str(obj, "EnquiryFor");
                            serverResponseParser.getkeyValue_Str(obj, "NextFDate");
                            serverResponseParser.getkeyValue_Str(obj, "VisitDate");
                            serverResponseParser.getkeyValue_Str(obj, "FinalDate");
                            serverResponseParser.getkeyValue_Str(obj, "Status");
                            serverResponseParser.getkeyValue_Str(obj, "Remark");
                            serverResponseParser.getkeyValue_Str(obj, "InsertBy");

                            String sResponse = serverResponseParser.getkeyValue_Str(obj, "Response");

                            // The comparison ignores case, so "success" also counts.
                            if(sResponse.equalsIgnoreCase("SUCCESS")){
                                Toast.makeText(mContext,"Follow up Enquiry saved successfully",Toast.LENGTH_SHORT).show();
                                // On success the screen closes after the toast.
                                finish();
                            } else {
                                Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_SHORT).show();

                            }

                        }catch(JSONException oException){
                            oException.printStackTrace();
                            Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_SHORT).show();
                        }

                     }else{
                        Toast.makeText(mContext,"There is some problem.Please try again later!",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Server Thread listener for list api
     */
    serverResultListener mListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {

            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                public void run() {

                    // The listener fills the arrays used by the enquiry-for dialog and sets
                    // sStatus.
                    System.out.println("result+++++"+result);

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    // Same JSON-shape check as the save listener; anything else leaves the arrays
                    // null.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {

                        try{
                            JSONObject obj = new JSONObject(result);

                            // getJSONArray throws JSONException when the key is missing or not an
                            // array, which lands in the catch below; an empty array gives
                            // zero-length arrays and an empty dialog.
                            JSONArray enquiryForUser = obj.getJSONArray("EnquiryFor");
                            enquiryId = new String[enquiryForUser.length()];
                            enquiryName = new String[enquiryForUser.length()];
                            // Every option starts unticked, so a fresh load replaces any earlier
                            // choices.
                            checked = new boolean[enquiryForUser.length()];

                            for (int i = 0; i < enquiryForUser.length(); i++) {
                                JSONObject oRes = enquiryForUser.getJSONObject(i);

                                int iId = 0;
                                String sName = "";

                                iId = serverResponseParser.getkeyValue_Int(oRes, "Id");
                                sName = serverResponseParser.getkeyValue_Str(oRes, "Name");

                                // The numeric id is turned into a string so it can be joined into
                                // sEnquiryFor.
                                enquiryId[i] = iId+"";
                                enquiryName[i] = sName+"";
                                checked[i] = false;
                            }

                            // Parsed after the enquiry-for list, so a failure here still leaves
                            // that list filled.
                            JSONArray StatusUser = obj.getJSONArray("Status");

                            for (int i = 0; i < StatusUser.length(); i++) {
                                JSONObject oRes = StatusUser.getJSONObject(i);

                                int iId = 0;
                                String Name = "";

                                iId = serverResponseParser.getkeyValue_Int(oRes, "Id");
                                Name = serverResponseParser.getkeyValue_Str(oRes, "Name");

                                // The first status whose name equals the enquiry's status,
                                // ignoring case, supplies sStatus and ends the loop; with no match
                                // sStatus keeps its earlier value, empty on first load.
                                if(enquireItemObj.getStatus().equalsIgnoreCase(Name)){
                                    sStatus = iId+"";
                                    break;
                                }
                            }

                         } catch(JSONException oException){
                            oException.printStackTrace();
                            // A long toast is shown; the arrays keep whatever was assigned before
                            // the exception.
                            Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };
}
