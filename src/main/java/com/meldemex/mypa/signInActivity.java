/*
 * Collects a mobile number for a user type handed over by the calling screen, asks the server to
 * validate it, and on a usable reply opens the OTP screen with the account details the server
 * returned. onCreate reads the "userType" extra and closes the screen at once if it is missing. A
 * tap on submit captures the number and calls validateMobileThread, which shows a progress dialog
 * and starts a serverThread with mValidateMobileListener. The listener closes the dialog, parses
 * the JSON reply, may stop by account type and otherwise starts OTPNewActivity.
 * SELECTED_USER_TYPE, sMobileNumber and mDialog are the state shared between these steps.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class signInActivity extends AppCompatActivity {
    /**
     * Set to the current instance in onCreate and used as the context for toasts, the dialog and
     * intents.
     */
    public static Activity mContext;
    /**
     * User-type codes compared with the "userType" extra; the chosen code is also the last path
     * segment of the validation URL.
     */
    public static final int ADMIN = 1;
    public static final int CUSTOMER = 2;
    public static final int TECHNICIAN = 3;

    /**
     * 0 means no type was passed in, and onCreate then finishes the screen.
     */
    private int SELECTED_USER_TYPE = 0;
    /**
     * Trimmed text of the number field, captured on each submit tap and used both in the request
     * URL and as the "number" extra for the OTP screen.
     */
    private String sMobileNumber = "";
    private EditText edt_mobile_number;
    private TextView txt_info;
    private ImageView img_submit;
    private ImageView img_user_type;

    /*Progress Dialog*/
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_mobile);
        mContext = this;
        // A missing extra defaults to 0, so the views are wired and the icon is set only when a
        // non-zero type arrived.
        SELECTED_USER_TYPE = getIntent().getIntExtra("userType", 0);
        if (SELECTED_USER_TYPE == 0) {
            Toast.makeText(mContext, "There is some problem.  Please try again!", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            initViews();
            setUserImage();
        }
    }

    private void initViews() {
        txt_info = (TextView) findViewById(R.id.txt_info);
        edt_mobile_number = (EditText) findViewById(R.id.edt_mobile_number);
        edt_mobile_number.requestFocus();

        img_user_type = (ImageView) findViewById(R.id.img_user_type);
        img_submit = (ImageView) findViewById(R.id.img_submit);
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read on every tap so an edited number is picked up before the next request.
                sMobileNumber = edt_mobile_number.getText().toString().trim();
                if (SELECTED_USER_TYPE == 0) {
                    Toast.makeText(mContext, "Please select user type", Toast.LENGTH_SHORT).show();
                } else {
                    validateMobileThread();
                }
            }
        });
        setTypeface();
    }

    private void setTypeface() {
        txt_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_mobile_number.setTypeface(fontManager.getTypeFaceHelveticaBold());
    }

    /**
     * Any code other than ADMIN or TECHNICIAN, CUSTOMER included, shows the customer icon.
     */
    private void setUserImage() {
        if (SELECTED_USER_TYPE == ADMIN)
            img_user_type.setImageResource(R.drawable.administrator_icon);
        else if (SELECTED_USER_TYPE == TECHNICIAN)
            img_user_type.setImageResource(R.drawable.field_engineer_icon);
        else
            img_user_type.setImageResource(R.drawable.customer_icon);
    }

    /**
     * Matches the stored type case-insensitively; admin matches only the word "admin", while
     * customer and technician also match "2" and "3". A value that matches none starts nothing and
     * leaves this screen open.
     */
    private void sendNextActivity() {
        String userType = PrefHelper.getString(PrefHelper.PREF_USER_TYPE, "");
        if (userType.equalsIgnoreCase("admin")) {
            startActivity(new Intent(mContext, adminHomeActivity.class));
            finish();
        } else if (userType.equalsIgnoreCase("2") || userType.equalsIgnoreCase("customer")) {
            startActivity(new Intent(mContext, customerBookComplainActivity.class));
            finish();
        } else if (userType.equalsIgnoreCase("3") || userType.equalsIgnoreCase("technician")) {
            startActivity(new Intent(mContext, technicianHomeActivity.class));
            finish();
        }

    }

    private void validateMobileThread() {
        // Offline, no request is made; the user only sees a toast and can tap again.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            // The path is API base, encoded number, then type code; for example "12345 678" with
            // type 3 becomes ".../12345%20678/3", because Uri.encode turns the inner space into
            // %20.
            String sParam = serverApis.VALIDATE_MOBILE_API + "/" + Uri.encode(sMobileNumber) + "/" + SELECTED_USER_TYPE;
            // Empty parameter list, because every input travels in the URL path.
            ArrayList<serverKeyValue> mList = new ArrayList<>();
            // Kept in mDialog so the listener can close it; touches outside it do not dismiss it
            // while the request runs.
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();
            new serverThread(sParam, mList, false, mValidateMobileListener).execute();
        }
    }

    /**
     * Posting to the main looper keeps the dialog, toast and activity start on the UI thread,
     * whichever thread calls onComplete.
     */
    serverResultListener mValidateMobileListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Closed before parsing, so it goes away on every outcome, failures included.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // Only a string wrapped in braces is parsed; null, empty or any other text
                    // goes straight to the generic error toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int Active = serverResponseParser.getkeyValue_Int(jsonObject, "Active");
                            int Exists = serverResponseParser.getkeyValue_Int(jsonObject, "Exists");
                            String Id = serverResponseParser.getkeyValue_Str(jsonObject, "Id");
                            String Name = serverResponseParser.getkeyValue_Str(jsonObject, "Name");
                            String Type = serverResponseParser.getkeyValue_Str(jsonObject, "Type");
                            String Address = serverResponseParser.getkeyValue_Str(jsonObject, "Address");
                            String State = serverResponseParser.getkeyValue_Str(jsonObject, "State");
                            String City = serverResponseParser.getkeyValue_Str(jsonObject, "City");
                            String Area = serverResponseParser.getkeyValue_Str(jsonObject, "Area");
                            String StateId = serverResponseParser.getkeyValue_Str(jsonObject, "StateId");
                            String CityId = serverResponseParser.getkeyValue_Str(jsonObject, "CityId");
                            String AreaId = serverResponseParser.getkeyValue_Str(jsonObject, "AreaId");
                            String Email = serverResponseParser.getkeyValue_Str(jsonObject, "Email");

                            // getJSONObject throws JSONException when "MessageData" is absent or
                            // is not an object, so such a reply shows the error toast and does not
                            // navigate.
                            JSONObject jsonObject2 = jsonObject.getJSONObject("MessageData");
                            String Number = serverResponseParser.getkeyValue_Str(jsonObject2, "Number");
                            String MessageId = serverResponseParser.getkeyValue_Str(jsonObject2, "MessageId");
                            String Message = serverResponseParser.getkeyValue_Str(jsonObject2, "Message");
                            String OTP = serverResponseParser.getkeyValue_Str(jsonObject2, "OTP");
                            // Shown for every parsed reply, before the type checks, so it is the
                            // only feedback when navigation is stopped; a null Message would
                            // display as "null".
                            Toast.makeText(mContext, "" + Message, Toast.LENGTH_SHORT).show();

                            /*
                            Admin: go on to the OTP screen only if the number already exists.
                            */
                            if (Type.equalsIgnoreCase("1") || Type.equalsIgnoreCase("admin")) {
                                // Returning skips the intent and leaves the user on this screen
                                // with only the server message.
                                if (Exists == 0)
                                    return;
                            }

                            /*
                            Technician: stop if the account is not active (active=0).
                            Customers and other types always go on to the OTP screen.
                            */
                            else if (Type.equalsIgnoreCase("3") || Type.equalsIgnoreCase("technician")) {
                                if (Active == 0)
                                    return;

                            }

                            // The OTP screen gets the raw server fields plus the number as typed
                            // here, not the echoed "Number"; this activity is not finished, so
                            // going back returns here.
                            Intent intent = new Intent(mContext, OTPNewActivity.class);
                            intent.putExtra("exists", Exists);
                            intent.putExtra("id", Id);
                            intent.putExtra("name", Name);
                            intent.putExtra("area", Area);
                            intent.putExtra("city", City);
                            intent.putExtra("state", State);
                            intent.putExtra("stateId", StateId);
                            intent.putExtra("cityId", CityId);
                            intent.putExtra("areaId", AreaId);
                            intent.putExtra("address", Address);
                            intent.putExtra("email", Email);
                            intent.putExtra("type", Type);
                            intent.putExtra("otp", OTP);
                            intent.putExtra("number", sMobileNumber);
                            startActivity(intent);

                        } catch (JSONException e) {
                            // Also reached when a required key lookup throws, so a malformed reply
                            // ends in this toast and no navigation.
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }

                    } else
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();

                }
            });
        }
    };

}
