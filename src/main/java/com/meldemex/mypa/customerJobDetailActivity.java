/*
 * Shows the details of one complaint or service job and lets the user send back a new status,
 * remark and work description. onCreate reads a serialized complainItem and an integer
 * complainType from the launching Intent, then fills a shared header, a footer with a dial button,
 * and a form of label and field pairs. On submit, the trimmed form values go into fields that
 * updateStatusThread packs into key/value pairs for the status-update API. A progress dialog stays
 * up until mRegisterListener hears back. The listener then returns to the main looper, checks the
 * JSON reply, shows a toast, and finishes the screen on success.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.complainItem;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the DatePickerDialog callback, so a picked date is written into the
 * complaint-date field as yyyy-MM-dd.
 */
public class customerJobDetailActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener{
    private TextView txt_title,txt_customer_name,txt_mobile,txt_area,txt_city,txt_address,txt_complain_no,txt_complain_date,
            txt_solve_date,txt_complain_info,txt_complain_by,txt_received_by,txt_status,txt_model,txt_alloted_to,txt_remarks,txt_work_desc,txt_problem_category;
    private Button btn_submit;
    private EditText edt_customer_name,edt_mobile,edt_area,edt_city,edt_address,edt_comp_no,edt_comp_date,
            edt_solve_date,edt_comp_info,edt_comp_by,edt_received_by,edt_status,edt_model,edt_alloted_to,edt_remarks,edt_work_desc,edt_problem_category;
    private LinearLayout ly_back;
    private ProgressDialog mDialog;
    private Activity mContext;
    private String[] customerId = null;
    private String[] customerName= null;
    private String[] technicianId = null;
    private String[] technicianName= null;
    private String[] employeeId = null;
    private String[] employeeName= null;
    private String[] problemName = null;
    private String[] statusName= null;
    /**
     * These start as empty strings rather than null, so the string concatenation in
     * updateStatusThread never sends the text "null" for a value that was never set.
     */
    private String sCustomerId = "",sEmployeeId = "",sTechnicianId = "",sComplainInfo = "",sStatus = "";
    private String sComplainDate = "",sScheduleDate = "",sRemark = "",sWorkDescription = "";
    private String sModel = "",sComplaintBy = "",sComplainNumber = "";
    /**
     * Filled once in onCreate; every later method dereferences it without checking, so it relies
     * on the early return below.
     */
    private complainItem itemObj = null;
    /**
     * Defaults to 0 when the Intent carries no "complainType" extra; the value 2 switches the
     * labels to service wording and is also sent to the server unchanged.
     */
    private int complainType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_job_detail);
        mContext = this;
        // getSerializableExtra returns null when the extra is missing, and the null check below
        // depends on that.
        itemObj = (complainItem) getIntent().getSerializableExtra("complainDetail");
        complainType = getIntent().getIntExtra("complainType",0);
        // Finishing and returning before any view setup means initViews and the submit path never
        // run with a null itemObj.
        if(itemObj == null){
            Toast.makeText(mContext,"There is some problem.  Please refresh page.",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // initViews must run last because it reads itemObj and wires the submit button, which the
        // header and footer do not need.
        topBarViews();
        footerViews();
        initViews();
    }

    private void topBarViews(){
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);
        ImageView img_home = (ImageView) findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        // Any failure while reading preferences or formatting the date is caught here, so the
        // header stays partly filled and the home button below is still wired.
        try{
            String strName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME,"");
            String strMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE,"");
            // The pattern gives a two-digit day, an abbreviated month name and a four-digit year,
            // joined by hyphens, in the device's default locale.
            String todayDate = new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
            System.out.println("today Date is===="+todayDate);

            txt_name.setText(strName);
            txt_mobile.setText(strMobile);
            txt_date.setText(""+todayDate);
        }catch (Exception e){
            e.printStackTrace();
        }
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history screen is reached through a static reference, so finishing it as
                // well as this screen returns the user past both. Clearing the reference keeps
                // later taps from finishing an activity that is already gone.
                if(customerJobHistoryActivity.mContext != null){
                    customerJobHistoryActivity.mContext.finish();
                    customerJobHistoryActivity.mContext = null;
                }
                finish();
            }
        });
    }

    private void footerViews(){
        TextView txt_facing_problem = (TextView) findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView) findViewById(R.id.txt_company_name);
        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        ImageView img_call = (ImageView) findViewById(R.id.img_call);

        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String callNumber = getResources().getString(R.string.txt_call_center);
                // An empty call-center string leaves the button inert. ACTION_DIAL only opens the
                // dialer with the number filled in and places no call.
                if(callNumber.length() > 0){
                    try{
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNumber));
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    private void initViews(){
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Detail");

        txt_customer_name = (TextView) findViewById(R.id.txt_customer_name);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_area = (TextView) findViewById(R.id.txt_area);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_complain_no = (TextView) findViewById(R.id.txt_complain_no);
        txt_complain_date = (TextView) findViewById(R.id.txt_complain_date);
        txt_solve_date = (TextView) findViewById(R.id.txt_solve_date);
        txt_complain_info = (TextView) findViewById(R.id.txt_complain_info);
        txt_complain_by = (TextView) findViewById(R.id.txt_complain_by);
        txt_received_by = (TextView) findViewById(R.id.txt_received_by);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_model = (TextView) findViewById(R.id.txt_model);
        txt_alloted_to = (TextView) findViewById(R.id.txt_alloted_to);
        txt_remarks = (TextView) findViewById(R.id.txt_remarks);
        txt_work_desc = (TextView) findViewById(R.id.txt_work_desc);
        txt_problem_category = (TextView) findViewById(R.id.txt_problem_category);

        edt_customer_name = (EditText) findViewById(R.id.edt_customer_name);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_area = (EditText) findViewById(R.id.edt_area);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_comp_no = (EditText) findViewById(R.id.edt_comp_no);
        edt_comp_date = (EditText) findViewById(R.id.edt_comp_date);
        edt_solve_date = (EditText) findViewById(R.id.edt_solve_date);
        edt_comp_info = (EditText) findViewById(R.id.edt_comp_info);
        edt_comp_by = (EditText) findViewById(R.id.edt_comp_by);
        edt_received_by = (EditText) findViewById(R.id.edt_received_by);
        edt_status = (EditText) findViewById(R.id.edt_status);
        edt_model = (EditText) findViewById(R.id.edt_model);
        edt_alloted_to = (EditText) findViewById(R.id.edt_alloted_to);
        edt_remarks = (EditText) findViewById(R.id.edt_remarks);
        edt_work_desc = (EditText) findViewById(R.id.edt_work_desc);
        edt_problem_category = (EditText) findViewById(R.id.edt_problem_category);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // For type 2 only the wording changes, and the received-by row is hidden. The data is
        // still bound below, so the hidden field is filled but not shown.
        if(complainType == 2){
            txt_complain_no.setText("Service No.");
            txt_complain_date.setText("Service Date");
            txt_received_by.setVisibility(View.GONE);
            edt_received_by.setVisibility(View.GONE);
        }

        // The nested customer object is optional. When it is absent the five customer fields keep
        // whatever the layout gives them, while the complaint fields below are always bound.
        if(itemObj.getCustomerItemObj() !=  null){
            edt_customer_name.setText(itemObj.getCustomerItemObj().getName());
            edt_mobile.setText(itemObj.getCustomerItemObj().getMobile());
            edt_area.setText(itemObj.getCustomerItemObj().getArea());
            edt_city.setText(itemObj.getCustomerItemObj().getCity());
            edt_address.setText(itemObj.getCustomerItemObj().getAddress());
        }
        edt_comp_no.setText(itemObj.getComplainNumber());
        edt_comp_date.setText(itemObj.getComplainDate());
        edt_comp_info.setText(itemObj.getComplainDesc());
        edt_problem_category.setText(itemObj.getProblemCategory());
        edt_comp_by.setText(itemObj.getComplainBy());
        edt_received_by.setText(itemObj.getReceivedBy());
        edt_status.setText(itemObj.getStatus());
        edt_model.setText(itemObj.getModel());
        edt_alloted_to.setText(itemObj.getAssignedTo());
        edt_remarks.setText(itemObj.getDescription());
        edt_solve_date.setText(itemObj.getSolveDate());
        edt_work_desc.setText(itemObj.getWorkDesc());

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are stored in fields rather than passed as arguments because
                // updateStatusThread reads sStatus, sRemark and sWorkDescription directly.
                sStatus = edt_status.getText().toString().trim();
                sRemark = edt_remarks.getText().toString().trim();
                sWorkDescription = edt_work_desc.getText().toString().trim();
                // Only the status is required. An empty remark or work description is sent as an
                // empty string.
                if(sStatus.length() == 0){
                    Toast.makeText(mContext,"Please change status",Toast.LENGTH_SHORT).show();
                }else{
                    updateStatusThread();
                }
            }
        });
        // This must come after every findViewById above, or setTypeface would dereference null
        // views.
        setTypeface();
    }

    private void setTypeface(){
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_solve_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_received_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_alloted_to.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_work_desc.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_problem_category.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_solve_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_received_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_alloted_to.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_work_desc.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_problem_category.setTypeface(fontManager.getTypeFaceHelveticaLight());

        btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * Calendar and DatePicker both count months from zero, so monthOfYear goes in unchanged: 0 is
     * January and 11 is December. Starting from getInstance keeps the current time of day, but the
     * output pattern drops it.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        try{
            Calendar newDate = Calendar.getInstance();
            newDate.set(Calendar.YEAR, year);
            newDate.set(Calendar.MONTH, monthOfYear);
            newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Note the field display uses yyyy-MM-dd here, unlike the dd-MMM-yyyy header date, so
            // the two formats differ on screen.
            sComplainDate = new SimpleDateFormat("yyyy-MM-dd").format(newDate.getTime());
            edt_comp_date.setText(sComplainDate);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Handles the status-update reply. Everything is posted to the main looper so that the toasts,
     * finish() and the dialog dismissal run on the UI thread, whichever thread calls onComplete.
     */
    serverResultListener mRegisterListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            Handler handlerCurrentDevice = new Handler(Looper.getMainLooper());
            handlerCurrentDevice.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++"+result);
                    boolean bRegisterSuccess = false;
                    // A cheap shape check before parsing: null, empty or non-object replies go
                    // straight to the failure toast without raising a JSONException.
                    if(result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")){
                        try{
                            JSONObject obj = new JSONObject(result);
                            String success = serverResponseParser.getkeyValue_Str(obj,"Response");
                            String strComplainNo = serverResponseParser.getkeyValue_Str(obj,"CompNo");
                            // Success needs Response to equal SUCCESS in any letter case and a
                            // non-empty CompNo. For example, {"Response":"success","CompNo":"12"}
                            // passes, while {"Response":"SUCCESS"} fails for lack of CompNo.
                            if(success.length() > 0 && success.equalsIgnoreCase("SUCCESS") && strComplainNo.length() > 0) {
                                bRegisterSuccess = true;
                                Toast.makeText(mContext, "Status updated successfully!", Toast.LENGTH_LONG).show();
                                // finish() only schedules the activity to close, so the dialog
                                // dismissal below still runs in this same Runnable.
                                finish();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    // Covers every way the flag stays false: a malformed shape, a parse error, a
                    // non-success Response, or an empty CompNo.
                    if(!bRegisterSuccess){
                        Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                    }
                    // The dialog is dismissed on both success and failure. Nulling it lets the
                    // next submit create a fresh one, because updateStatusThread always builds a
                    // new dialog.
                    if(mDialog != null && mDialog.isShowing()){
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });

        }
    };
    /**
     * Sends the status update for the current complaint. It returns early with a toast when there
     * is no connection; otherwise it shows a blocking progress dialog and hands the request to
     * serverThread, whose reply arrives in mRegisterListener.
     */
    private void updateStatusThread(){
        boolean bCheckInternet = connectionManager.checkInternetConnection(getApplicationContext());
        // With no connection nothing is queued and no dialog is shown, so the user can simply tap
        // submit again later.
        if(!bCheckInternet){
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<serverKeyValue> mList = new ArrayList<serverKeyValue>();
        // The complaint number comes from itemObj, not from the editable field, so edits to that
        // field are never sent. The type goes as a decimal string, for example complainType 2 is
        // sent as "2".
        mList.add(new serverKeyValue("compno",""+itemObj.getComplainNumber()));
        mList.add(new serverKeyValue("status",""+sStatus));
        mList.add(new serverKeyValue("type",""+complainType));
        mList.add(new serverKeyValue("remark",""+sRemark));
        mList.add(new serverKeyValue("desc",""+sWorkDescription));

        // Touching outside the dialog does not close it, which keeps the form covered until the
        // listener dismisses it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The request is built from the API constant, the pairs above, a boolean flag and the
        // listener; the listener is the only path that closes the dialog.
        serverThread mServerThread = new serverThread(serverApis.UPDATE_STATUS_API, mList, true, mRegisterListener);
        mServerThread.execute();
    }
}
