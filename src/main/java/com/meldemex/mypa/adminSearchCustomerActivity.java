/*
 * Lets an admin find customers, then pick one or add a new one. The search form sends the address
 * field's text to a remote search service and fills customerArr, which the inner adapter shows in
 * the list. A second, local path fills the same list from a database query on five form fields.
 * The add form loads states, then the cities of the chosen state, then the areas of the chosen
 * state and city; each pick clears the levels below it before the next fetch. When launched with
 * isSearchDirect false, a tapped or newly saved customer is left in the static itemObj and the
 * screen closes.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meldemex.mypa.manager.connectionManager;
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

/**
 * Two panels share one screen. ly_search_customer and ly_new_customer are toggled so only one is
 * visible, and ly_add_new and the title follow whichever panel is shown.
 */
public class adminSearchCustomerActivity extends AppCompatActivity{

    /**
     * Set to this activity in onCreate and used as the context for dialogs, toasts and the
     * adapter's inflater.
     */
    private Activity mContext;

    private TextView txt_title,txt_no_result_found;
    private TextView txt_new_customer_name,txt_new_customer_address,txt_new_customer_mobile;
    private TextView txt_new_customer_city,txt_new_customer_area,txt_new_customer_state;
    private LinearLayout ly_back,ly_add_new;

    private EditText edt_customer_name,edt_mobile,edt_city,edt_area,edt_address;
    private EditText edt_new_customer_name,edt_new_customer_address,edt_new_customer_mobile;
    private EditText edt_new_customer_city,edt_new_customer_area,edt_new_customer_state;
    private Button btn_search_customer,btn_submit;
    private LinearLayout ly_search_customer,ly_new_customer;
    private ListView lv_customer;
    private ProgressDialog mDialog;

    /**
     * Trimmed copies of the add form's text fields. They are captured on submit before validation,
     * so registerThread sends exactly the values that passed the checks.
     */
    private String sNewCustomerName = "",sNewCustomerAddress = "",sNewCustomerNumber = "";
    /**
     * Ids taken from the state, city and area dialogs, where an empty string means nothing is
     * picked; the submit checks test them by length. sAreaPincode comes from the same area pick
     * and is sent without a check of its own.
     */
    private String sSelectedCityId = "",sSelectedAreaId = "",sSelectedStateId = "",sAreaPincode = "";

    /**
     * Created when the field is initialised, with this activity as its argument. searchCustomer
     * opens and closes it around each local query.
     */
    private DBAdapter db = new DBAdapter(this);

    /**
     * Read from the launch intent. When true, tapping a result does nothing and a saved customer
     * just returns to the search panel; when false, the screen works as a picker.
     */
    private boolean isSearchDirect = true;
    /**
     * The single list behind the adapter. Both search paths clear and refill it and then set a new
     * adapter, so the list view always shows the latest search.
     */
    private ArrayList<customerItem> customerArr = new ArrayList<customerItem>();

    // Get State,City and Area data....
    private String[] stateId = null;
    /**
     * Parallel arrays: index k in an id array and in its name array describe the same record, and
     * a dialog's item index reads both the id and the label. The city and area arrays are replaced
     * on each fetch and set to null when a higher level changes.
     */
    private String[] stateName = null;
    private String[] cityId = null;
    private String[] cityName = null;
    private String[] areaId = null;
    private String[] areaName = null;
    private String[] areaPincode = null;

    /**
     * Static, so the chosen customer outlives this activity after finish; being public, any other
     * class can read it.
     */
    public static customerItem itemObj;


    /**
     * Reads the mode flag before the views are built, because the list click handler and the save
     * reply both consult isSearchDirect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_search_customer);

        mContext = adminSearchCustomerActivity.this;

        Intent myIntent = getIntent();
        // getBooleanExtra returns the default true when the extra is absent, so a launch without
        // the flag gives direct mode.
        isSearchDirect = myIntent.getBooleanExtra("isSearchDirect",true);

        // Clears any customer left from an earlier launch. Code that checks itemObj after this
        // screen closes therefore sees null unless a new pick or save happened.
        itemObj = null;

        initViews();
    }

    /**
     * Binds every view and attaches all click handlers. It must run after setContentView, because
     * findViewById searches the layout set there.
     */
    private void initViews(){

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Search Customer");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first leaves the add panel and restores the search panel, title included.
                // Only a back press from the search panel closes the activity.
                if (ly_new_customer.getVisibility() == View.VISIBLE){
                    ly_new_customer.setVisibility(View.GONE);
                    ly_search_customer.setVisibility(View.VISIBLE);
                    ly_add_new.setVisibility(View.VISIBLE);
                    txt_title.setText("Search Customer");
                }else{
                    finish();
                }
            }
        });

        ly_add_new = (LinearLayout) findViewById(R.id.ly_add_new);
        ly_add_new.setVisibility(View.VISIBLE);
        ly_add_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each visit to the add panel starts a new state fetch, so stateName is refilled
                // from the server every time.
                ly_new_customer.setVisibility(View.VISIBLE);
                ly_search_customer.setVisibility(View.GONE);
                ly_add_new.setVisibility(View.GONE);
                txt_title.setText("Add New Customer");
                getStateThread();
            }
        });


        ly_search_customer = (LinearLayout) findViewById(R.id.ly_search_customer);
        ly_search_customer.setVisibility(View.VISIBLE);
        ly_new_customer = (LinearLayout) findViewById(R.id.ly_new_customer);
        ly_new_customer.setVisibility(View.GONE);

        edt_customer_name = (EditText) findViewById(R.id.edt_customer_name);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_area = (EditText) findViewById(R.id.edt_area);
        edt_address = (EditText) findViewById(R.id.edt_address);

        txt_new_customer_name = (TextView) findViewById(R.id.txt_new_customer_name);
        txt_new_customer_address = (TextView) findViewById(R.id.txt_new_customer_address);
        txt_new_customer_mobile = (TextView) findViewById(R.id.txt_new_customer_mobile);
        txt_new_customer_city = (TextView) findViewById(R.id.txt_new_customer_city);
        txt_new_customer_area = (TextView) findViewById(R.id.txt_new_customer_area);
        txt_new_customer_state = (TextView) findViewById(R.id.txt_new_customer_state);

        edt_new_customer_name = (EditText) findViewById(R.id.edt_new_customer_name);
        edt_new_customer_address = (EditText) findViewById(R.id.edt_new_customer_address);
        edt_new_customer_mobile = (EditText) findViewById(R.id.edt_new_customer_mobile);
        edt_new_customer_city = (EditText) findViewById(R.id.edt_new_customer_city);
        edt_new_customer_area = (EditText) findViewById(R.id.edt_new_customer_area);
        edt_new_customer_state = (EditText) findViewById(R.id.edt_new_customer_state);

        // First level of the cascade. The dialog lists stateName as it stands when the field is
        // tapped, that is, the states most recently loaded by getStateThread.
        edt_new_customer_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select State");
                builder.setItems(stateName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The dialog's item index maps straight into the parallel arrays; for
                        // example, picking the third row sets sSelectedStateId to stateId[2] and
                        // the field text to stateName[2].
                        sSelectedStateId = stateId[item];
                        edt_new_customer_state.setText(stateName[item]);

                        // A new state invalidates any city and area. Both fields, their ids, the
                        // pincode and the lower arrays are reset before the city fetch, so submit
                        // will demand a fresh city and area pick.
                        edt_new_customer_city.setText("");
                        edt_new_customer_area.setText("");
                        sSelectedCityId = "";
                        sSelectedAreaId = "";
                        sAreaPincode = "";
                        cityId = cityName = areaId = areaName = areaPincode = null;

                        dialog.dismiss();
                        // Uses the id just stored. The fetched list fills cityId and cityName when
                        // the reply arrives.
                        getCityThread(sSelectedStateId);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Second level. It offers whatever cityName holds, which getCityThread fills for the
        // chosen state.
        edt_new_customer_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select City");
                builder.setItems(cityName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        sSelectedCityId = cityId[item];
                        edt_new_customer_city.setText(cityName[item]);

                        edt_new_customer_area.setText("");
                        sSelectedAreaId = "";
                        sAreaPincode = "";
                        // Changing the city keeps the state but drops the area pick and the area
                        // arrays, because areas are fetched for each state and city pair.
                        areaId = areaName = areaPincode = null;

                        dialog.dismiss();
                        // Passes both ids because the area endpoint path takes the state first and
                        // then the city.
                        getAreaThread(sSelectedStateId,sSelectedCityId);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Last level. Picking an area sets the area id, its pincode and the field text together
        // from the same index, and fetches nothing more.
        edt_new_customer_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Area");
                builder.setItems(areaName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        sSelectedAreaId = areaId[item];
                        sAreaPincode = areaPincode[item];
                        edt_new_customer_area.setText(areaName[item]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });


        btn_search_customer = (Button) findViewById(R.id.btn_search_customer);
        btn_search_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the address field feeds the remote search; the name, mobile, city and area
                // search fields are read only by searchCustomer.
                String sKeyword = edt_address.getText().toString().trim();
                // Input of only spaces trims to empty and is rejected here, with focus moved to
                // the field, so no request is sent.
                if (sKeyword.length() == 0){
                    Toast.makeText(mContext, "Please enter keyword", Toast.LENGTH_SHORT).show();
                    edt_address.requestFocus();
                }else{
                    searchCustomerThread(sKeyword);
                }
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed, so a field holding only spaces counts as empty in the checks
                // below.
                sNewCustomerName = edt_new_customer_name.getText().toString().trim();
                sNewCustomerAddress = edt_new_customer_address.getText().toString().trim();
                sNewCustomerNumber = edt_new_customer_mobile.getText().toString().trim();

                // Checks run in a fixed order and stop at the first failure, so each toast names
                // one missing item. Text fields also get focus; the state, city and area pickers
                // are dialogs and get only the toast.
                if (sNewCustomerName.length() == 0){
                    Toast.makeText(mContext, "Please enter name", Toast.LENGTH_SHORT).show();
                    edt_new_customer_name.requestFocus();
                }else if (sNewCustomerAddress.length() == 0){
                    Toast.makeText(mContext, "Please enter address", Toast.LENGTH_SHORT).show();
                    edt_new_customer_address.requestFocus();
                }else if (sNewCustomerNumber.length() == 0){
                    Toast.makeText(mContext, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                    edt_new_customer_mobile.requestFocus();
                }else if (sSelectedStateId.length() == 0){
                    Toast.makeText(mContext, "Please select state", Toast.LENGTH_SHORT).show();
                }else if (sSelectedCityId.length() == 0){
                    Toast.makeText(mContext, "Please select city", Toast.LENGTH_SHORT).show();
                }else if (sSelectedAreaId.length() == 0){
                    Toast.makeText(mContext, "Please select area", Toast.LENGTH_SHORT).show();
                }else{
                    // Reached only when all six required values are non-empty.
                    registerThread();
                }
            }
        });


        lv_customer = (ListView) findViewById(R.id.lv_customer);
        lv_customer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In direct mode the tap is ignored. In picker mode the customer at the tapped
                // position becomes the result and the screen closes; the position indexes
                // customerArr because the adapter builds rows from that list in order.
                if (!isSearchDirect){
                    itemObj = customerArr.get(i);
                    finish();
                }
            }
        });

        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);

        setTypeface();
    }

    /**
     * Applies the bold face to the title and the light face to the search fields, the add form's
     * labels and fields, and the submit button.
     */
    private void setTypeface(){
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());

        edt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());

        txt_new_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_new_customer_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_new_customer_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_new_customer_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_new_customer_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_new_customer_state.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_new_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_new_customer_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_new_customer_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_new_customer_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_new_customer_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_new_customer_state.setTypeface(fontManager.getTypeFaceHelveticaLight());

        btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * Builds a watcher whose only action is to rerun the local query after each edit; the
     * before-change and on-change hooks do nothing.
     */
    private TextWatcher watcher(){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchCustomer();
            }
        };
    }

    /**
     * Local search: reads the five search fields, asks the database for matching rows and rebuilds
     * customerArr from them. These rows fill only id, code, name, mobile, address, area and city,
     * while remote results also carry the state and the three ids.
     */
    private void searchCustomer(){
        String sName = edt_customer_name.getText().toString().trim();
        String sMobile = edt_mobile.getText().toString().trim();
        String sCity = edt_city.getText().toString().trim();
        String sArea = edt_area.getText().toString().trim();
        String sAddress = edt_address.getText().toString().trim();

        // The database is opened before the query and closed only after the cursor has been read
        // and closed, so the cursor is never read after the database is shut.
        db.open();
        customerArr.clear();
        // All five values are passed even when empty; how empty values affect the match is decided
        // inside getCustomer.
        Cursor cursor = db.getCustomer(sName,sMobile,sCity,sArea,sAddress);
        int cursorCount = cursor.getCount();

        // Walks the rows by position. A cursor with zero rows skips the loop and leaves the list
        // empty, which shows the no-result text.
        for (int i = 0; i < cursorCount ; i++) {
            cursor.moveToPosition(i);

            String customer_id = cursor.getString(cursor.getColumnIndex("customer_id"));
            String customer_code = cursor.getString(cursor.getColumnIndex("customer_code"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String area = cursor.getString(cursor.getColumnIndex("area"));
            String city = cursor.getString(cursor.getColumnIndex("city"));

            customerItem obj = new customerItem();
            obj.setId(customer_id);
            obj.setCode(customer_code);
            obj.setName(name);
            obj.setMobile(mobile);
            obj.setAddress(address);
            obj.setArea(area);
            obj.setCity(city);

            customerArr.add(obj);

        }
        cursor.close();
        db.close();

        // A fresh adapter is set rather than notifying an old one. It reads customerArr directly,
        // so the view reflects the rebuilt list.
        customerAdapter adapter = new customerAdapter(mContext);
        lv_customer.setAdapter(adapter);
        // Exactly one of the list and the no-result text is visible after each search.
        if (customerArr.size() > 0){
            txt_no_result_found.setVisibility(View.GONE);
            lv_customer.setVisibility(View.VISIBLE);
        }else{
            txt_no_result_found.setVisibility(View.VISIBLE);
            lv_customer.setVisibility(View.GONE);
        }
    }


    /**
     * Remote search: checks connectivity, shows a progress dialog and hands the keyword to
     * serverThread; mResultListener handles the reply.
     */
    private void searchCustomerThread(String sKeyword){
        if (!connectionManager.checkInternetConnection(getApplicationContext())){
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }else{
            ArrayList<serverKeyValue> parameterList = new ArrayList<serverKeyValue>();
            parameterList.add(new serverKeyValue("searchby",""+sKeyword));

            // Outside taps do not close the dialog while the search runs. It is kept in the shared
            // mDialog field, which the result listener dismisses and clears.
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();
            new serverThread(serverApis.SEARCH_CUSTOMER, parameterList,true,mResultListener).execute();
        }
    }

    /**
     * Handles the search reply. The work is posted to the main looper, so dismissing the dialog
     * and touching views happen on the UI thread whichever thread calls onComplete.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {

                    // Guarded against a null or hidden dialog; setting the field to null lets the
                    // next request create its own.
                    if (mDialog != null && mDialog.isShowing()){
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    // Old results are dropped before parsing, so a parse failure leaves only the
                    // items read before the error.
                    customerArr.clear();

                    try {
                        JSONArray array = new JSONArray(result);
                        int length = array.length();
                        for (int i = 0; i < length ; i++) {
                            // Entries that are not objects are skipped rather than failing the
                            // whole reply; for example, an array of three elements whose second is
                            // a number yields two customers.
                            if (array.optJSONObject(i) == null) {
                                continue;
                            }
                            JSONObject obj = array.getJSONObject(i);

                            // Each field is read by key through serverResponseParser. Unlike the
                            // local path, these items also carry the state and the area, city and
                            // state ids.
                            String Id = serverResponseParser.getkeyValue_Str(obj,"Id");
                            String Code = serverResponseParser.getkeyValue_Str(obj,"Code");
                            String Name = serverResponseParser.getkeyValue_Str(obj,"Name");
                            String Mobile = serverResponseParser.getkeyValue_Str(obj,"Mobile");
                            String Address = serverResponseParser.getkeyValue_Str(obj,"Address");
                            String Area = serverResponseParser.getkeyValue_Str(obj,"Area");
                            String City = serverResponseParser.getkeyValue_Str(obj,"City");
                            String State = serverResponseParser.getkeyValue_Str(obj,"State");
                            String AreaId = serverResponseParser.getkeyValue_Str(obj,"AreaId");
                            String CityId = serverResponseParser.getkeyValue_Str(obj,"CityId");
                            String StateId = serverResponseParser.getkeyValue_Str(obj,"StateId");

                            customerItem item = new customerItem();
                            item.setId(Id);
                            item.setCode(Code);
                            item.setName(Name);
                            item.setMobile(Mobile);
                            item.setAddress(Address);
                            item.setArea(Area);
                            item.setCity(City);
                            item.setState(State);
                            item.setAreaId(AreaId);
                            item.setCityId(CityId);
                            item.setStateId(StateId);

                            customerArr.add(item);
                        }
                    } catch (JSONException e) {
                        // JSON and other failures show the same message, but control still falls
                        // through to rebuild the list from any items already parsed. A reply that
                        // is not a JSON array fails at once and shows the no-result text.
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    } catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // Runs after success and failure alike, so the list and the no-result text
                    // always match customerArr.
                    customerAdapter adapter = new customerAdapter(mContext);
                    lv_customer.setAdapter(adapter);
                    if (customerArr.size() > 0){
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_customer.setVisibility(View.VISIBLE);
                    }else{
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_customer.setVisibility(View.GONE);
                    }

                }
            });

        }
    };

    /**
     * Sends the validated fields to the save endpoint, and mRegisterListener handles the reply.
     * For state, city and area the ids are sent, not the shown names, along with the pincode from
     * the area pick.
     */
    private void registerThread(){
        if (!connectionManager.checkInternetConnection(getApplicationContext())){
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }else{

            ArrayList<serverKeyValue> parameterList = new ArrayList<serverKeyValue>();
            parameterList.add(new serverKeyValue("name",""+sNewCustomerName));
            parameterList.add(new serverKeyValue("state",""+sSelectedStateId));
            parameterList.add(new serverKeyValue("city",""+sSelectedCityId));
            parameterList.add(new serverKeyValue("area",""+sSelectedAreaId));
            parameterList.add(new serverKeyValue("pincode",""+sAreaPincode));
            parameterList.add(new serverKeyValue("address",""+sNewCustomerAddress));
            parameterList.add(new serverKeyValue("contact",""+sNewCustomerNumber));

            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();
            new serverThread(serverApis.SAVE_CUSTOMER_API, parameterList,true,mRegisterListener).execute();
        }
    }

    /**
     * Handles the save reply on the main thread. It expects a JSON object holding the saved
     * customer's fields plus a MessageData object whose Message reports the outcome.
     */
    serverResultListener mRegisterListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    System.out.println("result+++++"+result);

                    if (mDialog != null && mDialog.isShowing()){
                        mDialog.dismiss();
                        mDialog = null;
                    }


                    // Only text that begins with an opening brace and ends with a closing brace is
                    // parsed; for example, an empty reply or a reply that is an array goes
                    // straight to the error toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")){
                        try {
                            JSONObject result_obj = new JSONObject(result);

                            String Id = serverResponseParser.getkeyValue_Str(result_obj,"Id");
                            String Code = serverResponseParser.getkeyValue_Str(result_obj,"Code");
                            String Name = serverResponseParser.getkeyValue_Str(result_obj,"Name");
                            String Address = serverResponseParser.getkeyValue_Str(result_obj,"Address");
                            String State = serverResponseParser.getkeyValue_Str(result_obj,"State");
                            String City = serverResponseParser.getkeyValue_Str(result_obj,"City");
                            String Area = serverResponseParser.getkeyValue_Str(result_obj,"Area");
                            String AreaId = serverResponseParser.getkeyValue_Str(result_obj,"AreaId");
                            String CityId = serverResponseParser.getkeyValue_Str(result_obj,"CityId");
                            String StateId = serverResponseParser.getkeyValue_Str(result_obj,"StateId");
                            String Mobile = serverResponseParser.getkeyValue_Str(result_obj,"Mobile");

                            // Without MessageData the reply counts as a failure, even when
                            // customer fields are present.
                            if (result_obj.has("MessageData")){
                                JSONObject obj = result_obj.getJSONObject("MessageData");
                                String message = serverResponseParser.getkeyValue_Str(obj,"Message");
                                // The server's message is shown whatever it says, so a refusal
                                // text reaches the user as sent.
                                Toast.makeText(mContext, ""+message, Toast.LENGTH_LONG).show();
                                // Only a message equal to success, ignoring case, counts. Any
                                // other message leaves the add panel open with the entered values
                                // still in place.
                                if (message.length() > 0 && message.equalsIgnoreCase("success")){

                                    customerItem item = new customerItem();
                                    item.setId(Id);
                                    item.setCode(Code);
                                    item.setName(Name);
                                    item.setAddress(Address);
                                    item.setState(State);
                                    item.setCity(City);
                                    item.setArea(Area);
                                    item.setAreaId(AreaId);
                                    item.setCityId(CityId);
                                    item.setStateId(StateId);
                                    item.setMobile(Mobile);

                                    // Picker mode hands the new customer back through itemObj and
                                    // closes. Direct mode returns to the search panel without
                                    // adding the new customer to the list.
                                    if (!isSearchDirect){
                                        itemObj = item;
                                        finish();
                                    }else{
                                        // The switch happens only if the add panel is still
                                        // showing when the reply arrives.
                                        if (ly_new_customer.getVisibility() == View.VISIBLE){
                                            ly_new_customer.setVisibility(View.GONE);
                                            ly_search_customer.setVisibility(View.VISIBLE);
                                            ly_add_new.setVisibility(View.VISIBLE);
                                            txt_title.setText("Search Customer");
                                        }
                                    }

                                }

                            }else{
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };



    /**
     * Loads all states with a Volley GET through the shared application queue. Volley delivers
     * both callbacks on the main thread, so they touch views directly.
     */
    private void getStateThread(){
        if (!connectionManager.checkInternetConnection(mContext)){
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }else{
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Please wait...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            StringRequest sr = new StringRequest(Request.Method.GET,serverApis.GET_ALL_STATE_API, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("Response------------------------" + response);

                    // Only a reply shaped like a JSON array is parsed; an empty array gives
                    // zero-length arrays and an empty state picker.
                    if (response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")) {
                        try {
                            JSONArray responseArr = new JSONArray(response);
                            int i = responseArr.length();
                            // Both arrays are sized from the reply and filled by index, which
                            // keeps id and name aligned. If an element fails to parse, the slots
                            // after it stay null and the earlier ones are kept.
                            stateId = new String[i];
                            stateName  = new String[i];
                            for (int k = 0; k < i ; k++) {
                                JSONObject obj = responseArr.getJSONObject(k);

                                String Id = serverResponseParser.getkeyValue_Str(obj,"Id");
                                String Name = serverResponseParser.getkeyValue_Str(obj,"Name");

                                stateId[k] = Id;
                                stateName[k] = Name;
                            }

                        }catch(JSONException e){
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                    }
                }
            },new Response.ErrorListener() {
                // Network and HTTP errors close the dialog and show a generic message; stateId and
                // stateName keep their previous contents.
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                }
            });

            // The queue is held as a static field on BaseApplication, so this request joins the
            // app-wide queue.
            RequestQueue rq = BaseApplication.requestQueue;
            rq.add(sr);
        }
    }

    /**
     * Same flow as getStateThread, for the cities of one state, whose id is appended as a path
     * segment.
     */
    private void getCityThread(String sStateId){
        if (!connectionManager.checkInternetConnection(mContext)){
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }else{

            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Please wait...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            // For example, a state id of 7 gives the city endpoint's base followed by /7.
            final String url = serverApis.GET_CITY_BY_STATE_API+"/"+sStateId;
            final StringRequest sr = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("Response------------------------" + response);

                    if (response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")) {
                        try {
                            JSONArray responseArr = new JSONArray(response);
                            int i = responseArr.length();
                            // These replace the arrays that the state pick set to null; until the
                            // reply arrives, the city picker has nothing to offer.
                            cityId = new String[i];
                            cityName = new String[i];

                            for (int k = 0; k < i ; k++) {
                                JSONObject obj = responseArr.getJSONObject(k);

                                String Id = serverResponseParser.getkeyValue_Str(obj,"Id");
                                String Name = serverResponseParser.getkeyValue_Str(obj,"Name");


                                cityId[k] = Id;
                                cityName[k] = Name;
                            }

                        }catch(JSONException e){
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                    }
                }
            },new Response.ErrorListener() {
                // On an error the city arrays stay null, so the city picker stays empty until
                // another state is picked.
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                }
            });

            RequestQueue rq = BaseApplication.requestQueue;
            rq.add(sr);
        }
    }

    /**
     * Same flow again for areas, keyed by both state and city. Each area also carries a pincode,
     * which is kept in a third parallel array.
     */
    private void getAreaThread(String sStateId,String sCityId){
        if (!connectionManager.checkInternetConnection(mContext)){
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }else{

            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Please wait...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            // For example, state 7 and city 12 give the area endpoint's base followed by /7/12.
            final String url = serverApis.GET_AREA_BY_CITY_AND_STATE_API+"/"+sStateId+"/"+sCityId;
            final StringRequest sr = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("Response------------------------" + response);

                    if (response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")) {
                        try {
                            JSONArray responseArr = new JSONArray(response);
                            int i = responseArr.length();
                            areaId = new String[i];
                            areaName = new String[i];
                            // The three arrays share one length and one index, so the area dialog
                            // can read the id, name and pincode of a single row.
                            areaPincode = new String[i];

                            for (int k = 0; k < i ; k++) {
                                JSONObject obj = responseArr.getJSONObject(k);

                                String Id = serverResponseParser.getkeyValue_Str(obj,"Id");
                                String Name = serverResponseParser.getkeyValue_Str(obj,"Name");
                                String Pincode = serverResponseParser.getkeyValue_Str(obj,"Pincode");


                                areaId[k] = Id;
                                areaName[k] = Name;
                                areaPincode[k] = Pincode;
                            }

                        }catch(JSONException e){
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                }
            });

            RequestQueue rq = BaseApplication.requestQueue;
            rq.add(sr);
        }
    }



    /**
     * A non-static inner class, so it reads the activity's customerArr directly. The activity
     * keeps no reference to it and builds a new one after each search.
     */
    public class customerAdapter extends BaseAdapter{

        private Activity activity;

        public customerAdapter(Activity act){
            this.activity = act;
        }

        @Override
        public int getCount() {
            return customerArr.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the customer; rows look up customerArr by position
            // instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Reuses recycled rows: a new row is inflated and its views cached in a ViewHolder
            // only when convertView is null; otherwise the holder stored in the tag is reused.
            View view = convertView;
            ViewHolder holder;
            if (convertView == null){
                LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the row is not attached here; the ListView
                // attaches the returned view.
                view = inflator.inflate(R.layout.view_customer,null);
                holder = new ViewHolder();

                holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
                holder.txt_mobile = (TextView) view.findViewById(R.id.txt_mobile);
                holder.txt_city = (TextView) view.findViewById(R.id.txt_city);
                holder.txt_address = (TextView) view.findViewById(R.id.txt_address);

                holder.txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());


                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }

            // Prefixing the empty string turns a null name, mobile or address into the text null
            // instead of throwing.
            holder.txt_name.setText(""+customerArr.get(position).getName());
            holder.txt_mobile.setText(""+customerArr.get(position).getMobile());
            // Area and city share one line in the form Area, City.
            holder.txt_city.setText(customerArr.get(position).getArea()+", "+customerArr.get(position).getCity());
            holder.txt_address.setText(""+customerArr.get(position).getAddress());

            return view;
        }

        /**
         * Caches the four text views of a row, so findViewById runs once for each inflated row.
         */
        public class ViewHolder{
            public TextView txt_name, txt_mobile,txt_city,txt_address;
        }
    }


}
