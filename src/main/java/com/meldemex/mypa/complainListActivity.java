/*
 * Shows a list of complaints or service requests loaded from the server, filtered by type
 * (complaint or service), status (pending or assigned), user type and user id. The intent supplies
 * the first filter, and the four tab layouts overwrite complain_type and complain_status, then
 * retitle and refetch. Each fetch shows a progress dialog and starts a serverThread. The listener
 * then parses the JSON array into complainItems on the main thread and binds a fresh
 * complainAdapter, which reads that shared list directly. Tapping a row opens
 * adminComplainDetailActivity with that item and the current type.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.meldemex.mypa.util.fontManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class complainListActivity extends Activity
{
    /**
     * Current filter, built into the request URL; holds COMPLAINT/SERVICES and PENDING/ASSIGNED
     * codes, and stays 0 when the intent carries no extra.
     */
    private int complain_type = 0, complain_status = 0;
    private int userType = 0;
    private String userId ="";

    private Activity mContext;

    private ProgressDialog mDialog;

    /**
     * Shared by the listener, which clears and refills it, and by the adapter and row click
     * handler, which index it by list position.
     */
    private ArrayList<complainItem> complainItems = new ArrayList<>();

    private TextView txt_title;
    private TextView txt_no_result_found, txt_pending_complaints, txt_assigned_complaints, txt_pending_services, txt_assigned_services;
    private LinearLayout ly_back, ly_pending_complaints, ly_assigned_complaints, ly_pending_services, ly_assigned_services;
    private ListView lv_complain;

    /**
     * Status codes and type codes share the values 1 and 2, so the field decides their meaning:
     * complain_status for PENDING/ASSIGNED, complain_type for COMPLAINT/SERVICES.
     */
    public static int PENDING = 1;
    public static int ASSIGNED = 2;
    public static int COMPLAINT = 1;
    public static int SERVICES = 2;
    private String title = "";
    private String compType = "";
    /**
     * Singular label used in each row's number/date line, set together with title by setTitle.
     */
    private String compTypeForItem = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_list);
        // Kept so that inner listeners and the adapter can use the activity as a Context.
        mContext = this;

        // Intent extras missing from the caller fall back to 0; getStringExtra gives null for a
        // missing "uId".
        complain_type = getIntent().getIntExtra("complain_type",0);
        complain_status = getIntent().getIntExtra("complain_status",0);
        userType = getIntent().getIntExtra("uType",0);
        userId = getIntent().getStringExtra("uId");

        // Views must be bound before setTitle writes into txt_title.
        initViews();
        setTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched here, not in onCreate, so it reloads on every return to this screen,
        // for example after closing the detail screen.
        getComplainThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here and nulling the field means a result that arrives after the pause finds
        // no dialog to close.
        if(mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void initViews()
    {
        txt_title = (TextView) findViewById(R.id.txt_title);

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);
        txt_pending_complaints = (TextView) findViewById(R.id.txt_pending_complaints);
        txt_assigned_complaints = (TextView) findViewById(R.id.txt_assigned_complaints);
        txt_pending_services = (TextView) findViewById(R.id.txt_pending_services);
        txt_assigned_services = (TextView) findViewById(R.id.txt_assigned_services);

        ly_pending_complaints = (LinearLayout) findViewById(R.id.ly_pending_complaints);
        ly_assigned_complaints = (LinearLayout) findViewById(R.id.ly_assigned_complaints);
        ly_pending_services = (LinearLayout) findViewById(R.id.ly_pending_services);
        ly_assigned_services = (LinearLayout) findViewById(R.id.ly_assigned_services);

        lv_complain = (ListView) findViewById(R.id.lv_complain);
        lv_complain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes complainItems directly, which works because the adapter's
                // rows map one-to-one onto that list.
                Intent complainDetail = new Intent(mContext, adminComplainDetailActivity.class);
                complainDetail.putExtra("complainDetail", complainItems.get(position));
                complainDetail.putExtra("complain_type",complain_type);
                startActivity(complainDetail);
            }
        });

        ly_pending_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab sets both filter fields and then runs the same retitle-and-fetch
                // sequence as its three siblings.
                complain_type = COMPLAINT;
                complain_status = PENDING;
                setTitle();
                getComplainThread();
            }
        });

        ly_assigned_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain_type = COMPLAINT;
                complain_status = ASSIGNED;
                setTitle();
                getComplainThread();
            }
        });

        ly_pending_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain_type = SERVICES;
                complain_status = PENDING;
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

        setTypeface();
    }

    private void setTypeface()
    {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_pending_complaints.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_assigned_complaints.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_assigned_services.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_pending_services.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    private void setTitle()
    {
        // A status other than PENDING or ASSIGNED leaves title unchanged before the type suffix is
        // appended; on the first call with status 0 and COMPLAINT the title is just "Complain".
        if(complain_status == PENDING)
            title = "Pending ";
        else if(complain_status == ASSIGNED)
            title = "Assigned ";

        // An unknown type leaves compTypeForItem unchanged, so rows keep the previous label.
        if(complain_type == COMPLAINT)
        {
            compTypeForItem = "Complaint";
            compType = "Complain";
            title = title + "Complain";
        }
        else if(complain_type == SERVICES)
        {
            compTypeForItem = "Service";
            compType = "Services";
            title = title + "Services";
        }

        txt_title.setText(title);
    }

    private void getComplainThread() {
        // With no connection the method returns before any dialog or request, leaving the current
        // list on screen.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Filter values form path segments in a fixed order: type, status, user type, user id. For
        // example, type 1, status 2, user type 3 and id "7" append "/1/2/3/7".
        String URL = serverApis.GET_COMPLAIN_API+"/"+complain_type+"/"+complain_status+"/"+userType+"/"+userId;

        // Empty parameter list; every filter value travels in the URL path.
        ArrayList<serverKeyValue> mparameter = new ArrayList<serverKeyValue>();

        // Replaces mDialog each call, so only the most recent dialog is reachable for dismissal.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        serverThread mThread = new serverThread(URL, mparameter,false,mResultListener);
        mThread.execute();
    }

    serverResultListener mResultListener = new serverResultListener()
    {
        @Override
        public void onComplete(String result)
        {
            // Posting to the main looper keeps dialog and view changes on the UI thread, whatever
            // thread onComplete is called from.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                public void run()
                {
                    if(mDialog != null && mDialog.isShowing())
                    {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++"+result);
                    JSONArray jArray = null;
                    // Cleared before parsing, so a failure part way through leaves only the items
                    // parsed before it. Those items are still shown below.
                    complainItems.clear();

                    try {
                        // Anything other than a JSON array, such as an object or error text,
                        // throws here and is reported by the catch blocks, leaving an empty list.
                        jArray = new JSONArray(result);

                        for (int i = 0; i < jArray.length(); i++) {
                            // Non-object entries are skipped: for [{...}, 5] only one item is
                            // built.
                            if (jArray.optJSONObject(i) == null) {
                                continue;
                            }
                            JSONObject jObject = jArray.getJSONObject(i);

                            String compAssignedTo = serverResponseParser.getkeyValue_Str(jObject, "AssignedTo");
                            int tId = serverResponseParser.getkeyValue_Int(jObject, "AssignedId");
                            String compDate = serverResponseParser.getkeyValue_Str(jObject, "CompDate");
                            String compDesc = serverResponseParser.getkeyValue_Str(jObject, "CompDesc");
                            String catId = serverResponseParser.getkeyValue_Str(jObject, "CategoryId");
                            String catName = serverResponseParser.getkeyValue_Str(jObject, "Category");
                            String compNo = serverResponseParser.getkeyValue_Str(jObject, "CompNo");
                            String compReceivedBy = serverResponseParser.getkeyValue_Str(jObject, "ReceivedBy");
                            int uId = serverResponseParser.getkeyValue_Int(jObject, "ReceivedId");
                            String compBy = serverResponseParser.getkeyValue_Str(jObject, "ComplaintBy");
                            String compDescription = serverResponseParser.getkeyValue_Str(jObject, "Description");
                            String compModel = serverResponseParser.getkeyValue_Str(jObject, "Model");
                            String scheduleDate = serverResponseParser.getkeyValue_Str(jObject, "ScheduleDate");
                            String compStatus = serverResponseParser.getkeyValue_Str(jObject, "Status");
                            // This local shadows the compType field, so the field keeps the value
                            // from setTitle.
                            String compType = serverResponseParser.getkeyValue_Str(jObject, "Type");

                            complainItem cItem = new complainItem();
                            cItem.setAssignedTo(compAssignedTo);
                            cItem.setAssignedToID(tId);
                            cItem.setComplainDate(compDate);
                            cItem.setComplainDesc(compDesc);
                            cItem.setProblemCategory(catName);
                            cItem.setProblemCategoryId(catId);
                            cItem.setComplainNumber(compNo);
                            cItem.setReceivedBy(compReceivedBy);
                            cItem.setReceivedByID(uId);
                            cItem.setComplainBy(compBy);
                            cItem.setDescription(compDescription);
                            cItem.setModel(compModel);
                            cItem.setScheduleDate(scheduleDate);
                            cItem.setStatus(compStatus);
                            cItem.setType(compType);

                            // Stays null when "Customer" is missing or not an object, and the row
                            // code checks for that.
                            customerItem customerItemObj = null;
                            if(jObject.optJSONObject("Customer") != null) {
                                JSONObject customerObject = jObject.getJSONObject("Customer");

                                String custId = serverResponseParser.getkeyValue_Str(customerObject, "Id");
                                String custCode = serverResponseParser.getkeyValue_Str(customerObject, "Code");
                                String custName = serverResponseParser.getkeyValue_Str(customerObject, "Name");
                                String custMobile = serverResponseParser.getkeyValue_Str(customerObject, "Mobile");
                                String custAddress = serverResponseParser.getkeyValue_Str(customerObject, "Address");
                                String custArea = serverResponseParser.getkeyValue_Str(customerObject, "Area");
                                String custCity = serverResponseParser.getkeyValue_Str(customerObject, "City");
                                String custType = serverResponseParser.getkeyValue_Str(customerObject, "Type");

                                customerItemObj = new customerItem();
                                customerItemObj.setId(custId);
                                customerItemObj.setCode(custCode);
                                customerItemObj.setName(custName);
                                customerItemObj.setMobile(custMobile);
                                customerItemObj.setAddress(custAddress);
                                customerItemObj.setArea(custArea);
                                customerItemObj.setCity(custCity);
                                customerItemObj.setCustomerType(custType);
                            }
                            cItem.setCustomerItemObj(customerItemObj);

                            complainItems.add(cItem);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // Both outcomes toggle the list and the empty-result text as a pair, so
                    // exactly one of them is visible.
                    if(complainItems.size() > 0)
                    {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_complain.setVisibility(View.VISIBLE);
                        // A new adapter is created on each successful load; it holds no copy and
                        // reads complainItems live.
                        complainAdapter adapter = new complainAdapter(mContext);
                        lv_complain.setAdapter(adapter);
                    }else
                    {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_complain.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Row adapter over the outer complainItems list; it shows customer name and area, number/date,
     * problem, category and technician for each entry.
     */
    public class complainAdapter extends BaseAdapter
    {
        private Activity activity;

        public complainAdapter(Activity context)
        {
            this.activity = context;
        }

        @Override
        public int getCount()
        {
            return complainItems.size();
        }

        @Override
        public Object getItem(int id) {
            // Returns the position itself, not the complainItem; the click handler reads the list
            // instead.
            return id;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Standard view-holder reuse: only a newly inflated row looks up its child views and
            // sets fonts, and the holder travels in the view's tag for recycled rows.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.view_complain, null);

                holder = new ViewHolder();
                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                holder.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
                holder.txt_problem_category = (TextView) convertView.findViewById(R.id.txt_problem_category);
                holder.txt_area = (TextView) convertView.findViewById(R.id.txt_area);
                holder.txt_tech_name = (TextView) convertView.findViewById(R.id.txt_tech_name);

                holder.txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_desc.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_problem_category.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_tech_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

                convertView.setTag(holder);
            }else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // complaints without a "Customer" object carry no customer item
            customerItem customer = complainItems.get(position).getCustomerItemObj();
            holder.txt_name.setText("" + (customer != null ? customer.getName() : ""));
            // Combines the type label with number and date, for example "Service No./Date : 17 / "
            // followed by the date string.
            holder.txt_date.setText(compTypeForItem +" No./Date : " + complainItems.get(position).getComplainNumber()+" / "+complainItems.get(position).getComplainDate());
            holder.txt_desc.setText("Problem : "+complainItems.get(position).getComplainDesc());
            holder.txt_problem_category.setText("Category : "+complainItems.get(position).getProblemCategory());
            holder.txt_area.setText("Area : "+(customer != null ? customer.getArea() : ""));
            holder.txt_tech_name.setText("Technician : "+complainItems.get(position).getAssignedTo());

            return convertView;
        }

        /**
         * Caches a row's child views so that recycled rows skip findViewById.
         */
        public class ViewHolder
        {
            public TextView txt_name;
            public TextView txt_date;
            public TextView txt_desc;
            public TextView txt_problem_category;
            public TextView txt_area;
            public TextView txt_tech_name;
        }
    }
}
