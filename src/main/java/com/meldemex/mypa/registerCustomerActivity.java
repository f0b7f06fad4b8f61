/*
 * Runs the customer sign-up screen. It shows the phone number passed in the starting intent and
 * fills three chained pickers (state, then city, then area) from GET requests on the shared Volley
 * queue. It checks the form and sends the fields through serverThread. A reply holding an Id is
 * saved to PrefHelper as a logged-in customer, and the screen hands over to letsStartNowActivity.
 * The field mDialog is shared by every request: each call makes a new progress dialog, and the
 * matching callback dismisses it.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

public class registerCustomerActivity extends AppCompatActivity {

    /**
     * The activity itself, set in onCreate and used as the context for dialogs, toasts, pickers
     * and intents.
     */
    private Activity mContext = null;

    /**
     * Progress dialog shared by all four network calls. Each call overwrites it with a new dialog,
     * and its callbacks dismiss it and set it back to null.
     */
    private ProgressDialog mDialog = null;

    private TextView txt_register_msg = null;
    private TextView txt_hi = null;
    private TextView txt_number = null;
    private EditText edt_name = null;
    private EditText edt_mobile_number = null;
    private EditText edt_state = null;
    private EditText edt_city = null;
    private EditText edt_area = null;
    private EditText edt_pincode = null;
    private EditText edt_address = null;
    private Button btn_submit = null;

    private String sName = "";
    private String sAddress = "";
    private String sMobileNumber = "";
    /**
     * Number taken from the "number" extra, or empty when absent. It is shown on screen and later
     * sent as the contact value.
     */
    private String sIntentNumber = "";

    /**
     * Parallel arrays filled from server replies, so index i of an id array matches index i of its
     * name array (and of areaPincode). They stay null until the first matching reply arrives.
     */
    private String[] stateId = null, stateName = null, cityId = null, cityName = null, areaId = null, areaName = null, areaPincode = null;
    /**
     * Ids of the current picks. An empty string means "not chosen yet", which is what the submit
     * checks test for.
     */
    private String sSelectedStateId = "", sSelectedCityId = "", sSelectedAreaId = "", sAreaPincode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_customer);

        mContext = registerCustomerActivity.this;

        // getExtras() returns null when the intent carries no extras, so the default of "" is kept
        // in that case.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            sIntentNumber = extras.getString("number", "");
        }

        // Views are bound first because the state fetch that follows shows a dialog and later
        // fills the pickers these views open.
        initViews();
        footerViews();
        getStateThread();
    }

    private void initViews(){
        txt_register_msg = (TextView)findViewById(R.id.txt_register_msg);
        txt_hi = (TextView)findViewById(R.id.txt_hi);
        txt_number = (TextView)findViewById(R.id.txt_number);
        edt_name = (EditText)findViewById(R.id.edt_name);
        edt_mobile_number = (EditText)findViewById(R.id.edt_mobile_number);
        edt_state = (EditText)findViewById(R.id.edt_state);
        edt_city = (EditText)findViewById(R.id.edt_city);
        edt_area = (EditText)findViewById(R.id.edt_area);
        edt_pincode = (EditText)findViewById(R.id.edt_pincode);
        edt_address = (EditText)findViewById(R.id.edt_address);

        // The header text and the mobile field both show the same intent number, but submit reads
        // the number from sIntentNumber rather than from the field.
        txt_number.setText(""+sIntentNumber);
        edt_mobile_number.setText(""+sIntentNumber);

        // Opens a list built from stateName. Picking an entry starts the city fetch for that
        // state.
        edt_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setTitle("Select State");
                alert.setItems(stateName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index in stateName. Because the arrays run in
                        // parallel, the same index gives the matching id.
                        sSelectedStateId = stateId[which];

                        edt_state.setText(stateName[which]);

                        // A new state invalidates every lower level. The city, area and pincode
                        // texts and their ids are cleared so a stale city or area can't pass the
                        // submit checks.
                        edt_city.setText("");
                        edt_area.setText("");
                        edt_pincode.setText("");

                        sSelectedCityId = "";
                        sSelectedAreaId = "";
                        sAreaPincode = "";

                        // The city arrays are replaced only when this request's reply arrives, not
                        // at this point.
                        getCityThread(sSelectedStateId);
                        dialog.dismiss();
                    }
                });
                AlertDialog dialogObj = alert.create();
                dialogObj.show();
            }
        });

        // Picker over cityName. Choosing a city clears the area and pincode, then loads the areas
        // for the current state and city pair.
        edt_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setTitle("Select City");
                alert.setItems(cityName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sSelectedCityId = cityId[which];

                        edt_city.setText(cityName[which]);
                        edt_area.setText("");
                        edt_pincode.setText("");

                        sSelectedAreaId = "";
                        sAreaPincode = "";

                        dialog.dismiss();

                        // Both ids are passed because the area endpoint is addressed by state and
                        // city together.
                        getAreaThread(sSelectedStateId, sSelectedCityId);
                    }
                });
                AlertDialog dialogObj = alert.create();
                dialogObj.show();
            }
        });

        edt_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setTitle("Select Area");
                // Picker over areaName. An area pick also fixes the pincode, so the pincode is
                // never chosen by itself.
                alert.setItems(areaName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sSelectedAreaId = areaId[which];
                        // The pincode comes from the same index as the area. For example, which =
                        // 2 gives areaId[2] and areaPincode[2].
                        sAreaPincode = areaPincode[which];

                        edt_area.setText(areaName[which]);
                        edt_pincode.setText(areaPincode[which]);

                        dialog.dismiss();
                    }
                });
                AlertDialog dialogObj = alert.create();
                dialogObj.show();
            }
        });

        btn_submit = (Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sName = edt_name.getText().toString().trim();
                // The mobile number is always the one the screen was started with, whatever the
                // mobile field holds.
                sMobileNumber = sIntentNumber;
                sAddress = edt_address.getText().toString().trim();

                // The checks run in order: name, address, state, city, area. The first missing
                // value shows a toast and stops; only a fully filled form reaches registerThread.
                if (sName.length() == 0){
                    Toast.makeText(mContext, "Please enter name", Toast.LENGTH_SHORT).show();
                    edt_name.requestFocus();
                }else if (sAddress.length() == 0){
                    Toast.makeText(mContext, "Please enter address", Toast.LENGTH_SHORT).show();
                    edt_address.requestFocus();
                }else if (sSelectedStateId.length() == 0){
                    Toast.makeText(mContext, "Please select state", Toast.LENGTH_SHORT).show();
                }else if (sSelectedCityId.length() == 0){
                    Toast.makeText(mContext, "Please select city", Toast.LENGTH_SHORT).show();
                }else if (sSelectedAreaId.length() == 0){
                    Toast.makeText(mContext, "Please select area", Toast.LENGTH_SHORT).show();
                }else{
                    registerThread();
                }
            }
        });

        // Fonts are applied only after btn_submit is bound, because setTypeface also styles the
        // button.
        setTypeface();
    }

    private void setTypeface(){
        txt_register_msg.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_hi.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_number.setTypeface(fontManager.getTypeFaceHelveticaBold());
        edt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_mobile_number.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_state.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_pincode.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());

        btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * Wires the footer call icon to open the phone dialer with the call-centre number from
     * resources.
     */
    private void footerViews(){
        ImageView img_call = (ImageView)findViewById(R.id.img_call);

        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sCallNo = getResources().getString(R.string.txt_call_center);
                // When the resource string is empty, nothing is launched.
                if (sCallNo.length() > 0){
                    try{
                        // ACTION_DIAL only pre-fills the dialer, so no call is placed without the
                        // user. The catch covers a device with no app able to handle the intent.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+sCallNo));
                        startActivity(callIntent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the checked form. If there is no connection, it shows a toast and returns before any
     * dialog is shown.
     */
    private void registerThread(){
        if (!connectionManager.checkInternetConnection(getApplicationContext())){
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Key names are those the save endpoint reads. State, city and area are sent as ids, and
        // the pincode is the one taken from the chosen area.
        ArrayList<serverKeyValue> aList = new ArrayList<serverKeyValue>();

        aList.add(new serverKeyValue("name", ""+sName));
        aList.add(new serverKeyValue("state", ""+sSelectedStateId));
        aList.add(new serverKeyValue("city", ""+sSelectedCityId));
        aList.add(new serverKeyValue("area", ""+sSelectedAreaId));
        aList.add(new serverKeyValue("pincode", ""+sAreaPincode));
        aList.add(new serverKeyValue("address", ""+sAddress));
        aList.add(new serverKeyValue("contact", ""+sMobileNumber));

        mDialog = new ProgressDialog(mContext);
        // The dialog can't be closed by tapping outside it, so it stays up until the listener
        // dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The reply string is handed to mRegisterListener.onComplete.
        serverThread sRegister = new serverThread(serverApis.SAVE_CUSTOMER_API, aList, true, mRegisterListener);
        sRegister.execute();
    }

    /**
     * Handles the registration reply. Every branch ends by dismissing the shared progress dialog.
     */
    serverResultListener mRegisterListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // All handling is posted to the main looper, so the toasts, preference writes and
            // activity start run on the UI thread whatever thread calls onComplete.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++" + result);
                    // Only a non-empty string wrapped in braces is parsed as a JSON object;
                    // anything else shows the generic failure toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String id = serverResponseParser.getkeyValue_Str(object, "Id");
                            // An Id that is missing, empty or the literal text "null" counts as a
                            // failed registration.
                            if (id == null || id.length() == 0 || id.equalsIgnoreCase("null")) {
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                            } else {
                                String name = serverResponseParser.getkeyValue_Str(object, "Name");
                                String mobile = serverResponseParser.getkeyValue_Str(object, "Mobile");
                                String address = serverResponseParser.getkeyValue_Str(object, "Address");
                                String city = serverResponseParser.getkeyValue_Str(object, "City");
                                String area = serverResponseParser.getkeyValue_Str(object, "Area");
                                String email = serverResponseParser.getkeyValue_Str(object, "Email");
                                String state = serverResponseParser.getkeyValue_Str(object, "State");
                                String sStateId = serverResponseParser.getkeyValue_Str(object, "StateId");
                                String sCityId = serverResponseParser.getkeyValue_Str(object, "CityId");
                                String sAreaId = serverResponseParser.getkeyValue_Str(object, "AreaId");

                                // Drops a country prefix before saving. For example,
                                // "+919876543210" becomes "9876543210", and "919876543210" (12
                                // characters) also becomes "9876543210". A "91…" value shorter
                                // than 12 characters is kept as it is, so a plain number that
                                // happens to start with 91 is not cut.
                                if (mobile.startsWith("+91")) {
                                    mobile = mobile.substring(3, mobile.length());
                                } else if (mobile.startsWith("91")) {
                                    if (mobile.length() >= 12) {
                                        mobile = mobile.substring(2, mobile.length());
                                    }
                                }

                                // These writes mark the device as logged in as a customer and
                                // store the profile the server returned, including its ids for
                                // state, city and area.
                                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);//store login status
                                PrefHelper.setString(PrefHelper.PREF_KEY_ID, id);//store id
                                PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "customer");//store usertype
                                PrefHelper.setString(PrefHelper.PREF_KEY_MOBILE, mobile);//store mobile number
                                PrefHelper.setString(PrefHelper.PREF_KEY_NAME, name);
                                PrefHelper.setString(PrefHelper.PREF_KEY_ADDRESS, address);
                                PrefHelper.setString(PrefHelper.PREF_KEY_CITY, city);
                                PrefHelper.setString(PrefHelper.PREF_KEY_AREA, area);
                                PrefHelper.setString(PrefHelper.PREF_KEY_STATE, state);
                                PrefHelper.setString(PrefHelper.PREF_KEY_STATE_ID, sStateId);
                                PrefHelper.setString(PrefHelper.PREF_KEY_CITY_ID, sCityId);
                                PrefHelper.setString(PrefHelper.PREF_KEY_AREA_ID, sAreaId);
                                PrefHelper.setString(PrefHelper.PREF_KEY_EMAIL, email);

                                Intent mIntent = new Intent(mContext, letsStartNowActivity.class);
                                startActivity(mIntent);
                                // finish() removes this screen from the back stack, so pressing
                                // Back on the next screen does not return to sign-up.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // This runs after the branch above, including after finish(), so the dialog is
                    // closed on both success and failure.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }
    };

    /**
     * Loads every state into the state arrays. It is called once from onCreate, and the state
     * picker has no entries until this reply arrives.
     */
    private void getStateThread(){
        if (!connectionManager.checkInternetConnection(mContext)){
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Please wait...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        final String requestURL = serverApis.GET_ALL_STATE_API;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so a parse failure still leaves
                        // the screen usable.
                        if (mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                            mDialog = null;
                        }

                        System.out.println("Response------------------------"+response);
                        // Only a non-empty string wrapped in brackets is treated as a JSON array.
                        if (response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")) {
                            try {
                                JSONArray jArray = new JSONArray(response);
                                int iSize = jArray.length();
                                // The arrays are replaced before the loop. If a JSONException is
                                // thrown midway, the entries from the failing element on stay
                                // null.
                                stateId = new String[iSize];
                                stateName = new String[iSize];

                                for (int a = 0; a < iSize; a++){
                                    JSONObject jObj = jArray.getJSONObject(a);
                                    String id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                                    String name = serverResponseParser.getkeyValue_Str(jObj, "Name");

                                    stateId[a] = id;
                                    stateName[a] = name;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                    }
                }
        );

        // The queue is the one held by BaseApplication and shared app-wide; Volley delivers both
        // listeners on the main thread.
        RequestQueue queue = BaseApplication.requestQueue;
        queue.add(stringRequest);
    }

    /**
     * Same flow as getStateThread, but it fills cityId and cityName for one state.
     */
    private void getCityThread(String sStateId){
        if (!connectionManager.checkInternetConnection(mContext)){
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Please wait...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // The state id is added as a path segment. For example, a state id of 5 gives
        // GET_CITY_BY_STATE_API followed by "/5".
        final String requestURL = serverApis.GET_CITY_BY_STATE_API+"/"+sStateId;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                            mDialog = null;
                        }

                        System.out.println("Response------------------------"+response);
                        if (response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")) {
                            try {
                                JSONArray jArray = new JSONArray(response);
                                int iSize = jArray.length();
                                // These replace whatever a previous state's reply left, so the
                                // city picker always shows the latest reply that was parsed.
                                cityId = new String[iSize];
                                cityName = new String[iSize];

                                for (int a = 0; a < iSize; a++){
                                    JSONObject jObj = jArray.getJSONObject(a);
                                    String id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                                    String name = serverResponseParser.getkeyValue_Str(jObj, "Name");

                                    cityId[a] = id;
                                    cityName[a] = name;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                    }
                }
        );

        RequestQueue queue = BaseApplication.requestQueue;
        queue.add(stringRequest);
    }

    /**
     * Same flow again, filling the three area arrays, including each area's pincode, for one state
     * and city.
     */
    private void getAreaThread(String sStateId, String sCityId){
        if (!connectionManager.checkInternetConnection(mContext)){
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Please wait...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // Both ids become path segments in order. For example, state 5 and city 12 give
        // GET_AREA_BY_CITY_AND_STATE_API followed by "/5/12".
        final String requestURL = serverApis.GET_AREA_BY_CITY_AND_STATE_API+"/"+sStateId+"/"+sCityId;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                            mDialog = null;
                        }

                        System.out.println("Response------------------------"+response);
                        if (response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")) {
                            try {
                                JSONArray jArray = new JSONArray(response);
                                int iSize = jArray.length();
                                areaId = new String[iSize];
                                areaName = new String[iSize];
                                areaPincode = new String[iSize];

                                for (int a = 0; a < iSize; a++){
                                    JSONObject jObj = jArray.getJSONObject(a);
                                    String id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                                    String name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                                    // The pincode is stored at the same index as its area, so the
                                    // area picker can copy it into edt_pincode and sAreaPincode.
                                    String pincode = serverResponseParser.getkeyValue_Str(jObj, "Pincode");

                                    areaId[a] = id;
                                    areaName[a] = name;
                                    areaPincode[a] = pincode;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                    }
                }
        );

        RequestQueue queue = BaseApplication.requestQueue;
        queue.add(stringRequest);
    }
}
