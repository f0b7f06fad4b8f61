/*
 * Shows a technician the complaints or services that are either assigned or pre-solved, loaded
 * from a server, and starts a background location-tracking service once fine location permission
 * is granted and GPS is available. Each of the four tab layouts sets complain_type and
 * complain_status. setTitle then rebuilds the heading and the row label, and getComplainThread
 * builds the request URL from those fields plus userType and userId, shows a progress dialog and
 * runs serverThread. mResultListener hops back to the main thread, fills complainItems from the
 * JSON, updates the current tab's count and binds a new complainAdapter, which reads
 * complainItems, compTypeForItem and complain_status directly. setTitle therefore has to run
 * before each fetch so the row label matches the list being loaded.
 */
package com.meldemex.mypa;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.server.serverKeyValue;
import com.meldemex.mypa.server.serverResponseParser;
import com.meldemex.mypa.server.serverResultListener;
import com.meldemex.mypa.server.serverThread;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.PrefHelper;
import com.meldemex.mypa.util.fontManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class technicianHomeActivity extends technicianBaseActivity {

    /**
     * Static reference to the running activity, reassigned in every onCreate; it is the context
     * for dialogs, permission requests, the GPS tracker and the detail-screen intent.
     */
    public static Activity mContext;
    private LinearLayout ly_assigned_complaints, ly_assigned_services, ly_presolved_complaints, ly_presolved_services, ly_back;
    private TextView txt_title, txt_assigned_complaints, txt_assigned_services, txt_presolved_complaints, txt_presolved_services,
            txt_assigned_complaints_count, txt_assigned_services_count, txt_presolved_complaints_count, txt_presolved_services_count, txt_no_result_found;
    private ListView lv_complain;
    private ProgressDialog mDialog;
    /**
     * COMPLAINT and SERVICES are sent as the type segment of the request URL and also pick the
     * title suffix and the row label.
     */
    public static int COMPLAINT = 1;
    public static int SERVICES = 2;
    private static int ALL;
    /**
     * ASSIGNED and PRESOLVED are sent as the status segment of the URL; they also decide whether
     * rows show an arrow and open a detail screen.
     */
    private static int ASSIGNED = 2;
    private static int PRESOLVED = 3;
    private static int SOLVED = 4;
    /**
     * Starts on assigned complaints, which is what the first fetch in onCreate loads.
     */
    private int complain_type = COMPLAINT, complain_status = ASSIGNED;
    /**
     * Fixed value sent as the third path segment of every list request.
     */
    private int userType = 3;
    /**
     * Filled from preferences in onCreate; if nothing is stored it stays empty and the URL ends
     * with a trailing "/".
     */
    private String userId = "";
    private String title = "";
    /**
     * Singular label, "Complaint" or "Service", set by setTitle and used in each row's number/date
     * line.
     */
    private String compTypeForItem = "";
    /**
     * Shared between the response handler, the adapter and the item click listener, all of which
     * index it by list position; it is cleared and refilled on every response.
     */
    private ArrayList<com.meldemex.mypa.model.complainItem> complainItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, and initViews must run
        // before setTitle writes to txt_title.
        super.setContentView(R.layout.activity_technician_home);
        mContext = this;
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        initViews();
        setTitle();
        // The first fetch uses the default tab state of assigned complaints.
        getComplainThread();
        if (!isLocationPermissionGranted()) {
            // Request code 100 is matched in onRequestPermissionsResult; when permission is
            // already granted, onResume runs the GPS check instead.
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list for the current tab when the user comes back from another screen, such
        // as the detail activity, so it reflects changes made there.
        getComplainThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including straight after onCreate, so tracking is retried each
        // time the screen returns, for example after the user comes back from the location
        // settings alert.
        if (isLocationPermissionGranted()) {
            gpsEnabled();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Prevents the dialog from staying attached to a paused screen; setting it to null makes
        // the later response handler skip its own dismiss.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_assigned_complaints = (TextView) findViewById(R.id.txt_assigned_complaints);
        txt_assigned_services = (TextView) findViewById(R.id.txt_assigned_services);
        txt_presolved_complaints = (TextView) findViewById(R.id.txt_presolved_complaints);
        txt_presolved_services = (TextView) findViewById(R.id.txt_presolved_services);
        txt_assigned_complaints_count = (TextView) findViewById(R.id.txt_assigned_complaints_count);
        txt_assigned_services_count = (TextView) findViewById(R.id.txt_assigned_services_count);
        txt_presolved_complaints_count = (TextView) findViewById(R.id.txt_presolved_complaints_count);
        txt_presolved_services_count = (TextView) findViewById(R.id.txt_presolved_services_count);
        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);

        ly_assigned_complaints = (LinearLayout) findViewById(R.id.ly_assigned_complaints);
        ly_assigned_services = (LinearLayout) findViewById(R.id.ly_assigned_services);
        ly_presolved_complaints = (LinearLayout) findViewById(R.id.ly_presolved_complaints);
        ly_presolved_services = (LinearLayout) findViewById(R.id.ly_presolved_services);

        lv_complain = (ListView) findViewById(R.id.lv_complain);

        // Each tab listener sets both filter fields, then the title and label, then fetches; the
        // four listeners differ only in the type/status pair.
        ly_assigned_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain_type = COMPLAINT;
                complain_status = ASSIGNED;
                setTitle();
                getComplainThread();
            }
        });

        ly_assigned_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain_type = SERVICES;
                complain_status = ASSIGNED;
                setTitle();
                getComplainThread();
            }
        });

        ly_presolved_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain_type = COMPLAINT;
                complain_status = PRESOLVED;
                setTitle();
                getComplainThread();
            }
        });

        ly_presolved_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain_type = SERVICES;
                complain_status = PRESOLVED;
                setTitle();
                getComplainThread();
            }
        });

        setTypeface();
    }

    /**
     * The status picks the prefix and the type picks the suffix; for example SERVICES with
     * PRESOLVED gives the title "Pre-Solved Services" and the row label "Service".
     */
    private void setTitle() {
        if (complain_status == PRESOLVED) {
            title = "Pre-Solved ";
        } else if (complain_status == ASSIGNED) {
            title = "Assigned ";
        }
        if (complain_type == COMPLAINT) {
            title = title + "Complaints";
            compTypeForItem = "Complaint";
        } else if (complain_type == SERVICES) {
            title = title + "Services";
            compTypeForItem = "Service";
        }
        txt_title.setText(title);
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_assigned_complaints.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_assigned_services.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_presolved_complaints.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_presolved_services.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_assigned_complaints_count.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_assigned_services_count.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_presolved_complaints_count.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_presolved_services_count.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * Requests permission, whose answer arrives in onRequestPermissionsResult with code 100, or
     * goes straight to the GPS check if permission is already held.
     */
    private void checkLocationPermission() {
        if (!isLocationPermissionGranted()) {
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        } else {
            gpsEnabled();
        }
    }
    private void gpsEnabled(){
        // The tracker is created only to test whether a location can be obtained and is stopped
        // right away; the service started afterwards does the actual tracking.
        GpsTracker gpsTracker=new GpsTracker(mContext);
        if (gpsTracker.canGetLocation()) {
            gpsTracker.stopUsingGPS();
            startTracking();
        } else {
            // When location cannot be obtained, the user is sent to the settings alert instead,
            // and tracking is tried again on the next onResume.
            gpsTracker.showSettingsAlert();
        }
    }

    private void startTracking() {
        // Skips the start when an instance of the tracking service is already running, so repeated
        // resumes and permission results start it only once.
        if (!isMyServiceRunning(employeeTracker.class)) {
            Intent mService = new Intent(mContext, employeeTracker.class);
            startService(mService);
        }
    }

    private void getComplainThread() {
        // Without a connection only a toast is shown: no dialog opens and the current list and
        // counts are left as they are.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, type 1, status 2, user type 3 and user id "17" produce GET_COMPLAIN_API +
        // "/1/2/3/17"; every filter is in the path, so keyList stays empty.
        String url = serverApis.GET_COMPLAIN_API + "/" + complain_type + "/"
                + complain_status + "/" + userType + "/" + userId;
        ArrayList<serverKeyValue> keyList = new ArrayList<>();
        // A new dialog is created for each fetch and is dismissed by the response handler or by
        // onPause, whichever runs first.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        new serverThread(url, keyList, false, mResultListener).execute();
    }

    /**
     * Receives the raw response text from serverThread and rebuilds the list, counts and click
     * behaviour from it.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // The callback is not guaranteed to run on the UI thread, so all view updates are
            // posted to the main looper.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    com.meldemex.mypa.model.complainItem _complainItem;
                    com.meldemex.mypa.model.customerItem _customerItem;
                    // Clearing before parsing means a null, empty or unparseable response leaves
                    // an empty list, which shows the no-result text.
                    complainItems.clear();
                    try {
                        if (result != null && result.length() > 0) {
                            // Only text that starts with "[" and ends with "]" is parsed as a JSON
                            // array; anything else, such as a plain message or a JSON object, is
                            // treated as no results.
                            if (result.startsWith("[") && result.endsWith("]")) {
                                JSONArray mArray = new JSONArray(result);
                                for (int i = 0; i < mArray.length(); i++) {
                                    JSONObject mObj = mArray.getJSONObject(i);
                                    String AssignedTo = serverResponseParser.getkeyValue_Str(mObj, "AssignedTo");
                                    int AssignedId = serverResponseParser.getkeyValue_Int(mObj, "AssignedId");
                                    String CompDate = serverResponseParser.getkeyValue_Str(mObj, "CompDate");
                                    String CompDesc = serverResponseParser.getkeyValue_Str(mObj, "CompDesc");
                                    String Category = serverResponseParser.getkeyValue_Str(mObj, "Category");
                                    String CompNo = serverResponseParser.getkeyValue_Str(mObj, "CompNo");
                                    String ReceivedBy = serverResponseParser.getkeyValue_Str(mObj, "ReceivedBy");
                                    int ReceivedId = serverResponseParser.getkeyValue_Int(mObj, "ReceivedId");
                                    String ComplaintBy = serverResponseParser.getkeyValue_Str(mObj, "ComplaintBy");
                                    String Description = serverResponseParser.getkeyValue_Str(mObj, "Description");
                                    String Model = serverResponseParser.getkeyValue_Str(mObj, "Model");
                                    String ScheduleDate = serverResponseParser.getkeyValue_Str(mObj, "ScheduleDate");
                                    String Status = serverResponseParser.getkeyValue_Str(mObj, "Status");
                                    String Type = serverResponseParser.getkeyValue_Str(mObj, "Type");
                                    // The server key "OTP" is stored as the item's customer OTP.
                                    String CustomerOTP = serverResponseParser.getkeyValue_Str(mObj, "OTP");

                                    _complainItem = new com.meldemex.mypa.model.complainItem();
                                    _complainItem.setAssignedTo(AssignedTo);
                                    _complainItem.setAssignedToID(AssignedId);
                                    _complainItem.setComplainDate(CompDate);
                                    _complainItem.setComplainDesc(CompDesc);
                                    _complainItem.setProblemCategory(Category);
                                    _complainItem.setComplainNumber(CompNo);
                                    _complainItem.setReceivedBy(ReceivedBy);
                                    _complainItem.setReceivedByID(ReceivedId);
                                    _complainItem.setComplainBy(ComplaintBy);
                                    _complainItem.setDescription(Description);
                                    _complainItem.setModel(Model);
                                    _complainItem.setScheduleDate(ScheduleDate);
                                    _complainItem.setStatus(Status);
                                    _complainItem.setType(Type);
                                    _complainItem.setCustomerOTP(CustomerOTP);

                                    // Reset for each element so that an item without a "Customer"
                                    // object gets null instead of the previous item's customer;
                                    // the adapter checks for null.
                                    _customerItem = null;
                                    if (mObj.has("Customer")) {
                                        JSONObject mCustObj = mObj.getJSONObject("Customer");
                                        String Id = serverResponseParser.getkeyValue_Str(mCustObj, "Id");
                                        String Code = serverResponseParser.getkeyValue_Str(mCustObj, "Code");
                                        String Name = serverResponseParser.getkeyValue_Str(mCustObj, "Name");
                                        String Mobile = serverResponseParser.getkeyValue_Str(mCustObj, "Mobile");
                                        String Address = serverResponseParser.getkeyValue_Str(mCustObj, "Address");
                                        String Area = serverResponseParser.getkeyValue_Str(mCustObj, "Area");
                                        String City = serverResponseParser.getkeyValue_Str(mCustObj, "City");
                                        String CustomerType = serverResponseParser.getkeyValue_Str(mCustObj, "Type");

                                        _customerItem = new com.meldemex.mypa.model.customerItem();
                                        _customerItem.setId(Id);
                                        _customerItem.setCode(Code);
                                        _customerItem.setName(Name);
                                        _customerItem.setMobile(Mobile);
                                        _customerItem.setAddress(Address);
                                        _customerItem.setArea(Area);
                                        _customerItem.setCity(City);
                                        _customerItem.setCustomerType(CustomerType);
                                    }
                                    _complainItem.setCustomerItemObj(_customerItem);
                                    complainItems.add(_complainItem);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only the count for the tab that was fetched is updated; for example 5
                    // assigned services shows "(5)" next to that tab while the other tabs keep
                    // their last values.
                    if (complainItems.size() > 0) {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_complain.setVisibility(View.VISIBLE);
                        if (complain_type == COMPLAINT && complain_status == ASSIGNED) {
                            txt_assigned_complaints_count.setText("(" + complainItems.size() + ")");
                        } else if (complain_type == SERVICES && complain_status == ASSIGNED) {
                            txt_assigned_services_count.setText("(" + complainItems.size() + ")");
                        } else if (complain_type == COMPLAINT && complain_status == PRESOLVED) {
                            txt_presolved_complaints_count.setText("(" + complainItems.size() + ")");
                        } else if (complain_type == SERVICES && complain_status == PRESOLVED) {
                            txt_presolved_services_count.setText("(" + complainItems.size() + ")");
                        }
                    } else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_complain.setVisibility(View.GONE);
                        // With no results the current tab's count is cleared to an empty string
                        // instead of showing "(0)".
                        if (complain_type == COMPLAINT && complain_status == ASSIGNED) {
                            txt_assigned_complaints_count.setText("");
                        } else if (complain_type == SERVICES && complain_status == ASSIGNED) {
                            txt_assigned_services_count.setText("");
                        } else if (complain_type == COMPLAINT && complain_status == PRESOLVED) {
                            txt_presolved_complaints_count.setText("");
                        } else if (complain_type == SERVICES && complain_status == PRESOLVED) {
                            txt_presolved_services_count.setText("");
                        }
                    }
                    // A new adapter is bound on every response, so rows are built again from the
                    // current complainItems, compTypeForItem and complain_status.
                    complainAdapter adpter = new complainAdapter(technicianHomeActivity.this);
                    lv_complain.setAdapter(adpter);
                    // Only assigned items open the detail screen, which receives the full item and
                    // the current type; putExtra accepts the item only because complainItem is
                    // Serializable or Parcelable.
                    if (complain_status == ASSIGNED) {
                        lv_complain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(mContext, technicianComplainDetailActivity.class);
                                intent.putExtra("complainDetail", complainItems.get(position));
                                intent.putExtra("complainType", complain_type);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // pre-solved items open no detail screen
                        lv_complain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            // This empty listener replaces the assigned-list listener, so after
                            // switching to a pre-solved tab a tap no longer opens the details of
                            // an item at that position.
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * Reads the outer complainItems directly instead of holding its own copy, so it reflects the
     * list as it stands whenever the ListView asks for rows.
     */
    public class complainAdapter extends BaseAdapter {
        private Activity activity;

        public complainAdapter(Activity activity) {
            this.activity = activity;
        }

        public int getCount() {
            return complainItems.size();
        }

        public Object getItem(int position) {
            // Returns the position rather than the item; callers that need the item index
            // complainItems themselves, as the click listener does.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Views are inflated only when the ListView has no recycled row to reuse; the holder
            // stored in the tag avoids repeating the findViewById lookups when a row is reused.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.view_technician_complain, null);
                holder = new ViewHolder();
                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                holder.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
                holder.txt_problem_category = (TextView) convertView.findViewById(R.id.txt_problem_category);
                holder.txt_area = (TextView) convertView.findViewById(R.id.txt_area);
                holder.img_right_arrow = (ImageView) convertView.findViewById(R.id.img_right_arrow);
                // The arrow's visibility is decided only when a row is inflated, based on the
                // status at that moment; reused rows keep whatever setting they were created with.
                if (complain_status == PRESOLVED) {
                    holder.img_right_arrow.setVisibility(View.GONE);
                } else {
                    holder.img_right_arrow.setVisibility(View.VISIBLE);
                }
                holder.txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_desc.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_problem_category.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An item without a customer shows a blank name and "Area : " with no value instead of
            // failing.
            com.meldemex.mypa.model.customerItem customer = complainItems.get(position).getCustomerItemObj();
            holder.txt_name.setText((customer != null ? customer.getName() : "") + "");
            // Builds, for example, "Service No./Date : <number> / <date>" from the label set by
            // setTitle and the item's number and date.
            holder.txt_date.setText(compTypeForItem + " No./Date : " + complainItems.get(position).getComplainNumber() + " / " + complainItems.get(position).getComplainDate());
            holder.txt_area.setText("Area : " + (customer != null ? customer.getArea() : ""));
            holder.txt_desc.setText("Problem : " + complainItems.get(position).getComplainDesc());
            holder.txt_problem_category.setText("Category : " + complainItems.get(position).getProblemCategory());

            return convertView;
        }

        public class ViewHolder {
            public TextView txt_name, txt_desc, txt_date, txt_problem_category, txt_area;
            public ImageView img_right_arrow;
        }
    }

    /**
     * Checks the permission against the static mContext, which is this activity once onCreate has
     * run.
     */
    private boolean isLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only to request code 100; a denial or an empty result, as when the request is
        // cancelled, does nothing, so tracking does not start until permission is granted and a
        // later resume runs the check again.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gpsEnabled();
            }
        }
    }
}
