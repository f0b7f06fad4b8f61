/*
 * Shows the signed-in customer's complaint or service job history fetched from the server. From
 * each row the customer can open the job's details, view the technician's photo, or write
 * feedback. onCreate reads the user id from preferences, builds the header, footer and tab views,
 * and requests the list. Each tab click changes complain_type, resets the status filter and
 * requests again. The response is parsed on the main thread into complainItems, which the inner
 * adapter and its click handlers read by position. One mDialog progress field is shown before
 * every request and dismissed by whichever result listener runs, or by onPause.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.complainItem;
import com.meldemex.mypa.model.customerItem;
import com.meldemex.mypa.model.feedbackItem;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class customerJobHistoryActivity extends AppCompatActivity {
    private ProgressDialog mDialog = null;
    private LinearLayout ly_back;
    private TextView txt_title, txt_no_result_found, txt_assigned_complaints, txt_assigned_services;
    private ListView lv_complain;
    private LinearLayout ly_assigned_complaints, ly_assigned_services;
    /**
     * The type codes are sent as the first path segment of the list request and chosen by the two
     * tab layouts; 1 and 2 match the codes the feedback button derives from an item's Type.
     */
    private static int COMPLAINT = 1, SERVICES = 2;
    /**
     * Status filter codes sent as the second path segment; the shown code only ever assigns ALL,
     * so every list request asks for status 0.
     */
    private static int ASSIGNED = 2, PENDING = 1, ALL = 0;
    /**
     * userType stays 2 and is sent as the third path segment of every list request.
     */
    private int complain_type = COMPLAINT, complain_status = ALL, userType = 2;
    /**
     * compTypeForItem prefixes each row's number/date line and title is the header text; setTitle
     * sets both from complain_type.
     */
    private String userId = "", compTypeForItem = "", title = "";
    /**
     * Filled by mResultListener and read by index in the adapter and its click handlers; it is
     * cleared before each parse, so a failed response leaves it empty rather than stale.
     */
    private ArrayList<complainItem> complainItems = new ArrayList<complainItem>();

    /**
     * Static reference assigned in onCreate; used as the context for the progress dialogs, the
     * feedback dialog and the detail and photo intents.
     */
    public static Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_job_history);

        mContext = this;

        // An empty stored id still builds a request, with the URL ending in a slash after the user
        // type.
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");

        // initViews must run before setTitle because setTitle writes to txt_title; the request is
        // started last, once every view it updates exists.
        topBarViews();
        footerViews();
        initViews();
        setTitle();
        getComplainThread();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The dialog is dismissed and the field cleared when the activity leaves the foreground;
        // the result listeners test for null, so a late response does not dismiss it twice.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }

    }

    private void topBarViews() {
        TextView txt_name = findViewById(R.id.txt_name);
        TextView txt_mobile = findViewById(R.id.txt_mobile);
        TextView txt_date = findViewById(R.id.txt_date);
        ImageView img_home = findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        // Any exception from the preference reads or date formatting is only printed, leaving the
        // header views without text.
        try {
            String userName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
            String userMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");

            // Formats today as a two-digit day, abbreviated month name and four-digit year, joined
            // by hyphens, in the device's default locale.
            String todayDate = new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
            System.out.println("today Date is====" + todayDate);

            txt_name.setText(userName);
            txt_mobile.setText(userMobile);
            txt_date.setText(todayDate + "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The home icon just finishes this screen and returns to whatever started it.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void footerViews() {
        TextView txt_facing_problem = findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        ImageView img_call = findViewById(R.id.img_call);

        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from a string resource; an empty one skips the action.
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. A failure to start it, such as no dialer being present, is caught and
                // printed.
                String callCenter = getResources().getString(R.string.txt_call_center);
                if (callCenter.length() > 0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callCenter));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initViews() {
        txt_title = findViewById(R.id.txt_title);
        txt_assigned_complaints = findViewById(R.id.txt_assigned_complaints);
        txt_assigned_services = findViewById(R.id.txt_assigned_services);
        txt_no_result_found = findViewById(R.id.txt_no_result_found);

        ly_assigned_complaints = findViewById(R.id.ly_assigned_complaints);
        ly_assigned_services = findViewById(R.id.ly_assigned_services);

        lv_complain = findViewById(R.id.lv_complain);

        // Each tap reloads, even when this tab is already showing, and always resets the status
        // filter to ALL before the title is set and the request is sent.
        ly_assigned_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain_type = COMPLAINT;
                complain_status = ALL;
                setTitle();
                getComplainThread();
            }
        });

        ly_assigned_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain_type = SERVICES;
                complain_status = ALL;
                setTitle();
                getComplainThread();
            }
        });

        // Fonts are applied only after the views above are found, since setTypeface dereferences
        // them.
        setTypeface();
    }

    /**
     * complain_type values other than COMPLAINT and SERVICES leave title and compTypeForItem
     * unchanged, and the header shows whatever title held before.
     */
    private void setTitle() {
        if (complain_type == COMPLAINT) {
            title = "Complaint Job History";
            compTypeForItem = "Complaint";
        } else if (complain_type == SERVICES) {
            title = "Service Job History";
            compTypeForItem = "Service";
        }

        txt_title.setText(title);
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_assigned_complaints.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_assigned_services.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    private void getComplainThread() {
        // With no connection the method returns before creating a dialog or clearing anything, so
        // the list keeps its previous rows.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        // All filters travel in the path. For example, type 1, status 0, user type 2 and user id
        // "15" give GET_COMPLAIN_API followed by "/1/0/2/15".
        String url = serverApis.GET_COMPLAIN_API + "/" + complain_type + "/" + complain_status + "/" + userType + "/" + userId;
        // The parameter list stays empty because everything the request needs is already in the
        // URL.
        ArrayList<serverKeyValue> params = new ArrayList<serverKeyValue>();

        // A new dialog replaces whatever mDialog held; the listener that runs on completion
        // dismisses the one stored at that moment.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        // The reply string reaches mResultListener.onComplete, which moves the work to the main
        // thread before touching any view.
        new serverThread(url, params, false, mResultListener).execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            // Posting to the main looper lets the dialog, toasts and list views be updated on the
            // UI thread, whichever thread calls onComplete.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);

                    // Clearing first means a null, empty or non-array reply ends with the "no
                    // result" view instead of the previous rows.
                    complainItems.clear();

                    if (result != null && result.length() > 0) {
                        // Only a body that starts with "[" and ends with "]" is parsed; any other
                        // reply, including a JSON object, shows the generic error toast.
                        if (result.startsWith("[") && result.endsWith("]")) {
                            try {
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // assignedTo, status and techPhoto later have length() called
                                    // on them with no null check, so these reads are expected to
                                    // return a string even when a key is absent.
                                    String assignedTo = serverResponseParser.getkeyValue_Str(jsonObject, "AssignedTo");
                                    String complainDate = serverResponseParser.getkeyValue_Str(jsonObject, "CompDate");
                                    String complainDesc = serverResponseParser.getkeyValue_Str(jsonObject, "CompDesc");
                                    String problemCategory = serverResponseParser.getkeyValue_Str(jsonObject, "Category");
                                    String complainNumber = serverResponseParser.getkeyValue_Str(jsonObject, "CompNo");
                                    String receivedBy = serverResponseParser.getkeyValue_Str(jsonObject, "ReceivedBy");
                                    String complainBy = serverResponseParser.getkeyValue_Str(jsonObject, "ComplaintBy");
                                    String description = serverResponseParser.getkeyValue_Str(jsonObject, "Description");
                                    String model = serverResponseParser.getkeyValue_Str(jsonObject, "Model");
                                    String scheduleDate = serverResponseParser.getkeyValue_Str(jsonObject, "ScheduleDate");
                                    String status = serverResponseParser.getkeyValue_Str(jsonObject, "Status");
                                    String type = serverResponseParser.getkeyValue_Str(jsonObject, "Type");
                                    String techPhoto = serverResponseParser.getkeyValue_Str(jsonObject, "TechPhoto");

                                    // A job still marked pending that already has a technician
                                    // named is shown as assigned. For example, a non-empty
                                    // AssignedTo with Status "pending" becomes "ASSIGNED".
                                    if (assignedTo.length() > 0 && status.equalsIgnoreCase("Pending")) {
                                        status = "ASSIGNED";
                                    }

                                    // Upper-casing keeps the status text uniform in the row; every
                                    // comparison below ignores case, so "PreSolved" still matches
                                    // "PRESOLVED".
                                    if (status.length() > 0) {
                                        status = status.toUpperCase();
                                    }

                                    // Green is the default for any other status, such as a solved
                                    // job. Assigned and pending become red, and PreSolved becomes
                                    // blue.
                                    int statusColor = Color.parseColor("#00A000");

                                    if (status.equalsIgnoreCase("assigned") || status.equalsIgnoreCase("pending")) {
                                        statusColor = Color.RED;
                                    } else if (status.equalsIgnoreCase("PreSolved")) {
                                        statusColor = Color.parseColor("#0072E7");
                                    }

                                    JSONObject jsonObject1;
                                    String solveDate = "";
                                    String remark = "";
                                    String amount = "";

                                    // optJSONObject gives null when "Job" is missing or not an
                                    // object, so the job fields are read only when present;
                                    // otherwise solve date, remark and amount stay empty strings.
                                    if (jsonObject.optJSONObject("Job") != null) {
                                        jsonObject1 = jsonObject.getJSONObject("Job");

                                        solveDate = serverResponseParser.getkeyValue_Str(jsonObject1, "SolveDate");
                                        remark = serverResponseParser.getkeyValue_Str(jsonObject1, "Remark");
                                        int amt = serverResponseParser.getkeyValue_Int(jsonObject1, "Amount");

                                        // Only a positive amount is shown. 250 becomes "250",
                                        // while 0 or a negative value leaves the string empty and
                                        // the row reads "Amount : " with nothing after it.
                                        if (amt > 0) {
                                            amount = amt + "";
                                        }
                                    }

                                    complainItem obj = new complainItem();
                                    obj.setAssignedTo(assignedTo);
                                    obj.setComplainDate(complainDate);
                                    obj.setComplainDesc(complainDesc);
                                    obj.setProblemCategory(problemCategory);
                                    obj.setComplainNumber(complainNumber);
                                    obj.setReceivedBy(receivedBy);
                                    obj.setComplainBy(complainBy);
                                    obj.setDescription(description);
                                    obj.setModel(model);
                                    obj.setScheduleDate(scheduleDate);
                                    obj.setStatus(status);
                                    obj.setStatusColor(statusColor);
                                    obj.setType(type);
                                    obj.setSolveDate(solveDate);
                                    obj.setWorkDesc(remark);
                                    obj.setAmount(amount);
                                    obj.setTechPhoto(techPhoto);

                                    // The drop-feedback area is made visible for any non-empty
                                    // status other than pending, which includes ASSIGNED.
                                    // Otherwise the item keeps the visibility complainItem starts
                                    // with.
                                    if (status.length() > 0 && !status.equalsIgnoreCase("pending")) {
                                        obj.setDropFeedbackVisibility(View.VISIBLE);
                                    }

                                    feedbackItem feedbackItemObj = null;

                                    // A FeedBack object means feedback was already saved. Without
                                    // one, feedbackItemObj stays null and the feedback button
                                    // opens the dialog with id 0 and empty text.
                                    if (jsonObject.optJSONObject("FeedBack") != null) {
                                        jsonObject1 = jsonObject.getJSONObject("FeedBack");

                                        int id = serverResponseParser.getkeyValue_Int(jsonObject1, "Id");
                                        String feedback = serverResponseParser.getkeyValue_Str(jsonObject1, "Feedback");
                                        String cType = serverResponseParser.getkeyValue_Str(jsonObject1, "CType");
                                        String cmpNo = serverResponseParser.getkeyValue_Str(jsonObject1, "CompNo");

                                        feedbackItemObj = new feedbackItem();
                                        feedbackItemObj.setFeedbackId(id);
                                        feedbackItemObj.setFeedback(feedback);
                                        feedbackItemObj.setComplainType(cType);
                                        feedbackItemObj.setComplainNo(cmpNo);
                                    }

                                    obj.setFeedbackItemObj(feedbackItemObj);

                                    customerItem customerItemObj = null;

                                    // When no Customer object is present the item holds null, and
                                    // the adapter then shows an empty name.
                                    if (jsonObject.optJSONObject("Customer") != null) {
                                        jsonObject1 = jsonObject.getJSONObject("Customer");

                                        String id = serverResponseParser.getkeyValue_Str(jsonObject1, "Id");
                                        String code = serverResponseParser.getkeyValue_Str(jsonObject1, "Code");
                                        String name = serverResponseParser.getkeyValue_Str(jsonObject1, "Name");
                                        String mobile = serverResponseParser.getkeyValue_Str(jsonObject1, "Mobile");
                                        String address = serverResponseParser.getkeyValue_Str(jsonObject1, "Address");
                                        String area = serverResponseParser.getkeyValue_Str(jsonObject1, "Area");
                                        String city = serverResponseParser.getkeyValue_Str(jsonObject1, "City");
                                        String customerType = serverResponseParser.getkeyValue_Str(jsonObject1, "Type");

                                        customerItemObj = new customerItem();
                                        customerItemObj.setId(id);
                                        customerItemObj.setCode(code);
                                        customerItemObj.setName(name);
                                        customerItemObj.setMobile(mobile);
                                        customerItemObj.setAddress(address);
                                        customerItemObj.setArea(area);
                                        customerItemObj.setCity(city);
                                        customerItemObj.setCustomerType(customerType);
                                    }

                                    obj.setCustomerItemObj(customerItemObj);
                                    complainItems.add(obj);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(customerJobHistoryActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(customerJobHistoryActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(customerJobHistoryActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // Exactly one of the "no result" text and the list is visible, based on how
                    // many items were parsed.
                    if (complainItems.size() > 0) {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_complain.setVisibility(View.VISIBLE);
                    } else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_complain.setVisibility(View.GONE);
                    }

                    // A fresh adapter is set after every response; it reads complainItems
                    // directly, so it reflects the list just built.
                    complainAdapter adapter = new complainAdapter(customerJobHistoryActivity.this);
                    lv_complain.setAdapter(adapter);
                }
            });
        }
    };

    /**
     * Opens an edit dialog prefilled with the existing feedback text. Save sends the id, text,
     * type code and number on to saveFeedbackThread; the id is "0" when nothing was saved before.
     */
    private void addFeedbackDialog(String feedback_id, String feedback, String cmpType, String cmpNo) {
        final String feedbackId = feedback_id, title = "Title";
        AlertDialog.Builder alertDialog;

        alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(title);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.view_customer_feedback_dialog, null);

        // The field keeps its layout id name; it holds the feedback text typed by the customer.
        final EditText edt_new_playlist = view.findViewById(R.id.edt_new_playlist);

        alertDialog.setView(view);

        alertDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final String feedbackText = edt_new_playlist.getText().toString();

                // Besides the button being disabled for empty text, this check shows a toast
                // instead of sending an empty string.
                if (feedbackText.equals("")) {
                    Toast.makeText(mContext, "Please enter feedback", Toast.LENGTH_SHORT).show();
                    edt_new_playlist.requestFocus();

                } else {
                    saveFeedbackThread(feedbackId, feedbackText, cmpType, cmpNo);
                }
            }
        });

        // Cancel adds no action of its own; the dialog just closes.
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The dialog is shown before its positive button is read and disabled, so Save starts
        // disabled until text is present.
        final AlertDialog dialog = alertDialog.create();

        dialog.show();
        Button btn_pos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn_pos.setEnabled(false);

        //enable and disable default save button
        edt_new_playlist.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Save is enabled only while the field has at least one character, including
                // spaces.
                if (editable.length() == 0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });

        // The text is set after the watcher is attached, so prefilled feedback runs
        // afterTextChanged and enables Save right away, while empty feedback leaves it disabled.
        edt_new_playlist.setText(feedback);
    }

    /**
     * Sends the feedback as four key/value parameters after the same connectivity check used for
     * the list. String concatenation turns a null value into the text "null".
     */
    private void saveFeedbackThread(String feedbackId, String feedbackText, String cmpType, String cmpNo) {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = serverApis.SAVE_FEEDBACK;

        ArrayList<serverKeyValue> params = new ArrayList<serverKeyValue>();
        params.add(new serverKeyValue("id", feedbackId + ""));
        params.add(new serverKeyValue("feedback", "" + feedbackText));
        params.add(new serverKeyValue("cmptype", "" + cmpType));
        params.add(new serverKeyValue("cmpno", "" + cmpNo));

        // The progress dialog goes into the shared mDialog field, so mFeedbackResultListener or
        // onPause can dismiss it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        // The reply goes to mFeedbackResultListener, not mResultListener, so the list is not
        // re-parsed after saving.
        new serverThread(url, params, true, mFeedbackResultListener).execute();
    }

    /**
     * Dismisses the progress dialog on the main thread and logs the reply. Nothing further is done
     * with a JSON-object reply, so the shown list is not reloaded after a save.
     */
    serverResultListener mFeedbackResultListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("feedback result+++++" + result);

                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {

                    }
                }
            });
        }
    };

    /**
     * Binds rows straight from the outer complainItems and compTypeForItem fields, and reuses
     * recycled row views through a ViewHolder kept in each view's tag.
     */
    public class complainAdapter extends BaseAdapter {
        private Activity activity;

        public complainAdapter(Activity a) {
            activity = a;
        }

        public int getCount() {
            return complainItems.size();
        }

        /**
         * getItem returns the position itself, not the complainItem, so the click handlers index
         * complainItems by position instead.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated, and its fonts set, only when no recycled view is passed in; a
            // recycled view brings its holder back from the tag.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.view_customer_job_history_item, null);
                holder = new ViewHolder();

                holder.ly_detail = view.findViewById(R.id.ly_detail);
                holder.ly_drop_feedback = view.findViewById(R.id.ly_drop_feedback);
                holder.txt_name = view.findViewById(R.id.txt_name);
                holder.txt_date = view.findViewById(R.id.txt_date);
                holder.txt_desc = view.findViewById(R.id.txt_desc);
                holder.txt_problem_category = view.findViewById(R.id.txt_problem_category);
                holder.txt_tech_name = view.findViewById(R.id.txt_tech_name);
                holder.txt_amount = view.findViewById(R.id.txt_amount);
                holder.txt_status = view.findViewById(R.id.txt_status);
                holder.btn_view_photo = view.findViewById(R.id.btn_view_photo);
                holder.btn_drop_feedback = view.findViewById(R.id.btn_drop_feedback);

                holder.txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_desc.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_problem_category.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_tech_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_amount.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.btn_view_photo.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.btn_drop_feedback.setTypeface(fontManager.getTypeFaceHelveticaLight());
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The name is empty when the item has no customer object.
            holder.txt_name.setText("" + (complainItems.get(position).getCustomerItemObj() != null ? complainItems.get(position).getCustomerItemObj().getName() : ""));
            // The prefix follows the current tab rather than the item's own Type. For example, on
            // the service tab with number "S12" the line reads "Service No./Date : S12 / "
            // followed by the date.
            holder.txt_date.setText(compTypeForItem + " No./Date : " + complainItems.get(position).getComplainNumber() + " / " + complainItems.get(position).getComplainDate());
            holder.txt_desc.setText("Problem : " + complainItems.get(position).getComplainDesc());
            holder.txt_problem_category.setText("Category : " + complainItems.get(position).getProblemCategory());
            holder.txt_tech_name.setText("Technician : " + complainItems.get(position).getAssignedTo());
            holder.txt_amount.setText("Amount : " + complainItems.get(position).getAmount());
            holder.txt_status.setText("" + complainItems.get(position).getStatus());
            holder.txt_status.setTextColor(complainItems.get(position).getStatusColor());
            // Rows whose visibility was never set keep complainItem's default, while rows set in
            // the parser show the feedback area.
            holder.ly_drop_feedback.setVisibility(complainItems.get(position).getDropFeedbackVisibility());

            // Each bind stores the current position in the tag and replaces the listener, so a
            // recycled row acts on its new item; the handler reads the position back through a
            // string parse.
            holder.ly_detail.setTag(position);
            holder.ly_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt("" + v.getTag());

                    Intent intent = new Intent(mContext, customerJobDetailActivity.class);
                    // The whole complainItem goes in as an extra, which requires it to be
                    // Serializable or Parcelable; the current tab's type code goes with it.
                    intent.putExtra("complainDetail", complainItems.get(index));
                    intent.putExtra("complainType", complain_type);
                    startActivity(intent);
                }
            });

            holder.btn_view_photo.setTag(position);
            holder.btn_view_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt("" + v.getTag());
                    String techPhoto = complainItems.get(index).getTechPhoto();

                    // With no photo name the tap does nothing. Otherwise the full address is
                    // IMAGE_BASE_API followed by the stored file name, and any failure to start
                    // the viewer is printed.
                    if (techPhoto.length() > 0) {
                        String path = serverApis.IMAGE_BASE_API + techPhoto;
                        try {
                            Intent intent = new Intent(mContext, fullImageActivity.class);
                            intent.putExtra("img", path);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            holder.btn_drop_feedback.setTag(position);
            holder.btn_drop_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt("" + v.getTag());
                    complainItem obj = complainItems.get(index);

                    feedbackItem feedbackItemObj = obj.getFeedbackItemObj();

                    int feedbackId = 0;
                    String feedback = "";
                    String complainNo = obj.getComplainNumber();
                    // Without saved feedback the type code comes from the item's Type: "Complaint"
                    // gives "1" and any other value gives "2". A saved feedback object overrides
                    // the id, text, type code and number.
                    String complainTyp = "" + (obj.getType().equalsIgnoreCase("Complaint") ? "1" : "2");

                    if (feedbackItemObj != null) {
                        feedbackId = feedbackItemObj.getFeedbackId();
                        feedback = feedbackItemObj.getFeedback();
                        complainTyp = feedbackItemObj.getComplainType();
                        complainNo = feedbackItemObj.getComplainNo();
                    }

                    // Both branches open the same dialog, so a missing feedback object sends id
                    // "0" and saved feedback sends its own id.
                    if (feedbackId > 0) {
                        addFeedbackDialog("" + feedbackId, feedback, complainTyp, complainNo);
                    } else {
                        addFeedbackDialog("" + feedbackId, feedback, complainTyp, complainNo);
                    }

                }
            });

            return view;
        }

        /**
         * Holds the row's views once they are found, so binding a recycled row skips the
         * findViewById calls.
         */
        public class ViewHolder {
            public LinearLayout ly_detail, ly_drop_feedback;
            public TextView txt_name, txt_date, txt_desc, txt_problem_category, txt_tech_name, txt_amount, txt_status;
            public Button btn_view_photo, btn_drop_feedback;
        }
    }

}
