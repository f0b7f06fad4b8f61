/*
 * Shows the signed-in customer's profile from stored preferences, lets them change their email on
 * the server, and logs them out. onCreate copies the stored id, name, mobile, email, area,
 * address, city and state into fields, and initViews writes those fields into the views and wires
 * the buttons, so the copying must come first. Tapping the change link swaps the displayed email
 * for an edit field, and the update button posts the edited value with the customer id. The
 * response listener, run on the main thread, stores the email the server returns and switches back
 * to display mode. Logout clears the stored login data and opens the user type selection screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class customerProfileActivity extends AppCompatActivity {
    /**
     * Set to this instance in onCreate; used as the context for the progress dialog, the toasts
     * and the logout intent.
     */
    private Activity mContext;

    private TextView txt_back;
    private LinearLayout ly_back;
    private LinearLayout ly_logout;
    private TextView txt_logout;
    private TextView txt_customer_name;
    private TextView txt_mobile_no;
    private TextView txt_mobile_no_value;
    private TextView txt_email_id;
    private TextView txt_email_id_value;
    private TextView txt_change_email_id;
    private TextView txt_state;
    private TextView txt_state_value;
    private TextView txt_city;
    private TextView txt_city_value;
    private TextView txt_area;
    private TextView txt_area_value;
    private TextView txt_address;
    private TextView txt_address_value;
    private EditText edt_change_email;
    private Button btn_update_profile;

    /**
     * Copies of the preference values taken once in onCreate, with an empty string for a missing
     * key. Only sCustomerEmail changes afterwards, when the update button is tapped.
     */
    private String sCustomerId = "";
    private String sCustomerName = "";
    private String sCustomerMobile = "";
    private String sCustomerEmail = "";
    private String sCustomerCity = "";
    private String sCustomerState = "";
    private String sCustomerAddress = "";
    private String sCustomerArea = "";

    /**
     * Progress dialog for the update request; the listener sets it to null after dismissal so its
     * null check stays valid.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_profile);
        mContext = this;

        // These reads must come before initViews, which puts these fields into the views.
        sCustomerId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        sCustomerName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
        sCustomerMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");
        sCustomerEmail = PrefHelper.getString(PrefHelper.PREF_KEY_EMAIL, "");
        sCustomerArea = PrefHelper.getString(PrefHelper.PREF_KEY_AREA, "");
        sCustomerAddress = PrefHelper.getString(PrefHelper.PREF_KEY_ADDRESS, "");
        sCustomerCity = PrefHelper.getString(PrefHelper.PREF_KEY_CITY, "");
        sCustomerState = PrefHelper.getString(PrefHelper.PREF_KEY_STATE, "");

        topBarViews();
        footerViews();
        initViews();
    }

    /**
     * The header reads name and mobile again from preferences, into locals that shadow the fields
     * of the same names, and adds today's date; the home icon closes the screen.
     */
    private void topBarViews() {
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);

        ImageView img_home = (ImageView) findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        try {
            String sCustomerName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
            String sCustomerMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");

            // Two-digit day, short month name and four-digit year, in the default locale.
            DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
            Date today = Calendar.getInstance().getTime();
            String reportDate = df.format(today);
            System.out.println("today Date is====" + reportDate);

            txt_name.setText(sCustomerName);
            txt_mobile.setText(sCustomerMobile);
            txt_date.setText("" + reportDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customerProfileActivity.this.finish();
            }
        });
    }


    /**
     * The footer call icon opens the dialer with the call-center number from string resources. It
     * does nothing when that string is empty and only logs a failure to start the dialer.
     */
    private void footerViews() {
        TextView txt_facing_problem = (TextView) findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView) findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        ImageView img_call = (ImageView) findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sCallCenter = getResources().getString(R.string.txt_call_center);
                if (sCallCenter.length() > 0) {
                    try {
                        Intent callIntent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + sCallCenter));
                        startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Binds every view, fills the value views from the fields loaded in onCreate and attaches the
     * click handlers. It sets the typefaces last, because that step needs all views bound.
     */
    private void initViews() {
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_logout = (LinearLayout) findViewById(R.id.ly_logout);
        btn_update_profile = (Button) findViewById(R.id.btn_update_profile);

        txt_back = (TextView) findViewById(R.id.txt_back);
        txt_logout = (TextView) findViewById(R.id.txt_logout);
        txt_customer_name = (TextView) findViewById(R.id.txt_customer_name);
        txt_mobile_no = (TextView) findViewById(R.id.txt_mobile_no);
        txt_mobile_no_value = (TextView) findViewById(R.id.txt_mobile_no_value);
        txt_email_id = (TextView) findViewById(R.id.txt_email_id);
        txt_email_id_value = (TextView) findViewById(R.id.txt_email_id_value);
        txt_change_email_id = (TextView) findViewById(R.id.txt_change_email_id);
        txt_state = (TextView) findViewById(R.id.txt_state);
        txt_state_value = (TextView) findViewById(R.id.txt_state_value);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_city_value = (TextView) findViewById(R.id.txt_city_value);
        txt_area = (TextView) findViewById(R.id.txt_area);
        txt_area_value = (TextView) findViewById(R.id.txt_area_value);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_address_value = (TextView) findViewById(R.id.txt_address_value);
        edt_change_email = (EditText) findViewById(R.id.edt_change_email);

        txt_customer_name.setText(sCustomerName);
        txt_mobile_no_value.setText(sCustomerMobile);
        txt_email_id_value.setText(sCustomerEmail);
        txt_state_value.setText(sCustomerState);
        txt_city_value.setText(sCustomerCity);
        txt_area_value.setText(sCustomerArea);
        txt_address_value.setText(sCustomerAddress);
        // The edit field is prefilled with the current email so the user edits it rather than
        // retyping it.
        edt_change_email.setText(sCustomerEmail);

        // The back link closes the screen without sending any edited email.
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerProfileActivity.this.finish();
            }
        });

        // Finishes the dashboard first through its static reference, when that is set, so it is
        // not left beneath the new screen. It then removes the thirteen stored login and address
        // entries, opens the user type selection screen and closes this one.
        ly_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerDashBoardActivity.mContext != null) {
                    customerDashBoardActivity.mContext.finish();
                }

                PrefHelper.deletePreference(PrefHelper.PREF_KEY_IS_LOGGED_IN);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_ID);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_NAME);
                PrefHelper.deletePreference(PrefHelper.PREF_USER_TYPE);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_MOBILE);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_ADDRESS);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_CITY);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_AREA);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_AREA_ID);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_STATE);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_STATE_ID);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_CITY_ID);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_EMAIL);
                Intent mIntent = new Intent(mContext, userTypeSelectActivity.class);
                startActivity(mIntent);
                customerProfileActivity.this.finish();
            }
        });

        // Switches to edit mode: the edit field replaces both the displayed email and this link,
        // and takes focus so typing can begin at once.
        txt_change_email_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_change_email.setVisibility(View.VISIBLE);
                txt_change_email_id.setVisibility(View.GONE);
                txt_email_id_value.setVisibility(View.GONE);

                edt_change_email.requestFocus();
            }
        });

        btn_update_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text replaces sCustomerEmail before the request, so the field holds
                // the new value even if the server rejects it; the stored preference only changes
                // on success.
                sCustomerEmail = edt_change_email.getText().toString().trim();
                profileUpdateThread();
            }
        });


        setupFont();
    }

    /**
     * Applies the light typeface to every label, value, the edit field and the button, and the
     * bold one only to the customer name.
     */
    private void setupFont() {
        txt_back.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_logout.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_mobile_no_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_email_id.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_email_id_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_change_email_id.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_state.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_state_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_city_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_area_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_address_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_change_email.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_update_profile.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * When offline it shows a toast and returns before any dialog appears. Otherwise it posts the
     * email and customer id under the keys "email" and "custid" behind a dialog that a touch
     * outside cannot cancel.
     */
    private void profileUpdateThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        String sUrl = serverApis.UPDATE_CUSTOMER_PROFILE_API;
        System.out.println("profileupdate url is====" + sUrl);
        ArrayList<serverKeyValue> paramList = new ArrayList<>();
        serverKeyValue param = new serverKeyValue("email", "" + sCustomerEmail);
        paramList.add(param);
        param = new serverKeyValue("custid", "" + sCustomerId);
        paramList.add(param);

        System.out.println("profileupdate email is====" + sCustomerEmail);
        System.out.println("profileupdate sCustomerId is====" + sCustomerId);

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        serverThread mServerThread = new serverThread(sUrl, paramList, true, mUpdateProfileListener);
        mServerThread.execute();
    }

    /**
     * The listener may be called off the UI thread, so its work is posted to the main looper
     * before it touches the dialog, toasts and views.
     */
    serverResultListener mUpdateProfileListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog is dismissed before parsing, so it closes whatever the outcome.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // Only a body that looks like a JSON object is parsed. A null or empty body, a
                    // body like "[...]" or a plain-text body goes straight to the error toast,
                    // while one like "{...}" is parsed.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject mJsonObject = new JSONObject(result);

                            // A non-empty "Id" is the success signal; an object without it, or
                            // with it empty, gets the error toast and changes no views.
                            String sId = serverResponseParser.getkeyValue_Str(mJsonObject, "Id");
                            if (sId.length() > 0) {
                                String sEmailId = serverResponseParser.getkeyValue_Str(mJsonObject, "Email");

                                // The email the server sends back, not the typed text, is what
                                // gets stored and displayed.
                                PrefHelper.setString(PrefHelper.PREF_KEY_EMAIL, sEmailId);
                                Toast.makeText(mContext, "Profile Updated Successfully!", Toast.LENGTH_SHORT).show();

                                txt_email_id_value.setText(sEmailId);
                                // Returns to display mode: hides the edit field and shows the link
                                // and the updated email again, undoing the change link's swap.
                                edt_change_email.setVisibility(View.GONE);
                                txt_change_email_id.setVisibility(View.VISIBLE);
                                txt_email_id_value.setVisibility(View.VISIBLE);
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
                }
            });
        }
    };
}
