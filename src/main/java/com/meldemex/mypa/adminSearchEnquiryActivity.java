/*
 * Runs an admin search form for enquiries. On creation it fetches the master lists (states,
 * cities, date-for options, enquiry types and statuses) from the server. It turns them into
 * parallel id/name arrays that back single-choice pick dialogs. Two date pickers store each chosen
 * day twice: as dd-MM-yyyy for the fields and as yyyy-MM-dd for the request. Once every field is
 * chosen, the search button sends the selected ids and server dates, fills the shared static list
 * with enquiryItem objects parsed from the reply, and starts adminEnquiryListActivity. Both
 * replies arrive through listeners that hand their work to the main thread, and one ProgressDialog
 * field is shown before each request and dismissed in its listener.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.enquiryItem;
import com.meldemex.mypa.model.searchCustomerItem;
import com.meldemex.mypa.server.serverKeyValue;
import com.meldemex.mypa.server.serverResponseParser;
import com.meldemex.mypa.server.serverResultListener;
import com.meldemex.mypa.server.serverThread;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adminSearchEnquiryActivity extends Activity {

    /**
     * Set to this in onCreate before any request is made, because getEnquiryMasterThread uses it
     * right away for the connection check and the progress dialog.
     */
    private Activity mContext;
    private LinearLayout ly_back;
    private TextView txt_title, txt_datefor, txt_from_date, txt_to_date, txt_enquiry_for, txt_state, txt_city, txt_status;
    private EditText edt_date_for, edt_to_date, edt_from_date, edt_enquiry_for, edt_state, edt_city, edt_status;
    private Button btn_search;
    private RelativeLayout ly_from_date, ly_to_date;
    /**
     * Formats dates for the search request, so the From and To values are sent as yyyy-MM-dd.
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Formats the same chosen dates as dd-MM-yyyy for the from and to fields on screen.
     */
    private SimpleDateFormat sdfLocal = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * The server-format copies of the chosen dates; they stay empty until a date is picked and are
     * what searchThread sends.
     */
    private String sServerFromDate = "";
    private String sServerToDate = "";
    /**
     * Each id array has a name array at the same index, filled together in mListener; the pick
     * dialogs show the name array and read the id at the tapped position. All of them are null
     * until the masters reply has been parsed.
     */
    private String[] stateId = null;
    private String[] stateName = null;
    private String[] cityId = null;
    private String[] cityName = null;
    private String[] dateKey = null;
    private String[] dateValue = null;
    private String[] enquiryId = null;
    private String[] enquiryName = null;
    private String[] statusId = null;
    private String[] statusName = null;
    /**
     * An empty string means nothing has been chosen yet; the search button checks each of these
     * before it sends a request.
     */
    private String sSelectedStateId = "";
    private String sSelectedCityId = "";
    private String sSelectedDateKey = "";
    private String sSelectedEnquiryId = "";
    private String sSelectedStatusId = "";
    /**
     * The display-format dates; in the shown code they serve only to check that a date has been
     * picked before searching.
     */
    private String sFromDate = "";
    private String sToDate = "";
    /**
     * One dialog is shared by both requests, and each listener dismisses it and sets it to null.
     */
    private ProgressDialog mDialog;
    /**
     * Static, so the results outlive this activity and other classes can read them; it is cleared
     * and refilled on every search reply, just before the list activity starts.
     */
    public static ArrayList<enquiryItem> enquirySearchItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_search_enquiry);
        mContext = this;
        initViews();
        // The masters request is made on every creation of the activity, so the pick dialogs have
        // data only after its reply has been parsed.
        getEnquiryMasterThread();
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Search Enquiry");
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        // The back row is hidden by the layout unless shown here; tapping it just closes this
        // screen.
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_datefor = (TextView) findViewById(R.id.txt_datefor);
        txt_from_date = (TextView) findViewById(R.id.txt_from_date);
        txt_to_date = (TextView) findViewById(R.id.txt_to_date);
        txt_enquiry_for = (TextView) findViewById(R.id.txt_enquiry_for);
        txt_state = (TextView) findViewById(R.id.txt_state);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_status = (TextView) findViewById(R.id.txt_status);

        btn_search = (Button) findViewById(R.id.btn_search);

        edt_date_for = (EditText) findViewById(R.id.edt_date_for);
        edt_to_date = (EditText) findViewById(R.id.edt_to_date);
        edt_from_date = (EditText) findViewById(R.id.edt_from_date);
        edt_enquiry_for = (EditText) findViewById(R.id.edt_enquiry_for);
        edt_state = (EditText) findViewById(R.id.edt_state);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_status = (EditText) findViewById(R.id.edt_status);

        ly_from_date = (RelativeLayout) findViewById(R.id.ly_from_date);
        ly_to_date = (RelativeLayout) findViewById(R.id.ly_to_date);

        // Opens a date picker that starts on today's date in the default time zone.
        edt_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar myCalendar = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog fromDate = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            // A fresh Calendar keeps the current time of day, but only its date
                            // fields are set and formatted, so the time has no effect. For
                            // example, monthOfYear 2 and dayOfMonth 5 give 05-03-yyyy in the field
                            // and yyyy-03-05 for the server, since Calendar months start at zero.
                            Calendar c_from = Calendar.getInstance();
                            c_from.set(Calendar.YEAR, year);
                            c_from.set(Calendar.MONTH, monthOfYear);
                            c_from.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String fromDate = sdfLocal.format(c_from.getTime());
                            sServerFromDate = sdfServer.format(c_from.getTime());
                            // Both copies are updated together, so the displayed date and the one
                            // sent to the server cannot drift apart.
                            sFromDate = fromDate;
                            edt_from_date.setText(fromDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                fromDate.show();
            }
        });


        // Works the same way as the from-date picker but fills the to-date values; nothing here
        // checks that the to date is not before the from date.
        edt_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar myCalendar = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog toDate = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            Calendar c_to = Calendar.getInstance();
                            c_to.set(Calendar.YEAR, year);
                            c_to.set(Calendar.MONTH, monthOfYear);
                            c_to.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String toDate = sdfLocal.format(c_to.getTime());
                            sServerToDate = sdfServer.format(c_to.getTime());
                            sToDate = toDate;
                            edt_to_date.setText(toDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                toDate.show();
            }
        });

        // The state list comes from stateName as loaded by mListener; the tapped index selects the
        // matching entry in stateId.
        edt_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select State");
                builder.setItems(stateName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Stores the id for the request and shows only the name in the field.
                        sSelectedStateId = stateId[item];
                        edt_state.setText(stateName[item]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Shows every city from the masters reply; the list is not narrowed by the chosen state.
        edt_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select City");
                builder.setItems(cityName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        sSelectedCityId = cityId[item];
                        edt_city.setText(cityName[item]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // The date-for options are key/value pairs; the key goes into the request and the value is
        // what the user sees.
        edt_date_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Date For");
                builder.setItems(dateValue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        sSelectedDateKey = dateKey[item];
                        edt_date_for.setText(dateValue[item]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Stores the enquiry type id chosen from the names loaded by mListener.
        edt_enquiry_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Enquiry For");
                builder.setItems(enquiryName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        sSelectedEnquiryId = enquiryId[item];
                        edt_enquiry_for.setText(enquiryName[item]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Stores the status id chosen from the names loaded by mListener.
        edt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Status");
                builder.setItems(statusName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        sSelectedStatusId = statusId[item];
                        edt_status.setText(statusName[item]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Checks the fields in a fixed order and reports only the first one that is empty; the
        // request goes out only when all seven hold a value.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sSelectedDateKey.equals("")) {
                    Toast.makeText(mContext, "Please Select date for field", Toast.LENGTH_SHORT).show();
                    edt_date_for.requestFocus();
                } else if (sFromDate.equals("")) {
                    Toast.makeText(mContext, "Please Select From Date", Toast.LENGTH_SHORT).show();
                    edt_from_date.requestFocus();
                } else if (sToDate.equals("")) {
                    Toast.makeText(mContext, "Please Select To Date", Toast.LENGTH_SHORT).show();
                    edt_to_date.requestFocus();
                } else if (sSelectedEnquiryId.equals("")) {
                    Toast.makeText(mContext, "Please Select Enquiry For", Toast.LENGTH_SHORT).show();
                } else if (sSelectedStateId.equals("")) {
                    Toast.makeText(mContext, "Please Select State", Toast.LENGTH_SHORT).show();
                    edt_state.requestFocus();
                } else if (sSelectedCityId.equals("")) {
                    Toast.makeText(mContext, "Please Select City", Toast.LENGTH_SHORT).show();
                    edt_city.requestFocus();
                } else if (sSelectedStatusId.equals("")) {
                    Toast.makeText(mContext, "Please Select Status", Toast.LENGTH_SHORT).show();
                    edt_status.requestFocus();
                } else {
                    // All selections are known to be non-empty here, so searchThread can send them
                    // without further checks.
                    searchThread();
                }
            }
        });
        // Runs after every findViewById above, since it calls methods on the views those lookups
        // return.
        setTypeface();
    }

    /**
     * Gives the title the bold face, and every label, field and the button the light face.
     */
    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_datefor.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_from_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_to_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_enquiry_for.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_state.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_date_for.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_to_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_from_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_enquiry_for.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_state.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());

        btn_search.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * Sends the masters request with no parameters and lets mListener fill the pick arrays.
     */
    private void getEnquiryMasterThread() {
        // Without a connection no dialog is shown and no request is made, so the pick arrays stay
        // null.
        if (connectionManager.checkInternetConnection(mContext)) {

            ArrayList<serverKeyValue> values = new ArrayList<>();


            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Fetching...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            // serverThread does the call and reports back through mListener.onComplete with the
            // raw response text.
            serverThread th = new serverThread(serverApis.GET_ENQUIRY_MASTERS_API, values, false, mListener);
            th.execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the masters reply, a JSON object holding five arrays, into the five pairs of id/name
     * arrays.
     */
    serverResultListener mListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // Posting to the main looper lets the dialog and toast work run on the UI thread,
            // whatever thread the callback comes in on.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    System.out.println("result+++++" + result);
                    // The dialog is dismissed before parsing, so it closes whether or not the
                    // reply can be parsed.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // A cheap shape check: only text that starts with { and ends with } is parsed,
                    // and anything else, null or empty included, gets the error toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {

                        try {

                            JSONObject jObj = new JSONObject(result);
                            // getJSONArray throws if a key is missing. Arrays parsed before the
                            // failing one keep their new values and later ones stay as they were,
                            // so a missing City key leaves the state arrays filled but the city
                            // arrays null.
                            JSONArray jArrState = jObj.getJSONArray("State");
                            stateId = new String[jArrState.length()];
                            stateName = new String[jArrState.length()];
                            for (int i = 0; i < jArrState.length(); i++) {
                                JSONObject jObject = jArrState.getJSONObject(i);
                                // Ids are read as ints and turned into strings with "" + Id, so
                                // the request later sends them as text.
                                int Id = serverResponseParser.getkeyValue_Int(jObject, "Id");
                                String Name = serverResponseParser.getkeyValue_Str(jObject, "Name");
                                stateId[i] = "" + Id;
                                // Concatenating with "" turns a null name into the text null, so
                                // such an entry would show as null in the dialog.
                                stateName[i] = "" + Name;
                            }

                            JSONArray jArrCity = jObj.getJSONArray("City");
                            cityId = new String[jArrCity.length()];
                            cityName = new String[jArrCity.length()];
                            for (int i = 0; i < jArrCity.length(); i++) {
                                JSONObject jObject = jArrCity.getJSONObject(i);
                                int Id = serverResponseParser.getkeyValue_Int(jObject, "Id");
                                String Name = serverResponseParser.getkeyValue_Str(jObject, "Name");
                                cityId[i] = "" + Id;
                                cityName[i] = "" + Name;
                            }

                            // DateFor uses Key and Value fields instead of Id and Name, but fills
                            // its arrays the same way.
                            JSONArray jDateFor = jObj.getJSONArray("DateFor");
                            dateKey = new String[jDateFor.length()];
                            dateValue = new String[jDateFor.length()];
                            for (int i = 0; i < jDateFor.length(); i++) {
                                JSONObject jObject = jDateFor.getJSONObject(i);
                                int Key = serverResponseParser.getkeyValue_Int(jObject, "Key");
                                String Value = serverResponseParser.getkeyValue_Str(jObject, "Value");
                                dateKey[i] = "" + Key;
                                dateValue[i] = "" + Value;
                            }

                            // Each EnquiryFor entry gives an enquiryId and enquiryName at the same
                            // index.
                            JSONArray jEnquiryFor = jObj.getJSONArray("EnquiryFor");
                            enquiryId = new String[jEnquiryFor.length()];
                            enquiryName = new String[jEnquiryFor.length()];
                            for (int i = 0; i < jEnquiryFor.length(); i++) {
                                JSONObject jObject = jEnquiryFor.getJSONObject(i);
                                int Id = serverResponseParser.getkeyValue_Int(jObject, "Id");
                                String Name = serverResponseParser.getkeyValue_Str(jObject, "Name");
                                enquiryId[i] = "" + Id;
                                enquiryName[i] = "" + Name;
                            }

                            // Each Status entry gives a statusId and statusName at the same index.
                            JSONArray jStatus = jObj.getJSONArray("Status");
                            statusId = new String[jStatus.length()];
                            statusName = new String[jStatus.length()];
                            for (int i = 0; i < jStatus.length(); i++) {
                                JSONObject jObject = jStatus.getJSONObject(i);
                                int Id = serverResponseParser.getkeyValue_Int(jObject, "Id");
                                String Name = serverResponseParser.getkeyValue_Str(jObject, "Name");
                                statusId[i] = "" + Id;
                                statusName[i] = "" + Name;
                            }


                        } catch (JSONException e) {
                            // Covers any missing key or wrongly typed value anywhere in the five
                            // arrays; the user sees one generic message.
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    };

    /**
     * Builds the search request from the stored selections, sending the server-format dates rather
     * than the display ones.
     */
    private void searchThread() {
        if (connectionManager.checkInternetConnection(mContext)) {

            ArrayList<serverKeyValue> values = new ArrayList<>();
            // Each key is paired with the id or key stored by the matching pick dialog, not with
            // the text shown on screen.
            values.add(new serverKeyValue("DateFor", sSelectedDateKey));
            values.add(new serverKeyValue("From", sServerFromDate));
            values.add(new serverKeyValue("To", sServerToDate));
            values.add(new serverKeyValue("EnquiryFor", sSelectedEnquiryId));
            values.add(new serverKeyValue("State", sSelectedStateId));
            values.add(new serverKeyValue("City", sSelectedCityId));
            values.add(new serverKeyValue("Status", sSelectedStatusId));

            // Replaces mDialog with a new dialog, which mSearchListener dismisses when the reply
            // arrives.
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Fetching...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            // The reply goes to mSearchListener rather than mListener.
            serverThread th = new serverThread(serverApis.SEARCHENQUIRY_API, values, true, mSearchListener);
            th.execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the search reply, a JSON array of enquiries, into enquiryItem objects in the static
     * list and opens the list screen.
     */
    serverResultListener mSearchListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // Moves parsing and UI work onto the main thread, as mListener does.
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result++++++++++++" + result);
                    // Clearing first means a failed or empty reply leaves no results from an
                    // earlier search in the list.
                    enquirySearchItems.clear();
                    // Only text wrapped in [ and ] is parsed. An empty array [] passes, gives an
                    // empty list and still opens the list screen.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray jArrEnquiry = new JSONArray(result);

                            for (int i = 0; i < jArrEnquiry.length(); i++) {
                                JSONObject jobj = jArrEnquiry.getJSONObject(i);
                                searchCustomerItem customerObj = null;
                                // The Customer object is optional; without it customerObj stays
                                // null and the enquiry is stored with no customer attached.
                                if (jobj.has("Customer")) {
                                    JSONObject jCustomer = jobj.getJSONObject("Customer");
                                    // Every customer field, Id included, is read as a string.
                                    String Id = serverResponseParser.getkeyValue_Str(jCustomer, "Id");
                                    String Code = serverResponseParser.getkeyValue_Str(jCustomer, "Code");
                                    String Type = serverResponseParser.getkeyValue_Str(jCustomer, "Type");
                                    String Name = serverResponseParser.getkeyValue_Str(jCustomer, "Name");
                                    String Address = serverResponseParser.getkeyValue_Str(jCustomer, "Address");
                                    String State = serverResponseParser.getkeyValue_Str(jCustomer, "State");
                                    String City = serverResponseParser.getkeyValue_Str(jCustomer, "City");
                                    String Area = serverResponseParser.getkeyValue_Str(jCustomer, "Area");
                                    String Mobile = serverResponseParser.getkeyValue_Str(jCustomer, "Mobile");

                                    searchCustomerItem item = new searchCustomerItem();
                                    item.setId(Id);
                                    item.setCode(Code);
                                    item.setType(Type);
                                    item.setName(Name);
                                    item.setAddress(Address);
                                    item.setState(State);
                                    item.setCity(City);
                                    item.setArea(Area);
                                    item.setMobile(Mobile);
                                    customerObj = item;
                                }
                                // The key Enquiryfor uses a lower-case f, unlike EnquiryFor in the
                                // request and in the masters reply; it is read exactly as spelt
                                // here.
                                String EnquiryNo = serverResponseParser.getkeyValue_Str(jobj, "EnquiryNo");
                                String EnquiryDate = serverResponseParser.getkeyValue_Str(jobj, "EnquiryDate");
                                String Enquiryfor = serverResponseParser.getkeyValue_Str(jobj, "Enquiryfor");
                                String Remark = serverResponseParser.getkeyValue_Str(jobj, "Remark");
                                String VisitDate = serverResponseParser.getkeyValue_Str(jobj, "VisitDate");
                                String NextFDate = serverResponseParser.getkeyValue_Str(jobj, "NextFDate");
                                String FinalDate = serverResponseParser.getkeyValue_Str(jobj, "FinalDate");
                                String AllotedTo = serverResponseParser.getkeyValue_Str(jobj, "AllotedTo");
                                String Status = serverResponseParser.getkeyValue_Str(jobj, "Status");
                                String InsertBy = serverResponseParser.getkeyValue_Str(jobj, "InsertBy");

                                enquiryItem item = new enquiryItem();
                                item.setEnquiryNo(EnquiryNo);
                                item.setEnquiryDate(EnquiryDate);
                                item.setEnquiryfor(Enquiryfor);
                                item.setRemark(Remark);
                                item.setVisitDate(VisitDate);
                                item.setNextFDate(NextFDate);
                                item.setFinalDate(FinalDate);
                                item.setAllotedTo(AllotedTo);
                                item.setStatus(Status);
                                item.setInsertBy(InsertBy);
                                // Attaches the customer parsed above, or null when the entry had
                                // no Customer key.
                                item.setCustomerObj(customerObj);
                                enquirySearchItems.add(item);
                            }

                            // Starts only after the loop has finished, so the list activity sees
                            // the whole result set.
                            Intent intent = new Intent(mContext, adminEnquiryListActivity.class);
                            startActivity(intent);

                        } catch (Exception e) {
                            // On any exception the items added so far stay in the list but the
                            // list screen is not started.
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }


                    // Dismissed last, after the list activity has been started or an error toast
                    // shown, unlike mListener, which dismisses first.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }
    };
}
