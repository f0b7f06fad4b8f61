/*
 * Lets an admin register a new customer. On start it fetches the city list and then the area list
 * from the server, and offers each list as a tap-to-pick dialog. On submit it checks the input and
 * sends the name, address, contact and the picked city and area ids. All three requests share one
 * progress dialog field, and each response listener moves to the main thread before it parses,
 * updates state and dismisses that dialog. The pickers read parallel id and name arrays that only
 * the listeners fill. A save that returns an id opens the complaint-booking screen with that id
 * and closes this one.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.mypa.manager.connectionManager;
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

public class adminNewCustomerActivity extends AppCompatActivity {

    /**
     * Filled from the edit fields when submit is tapped, and read by registerThread when it builds
     * the request.
     */
    private String sName = "", sAddress = "", sMobileNumber = "", sIntentNumber = "";
    private TextView txt_title, txt_customer_name, txt_address, txt_mobile, txt_city, txt_area;
    private EditText edt_customer_name, edt_address, edt_mobile, edt_city, edt_area;
    private Button btn_submit;
    private Activity mContext;
    /**
     * One dialog shared by the city, area and save requests; whoever dismisses it also sets it to
     * null so later checks skip it.
     */
    private ProgressDialog mDialog;
    /**
     * Parallel arrays where index i of an id array belongs to index i of its name array; they stay
     * null until the matching list response has been parsed.
     */
    private String[] cityId = null, cityName = null, areaId = null, areaName = null;
    /**
     * An empty string means nothing has been picked yet; the picker dialogs set these and submit
     * rejects a length of zero.
     */
    private String sSelectedCityId = "", sSelectedAreaId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_new_customer);
        mContext = this;
        initViews();
        // Starts the load chain; the area request is only started from the city listener, so
        // cities always load first.
        getCityThread();
    }

    /**
     * Dismisses the progress dialog when the activity leaves the foreground; because the field is
     * then null, a response arriving later skips its own dismissal.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Add New Customer");

        txt_customer_name = (TextView) findViewById(R.id.txt_customer_name);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_area = (TextView) findViewById(R.id.txt_area);
        edt_customer_name = (EditText) findViewById(R.id.edt_customer_name);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_area = (EditText) findViewById(R.id.edt_area);

        edt_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select City");
                // The tapped index picks the same slot in both arrays, so tapping the second entry
                // stores cityId[1] as the selection while the field shows cityName[1].
                builder.setItems(cityName, new DialogInterface.OnClickListener() {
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

        edt_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Area");
                // Same index pairing as the city picker, using the area arrays filled by
                // mAreaListener.
                builder.setItems(areaName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        sSelectedAreaId = areaId[item];
                        edt_area.setText(areaName[item]);
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sName = edt_customer_name.getText().toString().trim();
                sMobileNumber = edt_mobile.getText().toString().trim();
                sAddress = edt_address.getText().toString().trim();
                // Checks run in order and stop at the first failure: name, address, city, area;
                // the mobile number is not checked and may be sent empty. Only the two typed
                // fields take focus, since city and area are chosen through dialogs.
                if (sName.length() == 0) {
                    Toast.makeText(mContext, "Please enter name", Toast.LENGTH_SHORT).show();
                    edt_customer_name.requestFocus();
                } else if (sAddress.length() == 0) {
                    Toast.makeText(mContext, "Please enter address", Toast.LENGTH_SHORT).show();
                    edt_address.requestFocus();
                } else if (sSelectedCityId.length() == 0) {
                    Toast.makeText(mContext, "Please select city", Toast.LENGTH_SHORT).show();
                } else if (sSelectedAreaId.length() == 0) {
                    Toast.makeText(mContext, "Please select area", Toast.LENGTH_SHORT).show();
                } else {
                    registerThread();
                }
            }
        });
        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Add New Customer");

        txt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    private void registerThread() {
        // Without a connection only a toast is shown; no dialog is opened and no request is sent.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            // Five form fields go out under the keys name, city, area, address and contact; the
            // city and area values are the picked ids, not the displayed names.
            ArrayList<serverKeyValue> postParameters = new ArrayList<>();
            postParameters.add(new serverKeyValue("name", sName + ""));
            postParameters.add(new serverKeyValue("city", sSelectedCityId + ""));
            postParameters.add(new serverKeyValue("area", sSelectedAreaId + ""));
            postParameters.add(new serverKeyValue("address", sAddress + ""));
            postParameters.add(new serverKeyValue("contact", sMobileNumber + ""));
            // The dialog stays up until mRegisterListener or onPause dismisses it; touching
            // outside it does not close it.
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();
            serverThread mThread = new serverThread(serverApis.SAVE_CUSTOMER_API, postParameters, true, mRegisterListener);
            mThread.execute();
        }
    }

    serverResultListener mRegisterListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // Posting to the main looper lets the toasts, dialog and activity start below run on
            // the UI thread, whatever thread onComplete is called on.
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++" + result);
                    // Only a response wrapped in braces is parsed; null, empty or any other text,
                    // such as an array, falls through to the generic error toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            String userId = serverResponseParser.getkeyValue_Str(obj, "Id");

                            // A usable id must be non-empty and must not be the text null in any
                            // case, so "42" opens the next screen while "" or "NULL" shows the
                            // error toast.
                            if (userId.length() > 0 && !userId.equalsIgnoreCase("null")) {
                                Intent mIntent = new Intent(mContext, customerBookComplainActivity.class);
                                mIntent.putExtra("customerId", userId);
                                startActivity(mIntent);
                                // Finishing removes this form from the back stack, so returning
                                // from the complaint screen does not show it again.
                                finish();
                            } else {
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                    // Runs after every outcome above, so the dialog is closed whether the save
                    // worked or not.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }
    };

    /**
     * Sends an empty parameter list and reuses the shared mDialog field, so it replaces whatever
     * dialog reference was held before.
     */
    private void getAreaThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<serverKeyValue> postParameters = new ArrayList<>();
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Fetching...");
            mDialog.show();
            serverThread mThread = new serverThread(serverApis.GET_ALL_AREA_API, postParameters, false, mAreaListener);
            mThread.execute();
        }
    }

    /**
     * Turns a JSON array of objects into areaId and areaName.
     */
    serverResultListener mAreaListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++" + result);
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray array = new JSONArray(result);
                            // Both arrays are rebuilt at the response's length, so a response of
                            // [] leaves the area picker with no entries.
                            areaId = new String[array.length()];
                            areaName = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                int _id = serverResponseParser.getkeyValue_Int(obj, "Id");
                                String _name = serverResponseParser.getkeyValue_Str(obj, "Name");
                                // For example an entry with Id 7 and Name Centre gives areaId[i] =
                                // "7" and areaName[i] = "Centre"; appending an empty string turns
                                // a null name into the text null.
                                areaId[i] = _id + "";
                                areaName[i] = _name + "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Any response not wrapped in square brackets, including null or empty, is
                        // rejected here without touching the area arrays.
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                }

            });
        }
    };

    private void getCityThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<serverKeyValue> postParameters = new ArrayList<>();
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Fetching...");
            mDialog.show();
            serverThread mThread = new serverThread(serverApis.GET_ALL_CITY_API, postParameters, false, mCityListener);
            mThread.execute();
        }
    }

    /**
     * Handles the city list the same way mAreaListener handles areas, then starts the area
     * request.
     */
    serverResultListener mCityListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++" + result);
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray array = new JSONArray(result);
                            // Sized from the response, so cityId[i] and cityName[i] always
                            // describe the same entry; a response of [] leaves the city picker
                            // empty.
                            cityId = new String[array.length()];
                            cityName = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                int _id = serverResponseParser.getkeyValue_Int(obj, "Id");
                                String _name = serverResponseParser.getkeyValue_Str(obj, "Name");
                                cityId[i] = _id + "";
                                cityName[i] = _name;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                    // Closing the dialog here matters because getAreaThread then opens its own and
                    // reassigns the same field; the area request follows even when the city
                    // response failed.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // Areas are loaded once the city request has finished
                    getAreaThread();
                }
            });
        }
    };
}
