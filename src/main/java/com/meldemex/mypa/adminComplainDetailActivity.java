/*
 * Shows one complaint or service record passed in through the launching Intent, with the
 * customer's details and editable assignment fields, and lets an administrator pick a receiver, a
 * technician and a status before posting an update. On creation it fills the views from the record
 * and starts two independent requests: a master-data request through serverThread, whose reply
 * fills the status, employee and technician pick lists, and a Volley chain that looks up the
 * problems of the record's category, finds the one whose name matches the complaint description
 * and then fetches the technicians for that problem. Both replies write into the same technician
 * arrays, so the master reply keeps any list the problem lookup has already stored. Submitting
 * checks the picks and posts them through serverThread, and the screen finishes only when the
 * server reports success with a complaint number. The single mDialog field is shared by the master
 * and update requests.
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
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.complainItem;
import com.meldemex.mypa.server.serverKeyValue;
import com.meldemex.mypa.server.serverResponseParser;
import com.meldemex.mypa.server.serverResultListener;
import com.meldemex.mypa.server.serverThread;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnDateSetListener lets onDateSet receive a date picked in a DatePickerDialog, which
 * it stores in sComplainDate and shows in the date field.
 */
public class adminComplainDetailActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Holds this activity and is the context for toasts, pickers and the progress dialog,
     * including inside the runnables posted back to the main thread.
     */
    private Activity mContext;

    private TextView txt_title;
    private LinearLayout ly_back;
    /**
     * These two rows are hidden together for service records, because the receiver and status
     * fields are neither shown nor sent for them.
     */
    private LinearLayout ly_received_by, ly_status;

    /**
     * Label views; their only use after binding is getting a font in setTypeface, apart from the
     * two labels renamed for services.
     */
    private TextView txt_customer_name, txt_mobile, txt_area, txt_city, txt_address, txt_complain_no, txt_complain_date, txt_complain_info, txt_complain_by, txt_received_by, txt_status, txt_model, txt_alloted_to, txt_remarks, txt_problem_category;
    /**
     * Edit fields that show the record; the received-by, allotted-to and status fields act as
     * pickers through click listeners, and submit reads only the complaint-by and remarks fields
     * as typed text.
     */
    private EditText edt_customer_name, edt_mobile, edt_area, edt_city, edt_address, edt_comp_no, edt_comp_date, edt_comp_info, edt_comp_by, edt_received_by, edt_status, edt_model, edt_alloted_to, edt_remarks, edt_problem_category;

    private Button btn_submit;

    /**
     * Progress dialog shown while a serverThread request runs; the master and update requests both
     * assign this one field, and each result listener dismisses it and sets it to null only while
     * it is still showing.
     */
    private ProgressDialog mDialog;

    /**
     * Parallel id and name arrays: index i of an id array and index i of its name array come from
     * the same JSON entry, so the index a picker returns selects the matching id. They stay null
     * until the matching reply is parsed, and a picker does nothing while its array is null or
     * empty.
     */
    private String[] customerId = null;
    private String[] customerName = null;
    private String[] technicianId = null;
    private String[] technicianName = null;
    private String[] employeeId = null;
    private String[] employeeName = null;
    /**
     * problemName and statusName have no id arrays; a picked status is kept and sent as its
     * display name.
     */
    private String[] problemName = null;
    private String[] statusName = null;


    /**
     * Values chosen or typed by the user; an empty string means nothing chosen. sEmployeeId and
     * sTechnicianId are checked on submit and can be preset from the master reply when an entry's
     * id matches the record.
     */
    private String sCustomerId = "";
    private String sEmployeeId = "";
    private String sTechnicianId = "";
    private String sComplainInfo = "";
    private String sStatus = "";
    private String sComplainDate = "";
    private String sScheduleDate = "";
    private String sRemark = "";
    private String sModel = "";
    private String sComplaintBy = "";
    /**
     * Category of the record's problem, used as the last path segment of the problem-by-category
     * URL.
     */
    private String sProblemCategoryId = "";
    /**
     * Id of the problem whose name matches the complaint description; while it stays empty the
     * technician-by-problem request is never sent.
     */
    private String sProblemId = "";

    /**
     * The record being edited; onCreate finishes early when it is null, so every other method may
     * dereference it.
     */
    private complainItem itemObj = null;
    /**
     * COMPLAINT unless the Intent says otherwise; SERVICES hides the receiver and status fields
     * and leaves them out of validation and of the update request.
     */
    private int complain_type = complainListActivity.COMPLAINT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_complain_detail);

        mContext = this;

        // The record arrives as a Serializable extra named "complainDetail", and the type as an
        // int extra named "complain_type".
        itemObj = (complainItem) getIntent().getSerializableExtra("complainDetail");
        complain_type = getIntent().getIntExtra("complain_type", complainListActivity.COMPLAINT);

        // This check must come before initViews, which reads itemObj for nearly every field; the
        // return after finish keeps any request from starting.
        if (itemObj == null) {
            Toast.makeText(mContext, "There is some problem.  Please refresh page.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The category is captured before the requests start because the problem lookup needs it
        // in its URL.
        sProblemCategoryId = itemObj.getProblemCategoryId();

        // The master request and the problem lookup run independently and may complete in either
        // order, which is why mResultListener guards the technician arrays.
        initViews();
        bookComplainMasterThread();
        getProblemByCategoryThread(sProblemCategoryId);

    }

    /**
     * Binds the views, fills them from itemObj, relabels them for services and wires the three
     * pickers and the submit button; setTypeface runs last because it needs every view field
     * already bound.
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

        ly_received_by = (LinearLayout) findViewById(R.id.ly_received_by);
        ly_status = (LinearLayout) findViewById(R.id.ly_status);

        txt_customer_name = (TextView) findViewById(R.id.txt_customer_name);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_area = (TextView) findViewById(R.id.txt_area);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_complain_no = (TextView) findViewById(R.id.txt_complain_no);
        txt_complain_date = (TextView) findViewById(R.id.txt_complain_date);
        txt_complain_info = (TextView) findViewById(R.id.txt_complain_info);
        txt_complain_by = (TextView) findViewById(R.id.txt_complain_by);
        txt_received_by = (TextView) findViewById(R.id.txt_received_by);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_model = (TextView) findViewById(R.id.txt_model);
        txt_alloted_to = (TextView) findViewById(R.id.txt_alloted_to);
        txt_remarks = (TextView) findViewById(R.id.txt_remarks);
        txt_problem_category = (TextView) findViewById(R.id.txt_problem_category);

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
        edt_problem_category = (EditText) findViewById(R.id.edt_problem_category);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Without a customer object the customer fields keep whatever text the layout gives them.
        if (itemObj.getCustomerItemObj() != null) {
            edt_customer_name.setText(itemObj.getCustomerItemObj().getName());
            edt_mobile.setText(itemObj.getCustomerItemObj().getMobile());
            edt_area.setText(itemObj.getCustomerItemObj().getArea());
            edt_city.setText(itemObj.getCustomerItemObj().getCity());
            edt_address.setText(itemObj.getCustomerItemObj().getAddress());
        }

        // Services reuse the complaint layout: the number and date labels are renamed and the
        // complaint-by, receiver and status inputs are hidden.
        if (complain_type == complainListActivity.SERVICES) {
            txt_complain_no.setText("Service No." );
            txt_complain_date.setText("Service Date" );
            txt_complain_by.setVisibility(View.GONE);
            edt_comp_by.setVisibility(View.GONE);

            ly_received_by.setVisibility(View.GONE);
            ly_status.setVisibility(View.GONE);
        }

        edt_comp_no.setText(itemObj.getComplainNumber());
        edt_comp_date.setText(itemObj.getComplainDate());

        edt_comp_info.setText(itemObj.getComplainDesc());
        edt_problem_category.setText(itemObj.getProblemCategory());
        edt_comp_by.setText(itemObj.getComplainBy());
        edt_status.setText(itemObj.getStatus());
        edt_model.setText(itemObj.getModel());
        // The remarks field starts with the record's description, so submit sends that text back
        // as "remark" unless the user clears it.
        edt_remarks.setText((itemObj.getDescription()));

        // Opens the employee list; the picked index chooses both the stored id and the shown name.
        // Tapping before the master reply has been parsed does nothing.
        edt_received_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (employeeId != null && employeeId.length > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Receiver");
                    builder.setItems(employeeName, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sEmployeeId = employeeId[which];
                            edt_received_by.setText(employeeName[which]);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        // The technician arrays are read at tap time, so the picker offers whichever list is
        // current: the problem-specific list once it has arrived, otherwise the master list.
        edt_alloted_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (technicianId != null && technicianId.length > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Technician");
                    builder.setItems(technicianName, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sTechnicianId = technicianId[which];
                            edt_alloted_to.setText(technicianName[which]);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        // The status picker keeps the display name itself in sStatus, because no status ids are
        // stored.
        edt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusName != null && statusName.length > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Status");
                    builder.setItems(statusName, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sStatus = statusName[which];
                            edt_status.setText(sStatus);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        // Reads the typed fields at tap time, then checks the picks in order: for complaints a
        // receiver must be chosen, and for both types a technician; the first missing pick shows a
        // toast and stops. A service record with a technician therefore passes even though
        // sEmployeeId is empty.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sComplaintBy = edt_comp_by.getText().toString().trim();
                sRemark = edt_remarks.getText().toString().trim();

                if (complain_type == complainListActivity.COMPLAINT) {
                    if (sEmployeeId.length() == 0) {
                        Toast.makeText(mContext, "Please select receiver", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (sTechnicianId.length() == 0) {
                    Toast.makeText(mContext, "Please select technician", Toast.LENGTH_SHORT).show();
                    return;
                }

                updateStatusThread();
            }
        });

        setTypeface();

    }

    /**
     * Gives the title the bold face and every label, edit field and the submit button the light
     * face from fontManager.
     */
    private void setTypeface() {

        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());

        txt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_received_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_alloted_to.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());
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
        edt_problem_category.setTypeface(fontManager.getTypeFaceHelveticaLight());

        btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * DatePicker passes a zero-based month, which Calendar also uses, so month 0 and day 5 format
     * as "-01-05" after the four-digit year; yyyy-MM-dd pads month and day to two digits. On an
     * exception the stack trace is printed and the field is left as it was.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        try {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            String sdate = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdate = sdf.format(c.getTime());

            sComplainDate = sdate;
            edt_comp_date.setText(sdate);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the master reply; serverThread may call back off the main thread, so all view and
     * field work is posted to the main looper.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    // The dialog is dismissed before parsing, so it goes away even when the reply
                    // cannot be parsed.
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }

                    System.out.println("place result+++++" + result);

                    try {
                        // A malformed reply fails here and reaches the toast below; a missing
                        // array inside it is caught by its own parser, so one absent section does
                        // not stop the others. Status, employees and technicians are parsed in
                        // that order.
                        JSONObject rootObj = new JSONObject(result);
                        statusJSON(rootObj);
                        employeeJSON(rootObj);
                        // the master list preselects the current technician; the problem's list, if already here, stays the one offered
                        String[] problemTechnicianId = technicianId, problemTechnicianName = technicianName;
                        // Even when the arrays are restored on the next line, this call has
                        // already shown the assigned technician's name and set sTechnicianId from
                        // the master list.
                        technicianJSON(rootObj);
                        if (problemTechnicianId != null) { technicianId = problemTechnicianId; technicianName = problemTechnicianName; }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                }
            });

        }
    };

    /**
     * Receives the update reply; a quick shape check rejects a null, empty or non-object reply
     * before any JSON parsing.
     */
    serverResultListener mUpdateComplaintListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++" + result);
                    if (result == null || result.length() == 0 || !result.startsWith("{") || !result.endsWith("}")) {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            JSONObject rootObj = new JSONObject(result);
                            String responeStatus = serverResponseParser.getkeyValue_Str(rootObj, "Response");
                            String compNo = serverResponseParser.getkeyValue_Str(rootObj, "CompNo");
                            // Success needs both a Response equal to SUCCESS ignoring case and a
                            // non-empty CompNo: {"Response":"success","CompNo":""} still counts as
                            // failure. finish does not end this runnable, so the dialog below is
                            // still dismissed.
                            if (responeStatus.length() > 0 && responeStatus.equalsIgnoreCase("SUCCESS") && compNo.length() > 0) {
                                Toast.makeText(mContext, "Detail updated successfully!", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    }

                    // Dismissed after the reply is handled on every path, including after finish.
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                }
            });

        }
    };

    /**
     * The master request sends no parameters. Without a connection it returns before the dialog is
     * shown, so no spinner is left up and the pickers stay empty.
     */
    private void bookComplainMasterThread() {

        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    "Please check your internet connection.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<serverKeyValue> list = new ArrayList<serverKeyValue>();

        // setCanceledOnTouchOutside(false) only ignores taps outside the dialog; the listener
        // still dismisses it when the reply arrives.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The reply is delivered to mResultListener.
        serverThread mServerThread = new serverThread(
                serverApis.BOOK_COMPLAIN_MASTER_API,
                list, false, mResultListener);
        mServerThread.execute();

    }

    /**
     * Rebuilds problemName from the "Problems" array, keeping each entry's Name at the same index
     * as the entry.
     */
    private void problemJSON(JSONObject rootObj) {
        System.out.println("category problem");

        JSONArray problemArray;
        try {
            problemArray = rootObj.getJSONArray("Problems");
            problemName = new String[problemArray.length()];
            for (int loop = 0; loop < problemArray.length(); loop++) {
                JSONObject entityObj = problemArray.getJSONObject(loop);
                String id = serverResponseParser.getkeyValue_Str(entityObj, "Id");

                String name = serverResponseParser.getkeyValue_Str(entityObj, "Name");

                problemName[loop] = name;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds both technician arrays from "Technicians" and, for any entry whose Id equals the
     * record's assigned-to id compared as strings ignoring case, shows that name and sets
     * sTechnicianId; with duplicate ids the last match wins. An assigned id of 12 becomes "12" and
     * matches the entry with Id "12".
     */
    private void technicianJSON(JSONObject rootObj) {
        System.out.println("category technician");

        JSONArray technicianArray;
        try {
            technicianArray = rootObj.getJSONArray("Technicians");
            technicianId = new String[technicianArray.length()];
            technicianName = new String[technicianArray.length()];
            for (int loop = 0; loop < technicianArray.length(); loop++) {
                JSONObject entityObj = technicianArray.getJSONObject(loop);
                String id = serverResponseParser.getkeyValue_Str(entityObj, "Id");
                String code = serverResponseParser.getkeyValue_Str(entityObj, "Code");
                String name = serverResponseParser.getkeyValue_Str(entityObj, "Name");
                String mobile = serverResponseParser.getkeyValue_Str(entityObj, "Mobile");
                String address = serverResponseParser.getkeyValue_Str(entityObj, "Address");
                String area = serverResponseParser.getkeyValue_Str(entityObj, "Area");
                String city = serverResponseParser.getkeyValue_Str(entityObj, "City");
                String type = serverResponseParser.getkeyValue_Str(entityObj, "Type");

                technicianId[loop] = id;
                technicianName[loop] = name;
                // The +"" turns the record's id into a string for the comparison.
                if (id.equalsIgnoreCase(itemObj.getAssignedToID()+"")) {
                    edt_alloted_to.setText(""+name);
                    sTechnicianId = id;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads only the Value of each entry. With three entries A, B and C, statusName gets length 2
     * and holds B and C, since entry loop is stored at loop - 1.
     */
    private void statusJSON(JSONObject rootObj) {
        System.out.println("category status");

        JSONArray statusArray;
        try {
            statusArray = rootObj.getJSONArray("Status");
            // the first status entry is not offered for selection
            statusName = new String[statusArray.length() - 1];
            for (int loop = 1; loop < statusArray.length(); loop++) {
                JSONObject entityObj = statusArray.getJSONObject(loop);
                String key = serverResponseParser.getkeyValue_Str(entityObj, "Key");

                String name = serverResponseParser.getkeyValue_Str(entityObj, "Value");

                statusName[loop - 1] = name;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds both employee arrays from "Employees" and, for any entry whose Id matches the
     * record's received-by id as a string ignoring case, shows that name and sets sEmployeeId; the
     * last match wins.
     */
    private void employeeJSON(JSONObject rootObj) {
        System.out.println("category employee");

        JSONArray employeeArray;
        try {
            employeeArray = rootObj.getJSONArray("Employees");
            employeeId = new String[employeeArray.length()];
            employeeName = new String[employeeArray.length()];
            for (int loop = 0; loop < employeeArray.length(); loop++) {
                JSONObject entityObj = employeeArray.getJSONObject(loop);
                String id = serverResponseParser.getkeyValue_Str(entityObj, "Id");
                String code = serverResponseParser.getkeyValue_Str(entityObj, "Code");
                String name = serverResponseParser.getkeyValue_Str(entityObj, "Name");
                String mobile = serverResponseParser.getkeyValue_Str(entityObj, "Mobile");
                String address = serverResponseParser.getkeyValue_Str(entityObj, "Address");
                String area = serverResponseParser.getkeyValue_Str(entityObj, "Area");
                String city = serverResponseParser.getkeyValue_Str(entityObj, "City");
                String type = serverResponseParser.getkeyValue_Str(entityObj, "Type");

                employeeId[loop] = id;
                employeeName[loop] = name;
                if (id.equalsIgnoreCase(itemObj.getReceivedByID()+"")) {
                    edt_received_by.setText(""+name);
                    sEmployeeId = id;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds customerId and customerName from the "Customers" array, one index per entry.
     */
    private void customerJSON(JSONObject rootObj) {
        System.out.println("category customer");

        JSONArray customerArray;
        try {
            customerArray = rootObj.getJSONArray("Customers");
            customerId = new String[customerArray.length()];
            customerName = new String[customerArray.length()];
            for (int loop = 0; loop < customerArray.length(); loop++) {
                JSONObject entityObj = customerArray.getJSONObject(loop);
                String id = serverResponseParser.getkeyValue_Str(entityObj, "Id");
                String code = serverResponseParser.getkeyValue_Str(entityObj, "Code");
                String name = serverResponseParser.getkeyValue_Str(entityObj, "Name");
                String mobile = serverResponseParser.getkeyValue_Str(entityObj, "Mobile");
                String address = serverResponseParser.getkeyValue_Str(entityObj, "Address");
                String area = serverResponseParser.getkeyValue_Str(entityObj, "Area");
                String city = serverResponseParser.getkeyValue_Str(entityObj, "City");
                String type = serverResponseParser.getkeyValue_Str(entityObj, "Type");

                customerId[loop] = id;
                customerName[loop] = name;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the form parameters from the record number, the selected technician and the type;
     * remark, complaint-by and status are added only when non-empty, and rcvdby is always added
     * for complaints, which submit has already checked. A service with no remark sends only
     * compno, assignto and type.
     */
    private void updateStatusThread() {

        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    "Please check your internet connection.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<serverKeyValue> list = new ArrayList<serverKeyValue>();

        list.add(new serverKeyValue("compno",
                "" + itemObj.getComplainNumber()));
        list.add(new serverKeyValue("assignto",
                sTechnicianId ));
        list.add(new serverKeyValue("type",
                 complain_type+""));

        if (sRemark.length() > 0) {
            list.add(new serverKeyValue("remark",
                    sRemark));
        }

        if (complain_type == complainListActivity.COMPLAINT) {
            list.add(new serverKeyValue("rcvdby",
                    sEmployeeId ));
            if (sComplaintBy.length() > 0) {
                list.add(new serverKeyValue("compby",
                        sComplaintBy));
            }
            if (sStatus.length() > 0) {
                list.add(new serverKeyValue("status",
                        sStatus));
            }
        }

        // The dialog is shown after the parameters are built and stays until
        // mUpdateComplaintListener dismisses it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The reply is delivered to mUpdateComplaintListener.
        serverThread mServerThread = new serverThread(
                serverApis.UPDATE_COMPLAINT_API,
                list, true, mUpdateComplaintListener);
        mServerThread.execute();

    }

    /**
     * Fetches the problems of a category through the app-wide Volley queue; Volley delivers both
     * callbacks on the main thread, so they touch views directly.
     */
    private void getProblemByCategoryThread(String categoryId) {
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // The category id becomes the last path segment, so "5" gives the base URL followed by
        // "/5".
        String url = serverApis.GET_PROBLEM_BY_CATEGORY+"/"+categoryId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Response------------------------" + response);
                        // Only a reply that starts with "[" and ends with "]" is parsed; anything
                        // else shows the toast.
                        if (response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")) {
                            try {
                                JSONArray problemArray = new JSONArray(response);
                                for(int loop=0;loop<problemArray.length();loop++){
                                    JSONObject jsonObject = problemArray.getJSONObject(loop);
                                    String problemId = serverResponseParser.getkeyValue_Str(jsonObject,"Id");

                                    String problemDesc = serverResponseParser.getkeyValue_Str(jsonObject,"Name");

                                    // Compares the complaint description with each problem name
                                    // ignoring case, and the last match wins, so a description "No
                                    // power" matches an entry named "NO POWER".
                                    if (itemObj.getComplainDesc().equalsIgnoreCase(problemDesc+"")){
                                        sProblemId = problemId+"";
                                    }


                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }

                        // Runs after both the success and failure branches; only this method sets
                        // sProblemId, so the technician request is sent only when a name matched.
                        if (sProblemId.length()>0){
                            getTechnicianByProblemThread(sProblemId);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                    }
                });

        // The queue is shared across the app through BaseApplication.
        RequestQueue requestQueue = BaseApplication.requestQueue;
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the technicians for one problem and replaces both technician arrays with that list;
     * it preselects nothing, so the allotted field and sTechnicianId keep whatever the master
     * reply set.
     */
    private void getTechnicianByProblemThread(String problemId) {
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // The problem id becomes the last path segment of the URL.
        String url = serverApis.GET_TECHNICIAN_BY_PROBLEM+"/"+problemId;
        System.out.println("Url is====="+url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Response------------------------" + response);
                        if (response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")) {
                            try {
                                JSONArray technicianArray = new JSONArray(response);
                                // Both arrays are sized from the reply, so each index pairs one
                                // technician's id with its name.
                                technicianId = new String[technicianArray.length()];
                                technicianName = new String[technicianArray.length()];
                                for(int loop=0;loop<technicianArray.length();loop++){
                                    JSONObject jsonObject = technicianArray.getJSONObject(loop);
                                    String techId = serverResponseParser.getkeyValue_Str(jsonObject,"Id");

                                    String techName = serverResponseParser.getkeyValue_Str(jsonObject,"Name");

                                    technicianId[loop] = techId;
                                    technicianName[loop] = techName;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the arrays keep their previous list, and
                        // the picker goes on offering it.
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                    }
                });

        RequestQueue requestQueue = BaseApplication.requestQueue;
        requestQueue.add(stringRequest);
    }

}
