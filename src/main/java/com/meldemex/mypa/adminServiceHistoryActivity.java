/*
 * Shows a filtered history of complaints or service jobs fetched from a server, and opens a detail
 * screen when a row is tapped. onCreate looks up the views, sets the filter to the current
 * calendar month with status "All", and sends the first request. The filter lives in the fields
 * complain_type, complain_status, sServerFromDate and sServerToDate, which the tab, date-picker
 * and status handlers change. Only the two type tabs and the done button send a new request built
 * from those fields. Each reply is numbered, posted to the main thread, parsed from a JSON array
 * into complainItems, and then drawn by complainAdapter, which reads that shared list and
 * compTypeForItem.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.complainItem;
import com.meldemex.mypa.model.customerItem;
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
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adminServiceHistoryActivity extends Activity {
    private Activity mContext;
    private ProgressDialog mDialog;
    /**
     * Labels for the status picker. The index tapped in the dialog picks the same index in
     * statusValueArr, so both arrays must keep the same length and order.
     */
    private String[] stautsNameArr = {"All", "Pending", "Assigned", "Presolved", "Solved", "Cancel"};
    /**
     * Numeric status codes sent in the request path. Code 0 pairs with "All" at index 0, which
     * setStatus uses as the default.
     */
    private int[] statusValueArr = {0, 1, 2, 3, 4, 5};
    /**
     * Type codes for the two tabs. The value of complain_type goes into the request URL and is
     * passed to the detail screen as "complainType".
     */
    private static int COMPLAINT = 1, SERVICES = 2;
    private int complain_type = COMPLAINT;
    /**
     * Status code of the current filter. It is taken from statusValueArr and reset to the entry at
     * index 0 by setStatus.
     */
    private int complain_status = 0;
    private int userType = 1;
    private String userId = "";
    private TextView txt_title, txt_assigned_complaints, txt_assigned_services, txt_no_result_found, txt_from_date,
            txt_from_date_value, txt_to_date, txt_to_date_value, txt_status, txt_status_value, txt_done;
    private LinearLayout ly_back, ly_assigned_complaints, ly_assigned_services;
    private RelativeLayout ly_from_date, ly_to_date, ly_status;
    private ListView lv_complain;
    /**
     * title is shown in the header, and compTypeForItem is the singular word ("Complaint" or
     * "Service") put before "No./Date" in each row. setTitle sets both together.
     */
    private String title = "", compTypeForItem = "Complaint";
    /**
     * Rows behind the list and the row click handler. Every reply that passes the request-number
     * check clears and refills it, so a ListView position equals an index here.
     */
    private ArrayList<complainItem> complainItems = new ArrayList<>();
    /**
     * Gives the yyyy-MM-dd form used in the URL path. sdfLocal's dd-MM-yyyy form is only shown on
     * screen.
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private SimpleDateFormat sdfLocal = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Server-format bounds of the date filter. They are set by setFirstDate and setLastDate at
     * start and by the date pickers, and are read only when a request URL is built.
     */
    private String sServerFromDate = "";
    private String sServerToDate = "";
    private String sStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_service_history);
        mContext = adminServiceHistoryActivity.this;
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        // Must run before setTitle and setFieldValues, because both write to TextViews that this
        // method looks up.
        initViews();
        setTitle();
        setFieldValues();
        // The first load uses the defaults: complaint type, status 0, and the range from the first
        // to the last day of the current month.
        getComplainThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is dismissed so it does not outlive the visible screen. A reply that
        // arrives later finds mDialog null and skips its own dismiss.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_done = (TextView) findViewById(R.id.txt_done);
        // The done button is made visible here; tapping it reloads the list with the filters as
        // they stand.
        txt_done.setVisibility(View.VISIBLE);
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txt_assigned_complaints = (TextView) findViewById(R.id.txt_assigned_complaints);
        txt_assigned_services = (TextView) findViewById(R.id.txt_assigned_services);
        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);
        ly_assigned_complaints = (LinearLayout) findViewById(R.id.ly_assigned_complaints);
        ly_assigned_services = (LinearLayout) findViewById(R.id.ly_assigned_services);
        ly_from_date = (RelativeLayout) findViewById(R.id.ly_from_date);
        ly_to_date = (RelativeLayout) findViewById(R.id.ly_to_date);
        ly_status = (RelativeLayout) findViewById(R.id.ly_status);
        txt_from_date = (TextView) findViewById(R.id.txt_from_date);
        txt_from_date_value = (TextView) findViewById(R.id.txt_from_date_value);
        txt_to_date = (TextView) findViewById(R.id.txt_to_date);
        txt_to_date_value = (TextView) findViewById(R.id.txt_to_date_value);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_status_value = (TextView) findViewById(R.id.txt_status_value);
        lv_complain = (ListView) findViewById(R.id.lv_complain);
        // Position i indexes complainItems directly. This holds because the adapter's getCount and
        // getView read the same list.
        lv_complain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, customerJobDetailActivity.class);
                // The complainItem object goes in as an extra, which compiles only if the model is
                // Serializable or Parcelable.
                intent.putExtra("complainDetail", complainItems.get(i));
                intent.putExtra("complainType", complain_type);
                startActivity(intent);
            }
        });
        // Switching a tab changes the type, retitles the header and reloads at once, keeping the
        // current dates and status. The date and status pickers only change fields and wait for
        // done.
        ly_assigned_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                complain_type = COMPLAINT;
                setTitle();
                getComplainThread();
            }
        });
        ly_assigned_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                complain_type = SERVICES;
                setTitle();
                getComplainThread();
            }
        });
        ly_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date, not on the from date already chosen.
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        try {
                            // A fresh Calendar keeps the current time of day and changes only the
                            // year, month and day. The picker's month i1 is zero-based, the same
                            // as Calendar.MONTH, so it is set unchanged.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, i);
                            calendar.set(Calendar.MONTH, i1);
                            calendar.set(Calendar.DAY_OF_MONTH, i2);
                            // The same instant is formatted twice, dd-MM-yyyy for the label and
                            // yyyy-MM-dd for the URL, so the label and the next request agree.
                            String sDate = sdfLocal.format(calendar.getTime());
                            sServerFromDate = sdfServer.format(calendar.getTime());
                            txt_from_date_value.setText(sDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        // Mirrors the from-date handler but writes sServerToDate and the to-date label. It also
        // opens on today's date.
        ly_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        try {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, i);
                            calendar.set(Calendar.MONTH, i1);
                            calendar.set(Calendar.DAY_OF_MONTH, i2);
                            String sDate = sdfLocal.format(calendar.getTime());
                            sServerToDate = sdfServer.format(calendar.getTime());
                            txt_to_date_value.setText(sDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a request with the current type, status and date fields. Picking a date or
                // status alone sends nothing.
                getComplainThread();
            }
        });
        ly_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show alert dialog with status list selection.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Status");
                builder.setItems(stautsNameArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // i is the tapped row. The same index reads both code and label, so the
                        // shown status matches the one sent.
                        complain_status = statusValueArr[i];
                        txt_status_value.setText(stautsNameArr[i]);
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // Called last so every header and filter TextView it styles has already been found.
        setTypeface();
    }

    private void setTitle() {
        // Any type other than COMPLAINT or SERVICES leaves title and compTypeForItem as they were,
        // and the header shows that old title.
        if (complain_type == COMPLAINT) {
            title = "Complaint";
            compTypeForItem = "Complaint";
        } else if (complain_type == SERVICES) {
            title = "Services";
            compTypeForItem = "Service";
        }
        txt_title.setText(title);
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_done.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_assigned_complaints.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_assigned_services.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_from_date.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_from_date_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_to_date.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_to_date_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_status.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_status_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    private void setFieldValues() {
        // The three defaults run in order. Each date setter catches its own exceptions, so this
        // outer catch in practice covers setStatus.
        try {
            setFirstDate();
            setLastDate();
            setStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFirstDate() {
        try {
            Calendar calendar = Calendar.getInstance();
            // getActualMinimum of DAY_OF_MONTH is 1, so the from date becomes the 1st of the
            // current month. Today's time of day is kept.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            Date firstDate = calendar.getTime();
            String sDate = sdfLocal.format(firstDate);
            sServerFromDate = sdfServer.format(firstDate);
            txt_from_date_value.setText(sDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLastDate() {
        try {
            Calendar calendar = Calendar.getInstance();
            // getActualMaximum gives the month's real length, for example 31 in January, 30 in
            // April, and 28 or 29 in February, so the range covers the whole current month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date lastDate = calendar.getTime();
            String sDate = sdfLocal.format(lastDate);
            sServerToDate = sdfServer.format(lastDate);
            txt_to_date_value.setText(sDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setStatus() {
        // Index 0 is "All" with code 0, matching the field's starting value.
        complain_status = statusValueArr[0];
        txt_status_value.setText(stautsNameArr[0]);
    }

    private void getComplainThread() {
        // Without a connection only a toast is shown. No dialog opens, no request number is used,
        // and the list keeps its previous rows.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        // All filters travel as path segments: base/type/status/from/to. Complaint type with
        // status All becomes GET_SERVICE_HISTORY_API + "/1/0/" + from + "/" + to, with both dates
        // in yyyy-MM-dd.
        String REQ_URL = serverApis.GET_SERVICE_HISTORY_API + "/" + complain_type + "/" + complain_status + "/" + sServerFromDate + "/" + sServerToDate;
        // The parameter list stays empty because every filter value is already in the URL.
        ArrayList<serverKeyValue> p = new ArrayList<serverKeyValue>();
        mDialog = new ProgressDialog(mContext);
        // Touching outside the dialog does not close it, so the user waits for the reply or leaves
        // the screen, which dismisses it in onPause.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        // ++mRequest gives this request a new number before its listener is made. The listener
        // captures that number, so every older listener's number no longer matches.
        serverThread mserver = new serverThread(REQ_URL, p, false, resultListener(++mRequest));
        mserver.execute();
    }
    // each reply is tagged with the request it answers; only the latest request's reply is shown
    int mRequest = 0;
    /**
     * Returns a listener bound to one request number. A reply for an older request is dropped in
     * run before it touches the dialog or the list.
     */
    serverResultListener resultListener(final int request) { return new serverResultListener() {

        @Override
        public void onComplete(final String result) {
            // onComplete may run on the server thread. Posting to the main looper moves all view
            // and complainItems changes to the UI thread, where the adapter also reads the list.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (request != mRequest) {
                        return;
                    }
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // The list is cleared before parsing, so an empty or malformed reply ends with
                    // no rows and the no-result text, not the previous results.
                    complainItems.clear();
                    if (result != null && result.length() > 0) {
                        // Only a body that starts with '[' and ends with ']' is parsed. Any other
                        // non-empty text, and a null or empty result, get the same error toast.
                        if (result.startsWith("[") && result.endsWith("]")) {
                            try {
                                JSONArray ja = new JSONArray(result);

                                for (int i = 0; i < ja.length(); i++) {
                                    // Array entries that are not JSON objects are skipped, so the
                                    // list can be shorter than the array.
                                    if (ja.optJSONObject(i) == null) {
                                        continue;
                                    }
                                    complainItem complainItemObj = new complainItem();
                                    JSONObject jo = ja.getJSONObject(i);
                                    String sAssignedTo = serverResponseParser.getkeyValue_Str(jo, "AssignedTo");
                                    String compDate = serverResponseParser.getkeyValue_Str(jo, "CompDate");
                                    String compDesc = serverResponseParser.getkeyValue_Str(jo, "CompDesc");
                                    String compNo = serverResponseParser.getkeyValue_Str(jo, "CompNo");
                                    String receivedBy = serverResponseParser.getkeyValue_Str(jo, "ReceivedBy");
                                    String complainBy = serverResponseParser.getkeyValue_Str(jo, "ComplaintBy");
                                    String description = serverResponseParser.getkeyValue_Str(jo, "Description");
                                    String model = serverResponseParser.getkeyValue_Str(jo, "Model");
                                    String scheduleDate = serverResponseParser.getkeyValue_Str(jo, "ScheduleDate");
                                    String status = serverResponseParser.getkeyValue_Str(jo, "Status");
                                    String type = serverResponseParser.getkeyValue_Str(jo, "Type");

                                    // A pending item that already names a technician is shown as
                                    // assigned. For example, Status "Pending" with a non-empty
                                    // AssignedTo becomes "ASSIGNED", while an empty AssignedTo
                                    // leaves it as "PENDING".
                                    if (sAssignedTo.length() > 0 && status.equalsIgnoreCase("Pending")) {
                                        status = "ASSIGNED";
                                    }

                                    // The status is upper-cased so every row shows one form. The
                                    // color checks below ignore case anyway.
                                    if (status.length() > 0) {
                                        status = status.toUpperCase();
                                    }
                                    // Color rule: ASSIGNED and PENDING are red, PRESOLVED is blue,
                                    // and anything else, including an empty status, stays green.
                                    int statusColor = Color.parseColor("#00A000"); // green
                                    if (status.equalsIgnoreCase("assigned") || status.equalsIgnoreCase("pending")) {
                                        statusColor = Color.parseColor("#FF0000"); // red
                                    } else if (status.equalsIgnoreCase("PreSolved")) {
                                        statusColor = Color.parseColor("#0072E7"); // blue
                                    }
                                    String solveDate = "";
                                    String sWorkDesc = "";
                                    // SolveDate and Remark come from the nested "Job" object. When
                                    // that object is absent they stay "".
                                    if (jo.optJSONObject("Job") != null) {
                                        JSONObject joJob = jo.getJSONObject("Job");
                                        solveDate = serverResponseParser.getkeyValue_Str(joJob, "SolveDate");
                                        sWorkDesc = serverResponseParser.getkeyValue_Str(joJob, "Remark");
                                    }
                                    complainItemObj.setAssignedTo(sAssignedTo);
                                    complainItemObj.setComplainDate(compDate);
                                    complainItemObj.setComplainDesc(compDesc);
                                    complainItemObj.setComplainNumber(compNo);
                                    complainItemObj.setReceivedBy(receivedBy);
                                    complainItemObj.setComplainBy(complainBy);
                                    complainItemObj.setDescription(description);
                                    complainItemObj.setModel(model);
                                    complainItemObj.setScheduleDate(scheduleDate);
                                    complainItemObj.setStatus(status);
                                    complainItemObj.setStatusColor(statusColor);
                                    complainItemObj.setType(type);
                                    complainItemObj.setSolveDate(solveDate);
                                    complainItemObj.setWorkDesc(sWorkDesc);
                                    // Stays null unless a "Customer" object is present, and null
                                    // is what gets stored on the item.
                                    customerItem customerItemObj = null;
                                    if (jo.optJSONObject("Customer") != null) {
                                        JSONObject joCustomer = jo.getJSONObject("Customer");
                                        String id = serverResponseParser.getkeyValue_Str(joCustomer, "Id");
                                        String code = serverResponseParser.getkeyValue_Str(joCustomer, "Code");
                                        String name = serverResponseParser.getkeyValue_Str(joCustomer, "Name");
                                        String mobile = serverResponseParser.getkeyValue_Str(joCustomer, "Mobile");
                                        String address = serverResponseParser.getkeyValue_Str(joCustomer, "Address");
                                        String area = serverResponseParser.getkeyValue_Str(joCustomer, "Area");
                                        String city = serverResponseParser.getkeyValue_Str(joCustomer, "City");
                                        String custType = serverResponseParser.getkeyValue_Str(joCustomer, "Type");
                                        customerItemObj = new customerItem();
                                        customerItemObj.setId(id);
                                        customerItemObj.setCode(code);
                                        customerItemObj.setName(name);
                                        customerItemObj.setMobile(mobile);
                                        customerItemObj.setAddress(address);
                                        customerItemObj.setArea(area);
                                        customerItemObj.setCity(city);
                                        customerItemObj.setCustomerType(custType);
                                    }
                                    complainItemObj.setCustomerItemObj(customerItemObj);
                                    complainItems.add(complainItemObj);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                    // An empty list shows the no-result text and hides the ListView. Otherwise the
                    // reverse is done.
                    if (complainItems.size() > 0) {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_complain.setVisibility(View.VISIBLE);
                    } else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_complain.setVisibility(View.GONE);
                    }
                    // A new adapter is set on every accepted reply. It reads complainItems and
                    // compTypeForItem live, so it shows the list just filled under the current
                    // type label.
                    complainAdapter complainAdapterObj = new complainAdapter(mContext);
                    lv_complain.setAdapter(complainAdapterObj);
                }
            });
        }
    };
    }

    /**
     * Holds no data of its own. It draws the outer activity's complainItems and compTypeForItem,
     * so it always shows the list's current contents.
     */
    public class complainAdapter extends BaseAdapter {
        private Activity activity;

        public complainAdapter(Activity a) {
            this.activity = a;
        }

        public int getCount() {
            return complainItems.size();
        }

        /**
         * Returns the position rather than the complainItem. The row click handler reads
         * complainItems itself.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when none is recycled. Its ViewHolder is kept in the tag
            // so later binds skip findViewById, and typefaces are set only once since they never
            // change.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.view_search_complain_item, null);

                holder = new ViewHolder();
                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                holder.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
                holder.txt_tech_name = (TextView) convertView.findViewById(R.id.txt_tech_name);
                holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
                holder.txt_area = (TextView) convertView.findViewById(R.id.txt_area);
                holder.txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_desc.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_tech_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // items without a "Customer" object carry no customer
            customerItem customerItemObj = complainItems.get(position).getCustomerItemObj();
            holder.txt_name.setText("" + (customerItemObj != null ? customerItemObj.getName() : ""));
            // With the SERVICES type this reads "Service No./Date : " followed by CompNo, " / "
            // and CompDate from the reply.
            holder.txt_date.setText(compTypeForItem + " No./Date : " + complainItems.get(position).getComplainNumber() + " / " + complainItems.get(position).getComplainDate());
            holder.txt_desc.setText("Problem : " + complainItems.get(position).getComplainDesc());
            holder.txt_tech_name.setText("Technician : " + complainItems.get(position).getAssignedTo());
            holder.txt_status.setText("" + complainItems.get(position).getStatus());
            // The color is set on every bind because a recycled row still carries the previous
            // row's status color.
            holder.txt_status.setTextColor(complainItems.get(position).getStatusColor());
            holder.txt_area.setText("Area : " + (customerItemObj != null ? customerItemObj.getArea() : ""));

            return convertView;
        }

        /**
         * Caches the six TextViews of one row layout. It is stored as the row view's tag and read
         * back when the view is reused.
         */
        public class ViewHolder {
            public TextView txt_name;
            public TextView txt_date;
            public TextView txt_desc;
            public TextView txt_tech_name;
            public TextView txt_status;
            public TextView txt_area;
        }
    }
}
