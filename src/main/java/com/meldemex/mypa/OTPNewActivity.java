/*
 * Screen where a user enters a six-character one-time code sent to their mobile number. The
 * expected code, the number, the user type and profile fields arrive as intent extras. Six
 * single-character boxes fill per-box strings, which the submit button joins and compares with the
 * expected code. On a match it finishes the earlier sign-in screens, saves login state to
 * preferences according to the user type, and opens the next screen. A 60-second countdown shows
 * while the user waits, and the resend link asks the server for a new code, replacing the expected
 * one and restarting the countdown.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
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

public class OTPNewActivity extends AppCompatActivity{

    /**
     * Numeric user types. The selected one is sent as the last path segment of the resend request.
     */
    public static final int ADMIN = 1;
    public static final int CUSTOMER = 2;
    public static final int TECHNICIAN = 3;

    private TextView txt_count_downer;
    private TextView txt_resend_otp;
    private TextView txt_info;
    private ImageView img_user_type;
    private ImageView img_submit;
    private EditText edt_verification_code1;
    private EditText edt_verification_code2;
    private EditText edt_verification_code3;
    private EditText edt_verification_code4;
    private EditText edt_verification_code5;
    private EditText edt_verification_code6;

    /**
     * Set by setUserImage from sUserType. It stays 0 until onCreate calls setUserImage.
     */
    private int SELECTED_USER_TYPE = 0;

    private Activity mContext;

    /**
     * Expected code. It starts as the otp extra and is replaced by each successful resend.
     */
    private String sOTP="";
    /**
     * May hold the numeric form or the word (1/admin, 2/customer, 3/technician), compared ignoring
     * case.
     */
    private String sUserType = "";
    private String sId="";
    private String sName = "";
    private String sNumber = "";
    private String sArea = "";
    private String sCity = "";
    private String sAddress = "";
    private String sEmail = "";
    private String sState = "";
    private String sStateId = "";
    private String sCityId="";
    private String sAreaId="";

    /**
     * One character per box, kept up to date by the box watchers. The submit handler joins them in
     * box order.
     */
    private String verCode_1="", verCode_2="", verCode_3="", verCode_4="", verCode_5="", verCode_6="";
    private String sVerificationCode = "";
    /**
     * 1 marks a customer who already has an account; any other value sends a customer to
     * registration.
     */
    private int mExists = 0;

    /**
     * Current countdown. smsCounter replaces it, and both onDestroy and a successful resend cancel
     * it first.
     */
    private CountDownTimer CDT = null;

    private ProgressDialog mDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_new);

        mContext = this;

        // Missing extras default to empty strings and 0, so the screen still opens without a
        // bundle.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null ) {
            mExists = mBundle.getInt("exists", 0);
            sOTP = mBundle.getString("otp", "");
            sNumber = mBundle.getString("number", "");
            sId = mBundle.getString("id", "");
            sName = mBundle.getString("name", "");
            sUserType = mBundle.getString("type", "");
            sArea = mBundle.getString("area", "");
            sCity = mBundle.getString("city", "");
            sState = mBundle.getString("state", "");
            sStateId = mBundle.getString("stateId", "");
            sCityId = mBundle.getString("cityId", "");
            sAreaId = mBundle.getString("areaId", "");
            sAddress = mBundle.getString("address", "");
            sEmail = mBundle.getString("email", "");
        }

        // Order matters: initViews must find the views before setUserImage sets the icon and
        // smsCounter writes to the countdown text.
        initViews();
        setUserImage();
        smsCounter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no later tick or finish touches this screen's views. Also
        // dismisses a showing progress dialog so it is not left attached to a destroyed window.
        try {
            if (CDT != null) {
                CDT.cancel();
                CDT = null;
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void smsCounter() {
        // Runs 60 s in total and ticks each second. l is the time left in ms, so with 45,500 ms
        // left the text reads 45 seconds because of integer division. When the timer finishes, the
        // text is hidden.
        CDT = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                txt_count_downer.setText("Please wait OTP will come within " + l / 1000 + " Seconds.");
            }

            @Override
            public void onFinish() {
                txt_count_downer.setVisibility(View.GONE);
            }
        };

        // Made visible again because an earlier timer's onFinish may have hidden it.
        txt_count_downer.setVisibility(View.VISIBLE);
        CDT.start();
    }

    private void initViews() {
        txt_count_downer = (TextView) findViewById(R.id.txt_count_downer);
        txt_resend_otp = (TextView) findViewById(R.id.txt_resend_otp);
        txt_info = (TextView) findViewById(R.id.txt_info);
        txt_info.setText("Please type the OTP sent on " + sNumber);

        edt_verification_code1 = (EditText) findViewById(R.id.edt_verification_code1);
        edt_verification_code2 = (EditText) findViewById(R.id.edt_verification_code2);
        edt_verification_code3 = (EditText) findViewById(R.id.edt_verification_code3);
        edt_verification_code4 = (EditText) findViewById(R.id.edt_verification_code4);
        edt_verification_code5 = (EditText) findViewById(R.id.edt_verification_code5);
        edt_verification_code6 = (EditText) findViewById(R.id.edt_verification_code6);

        img_user_type = (ImageView) findViewById(R.id.img_user_type);

        txt_resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateMobileThread();
            }
        });

        img_submit = (ImageView) findViewById(R.id.img_submit);
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the six boxes; for example 4,8,1,0,2,7 gives 481027, which must equal sOTP
                // exactly as a string.
                sVerificationCode = verCode_1+verCode_2+verCode_3+verCode_4+verCode_5+verCode_6;

                // Any empty box blocks the check, so a partial code never reaches the comparison.
                if ( verCode_1.length() == 0 || verCode_2.length() == 0 || verCode_3.length() == 0
                        || verCode_4.length() == 0|| verCode_5.length() == 0|| verCode_6.length() == 0) {
                    Toast.makeText(mContext, "Please enter OTP", Toast.LENGTH_SHORT).show();
                } else {

                    if (sOTP.equals("" + sVerificationCode)) {
                        // Finishes the earlier screens held in those classes' static mContext
                        // fields, each only when set, before moving on.
                        if (userTypeSelectActivity.mContext != null)
                            userTypeSelectActivity.mContext.finish();
                        if (signInActivity.mContext != null)
                            signInActivity.mContext.finish();
                        sendNextActivity();
                    } else {
                        Toast.makeText(mContext, "Wrong OTP entered.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        edt_verification_code1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A box holding one character moves focus to the next box and records its trimmed
                // text. Emptying the box clears the stored character. A whitespace character trims
                // to empty and is not recorded, so the stored value stays as it was. Any length
                // other than 0 or 1 also leaves it unchanged.
                if(editable.length()==1)
                {
                    edt_verification_code2.requestFocus();
                    if(!edt_verification_code1.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        verCode_1 = edt_verification_code1.getText().toString().trim();
                    }
                }
                else if(editable.length()==0)
                {
                    verCode_1="";
                }
            }
        });
        // Same rule as the first box, advancing focus to box 3.
        edt_verification_code2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()==1)
                {
                    edt_verification_code3.requestFocus();
                    if(!edt_verification_code2.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        verCode_2 = edt_verification_code2.getText().toString().trim();
                    }
                }
                else if(editable.length()==0) {
                    verCode_2="";
                }
            }
        });
        edt_verification_code3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()==1)
                {
                    edt_verification_code4.requestFocus();
                    if(!edt_verification_code3.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        verCode_3 = edt_verification_code3.getText().toString().trim();
                    }
                }
                else if(editable.length()==0){
                    verCode_3="";
                }
            }
        });
        edt_verification_code4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()==1)
                {
                    edt_verification_code5.requestFocus();
                    if(!edt_verification_code4.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        verCode_4 = edt_verification_code4.getText().toString().trim();
                    }
                }
                else if(editable.length()==0){
                    verCode_4="";
                }
            }
        });
        edt_verification_code5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()==1)
                {
                    edt_verification_code6.requestFocus();
                    if(!edt_verification_code5.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        verCode_5 = edt_verification_code5.getText().toString().trim();

                    }
                }
                else if(editable.length()==0){
                    verCode_5="";
                }
            }
        });
        edt_verification_code6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The last box has no next box, so it only records or clears its character.
                if(editable.length()==1)
                {
                    if(!edt_verification_code6.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        verCode_6 = edt_verification_code6.getText().toString().trim();
                    }
                }
                else if(editable.length()==0) {
                    verCode_6="";
                }
            }
        });

        setTypeface();
    }

    private void setTypeface() {
        txt_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_resend_otp.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_count_downer.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_verification_code1.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_verification_code2.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_verification_code3.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_verification_code4.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_verification_code5.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_verification_code6.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * Any type other than admin or technician, including an empty one, shows the customer icon and
     * selects CUSTOMER.
     */
    private void setUserImage() {
        if(sUserType.equalsIgnoreCase("1") || sUserType.equalsIgnoreCase("admin")) {
            img_user_type.setImageResource(R.drawable.administrator_icon);
            SELECTED_USER_TYPE = ADMIN;
        } else if(sUserType.equalsIgnoreCase("3") || sUserType.equalsIgnoreCase("technician")) {
            img_user_type.setImageResource(R.drawable.field_engineer_icon);
            SELECTED_USER_TYPE = TECHNICIAN;
        } else {
            img_user_type.setImageResource(R.drawable.customer_icon);
            SELECTED_USER_TYPE = CUSTOMER;
        }
    }

    /**
     * Branches on sUserType again. A value that matches none of the three branches starts nothing,
     * and the screen stays open.
     */
    private void sendNextActivity() {
        if(sUserType.equalsIgnoreCase("1") || sUserType.equalsIgnoreCase("admin")) {
            // Admins and technicians save only the login flag, id and type name; customers also
            // save their profile.
            PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
            PrefHelper.setString(PrefHelper.PREF_KEY_ID, sId);
            PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "admin");
            // The welcome-screen flag defaults to true, so that screen is shown until the
            // preference is set to false.
            if (PrefHelper.getBoolean(PrefHelper.PREF_KEY_ADMIN_LETS_START_SCREEN, true)) {
                startActivity(new Intent(mContext, letsStartNowActivity.class));
                finish();
            } else {
                startActivity(new Intent(mContext, adminHomeActivity.class));
                finish();
            }
        } else if (sUserType.equalsIgnoreCase("2") || sUserType.equalsIgnoreCase("customer")) {
            // Only a known customer is logged in here. A new number goes to registration with just
            // the number, and no login state is saved.
            if (mExists == 1) {
                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
                PrefHelper.setString(PrefHelper.PREF_KEY_ID, sId);
                PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "customer");
                PrefHelper.setString(PrefHelper.PREF_KEY_MOBILE, sNumber);
                PrefHelper.setString(PrefHelper.PREF_KEY_NAME, sName);
                PrefHelper.setString(PrefHelper.PREF_KEY_ADDRESS, sAddress);
                PrefHelper.setString(PrefHelper.PREF_KEY_CITY, sCity);
                PrefHelper.setString(PrefHelper.PREF_KEY_AREA, sArea);
                PrefHelper.setString(PrefHelper.PREF_KEY_STATE, sState);
                PrefHelper.setString(PrefHelper.PREF_KEY_STATE_ID, sStateId);
                PrefHelper.setString(PrefHelper.PREF_KEY_CITY_ID, sCityId);
                PrefHelper.setString(PrefHelper.PREF_KEY_AREA_ID, sAreaId);
                PrefHelper.setString(PrefHelper.PREF_KEY_EMAIL, sEmail);
                if (PrefHelper.getBoolean(PrefHelper.PREF_KEY_CUSTOMER_LETS_START_SCREEN, true)) {
                    startActivity(new Intent(mContext, letsStartNowActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(mContext, customerDashBoardActivity.class));
                    finish();
                }
            } else {
                Intent mIntent = new Intent(mContext, registerCustomerActivity.class);
                mIntent.putExtra("number", sNumber);
                startActivity(mIntent);
                finish();
            }
        } else if(sUserType.equalsIgnoreCase("3") || sUserType.equalsIgnoreCase("technician")) {
            PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
            PrefHelper.setString(PrefHelper.PREF_KEY_ID, sId);
            PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "technician");
            if (PrefHelper.getBoolean(PrefHelper.PREF_KEY_TECHNICIAN_LETS_START_SCREEN, true)) {
                startActivity(new Intent(mContext, letsStartNowActivity.class));
                finish();
            } else {
                startActivity(new Intent(mContext, technicianHomeActivity.class));
                finish();
            }
        }
    }

    private void validateMobileThread() {
        // Without a connection, only a toast is shown. Otherwise the URL carries the number and
        // the numeric user type; for example, number N and CUSTOMER give VALIDATE_MOBILE_API/N/2,
        // with no extra parameters.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            String urlStr = serverApis.VALIDATE_MOBILE_API + "/" + sNumber + "/" + SELECTED_USER_TYPE;
            ArrayList<serverKeyValue> props = new ArrayList<serverKeyValue>();

            // The dialog stays up until the listener dismisses it, and touching outside does not
            // close it.
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            new serverThread(urlStr, props, false, mValidateMobileListener).execute();
        }
    }

    /**
     * Handles the resend reply by posting to the main looper, so dialog, toast and timer work runs
     * on the UI thread whatever thread calls onComplete.
     */
    serverResultListener mValidateMobileListener = new serverResultListener() {
        public void onComplete(final String result) {
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.post(new Runnable() {
                public void run() {
                    // The activity may be gone by the time the reply arrives; in that case nothing
                    // is shown.
                    if (isDestroyed())
                        return;
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    // Only a non-empty, brace-wrapped string is parsed. Anything else shows the
                    // error toast and keeps the old code and countdown.
                    if(result!=null && result.length()>0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            // The fields sit inside a MessageData object. A missing object throws
                            // JSONException, which is handled below.
                            JSONObject jObj = new JSONObject(result).getJSONObject("MessageData");
                            serverResponseParser.getkeyValue_Str(jObj, "Number");
                            serverResponseParser.getkeyValue_Str(jObj, "MessageId");
                            String message = serverResponseParser.getkeyValue_Str(jObj, "Message");
                            // The new code replaces the old one, so a code from an earlier message
                            // no longer matches.
                            sOTP = serverResponseParser.getkeyValue_Str(jObj, "OTP");
                            Toast.makeText(mContext, ""+message, Toast.LENGTH_SHORT).show();

                            // The running timer is cancelled before smsCounter starts a fresh
                            // 60-second one, so only one timer writes to the countdown text.
                            try {
                                if (CDT != null){
                                    CDT.cancel();
                                    CDT = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            smsCounter();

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


}
