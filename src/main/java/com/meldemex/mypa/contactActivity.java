/*
 * Shows the contact details fetched once from the contact API: a name plus address, phone and
 * email sections. onCreate binds the views and immediately starts a serverThread behind a progress
 * dialog. The listener then parses the JSON object on the main thread and makes each section
 * visible only when its value is non-empty.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

public class contactActivity extends customerBaseActivity
{
    /**
     * Static, so it points at the most recently created instance and can be reached from other
     * classes.
     */
    public static Activity mContext;
    private ProgressDialog mDialog;

    private TextView txt_title, txt_brand_name;

    private TextView txt_address, txt_title_address;
    private TextView txt_contact, txt_title_contact;
    private TextView txt_email, txt_title_email;

    private LinearLayout ly_address, ly_contact, ly_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Explicitly calls the superclass's setContentView.
        super.setContentView(R.layout.activity_contact);
        mContext = this;

        initViews();
        // Called only from onCreate, so the details load once per activity creation and are not
        // refreshed on resume.
        contactThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling mDialog lets a late result skip the dismiss step.
        if(mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void initViews()
    {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Contact");

        txt_brand_name = (TextView) findViewById(R.id.txt_brand_name);

        ly_address = (LinearLayout) findViewById(R.id.ly_address);
        ly_contact = (LinearLayout) findViewById(R.id.ly_contact);
        ly_email = (LinearLayout) findViewById(R.id.ly_email);

        txt_title_address = (TextView) findViewById(R.id.txt_title_address);
        txt_address = (TextView) findViewById(R.id.txt_address);

        txt_title_contact = (TextView) findViewById(R.id.txt_title_contact);
        txt_contact = (TextView) findViewById(R.id.txt_contact);

        txt_title_email = (TextView) findViewById(R.id.txt_title_email);
        txt_email = (TextView) findViewById(R.id.txt_email);

        setTypeface();
    }

    private void setTypeface()
    {
        txt_brand_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_title_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_title_contact.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_contact.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_title_email.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_email.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    private void contactThread() {
        // Without a connection the screen keeps its layout defaults and no request is made.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        String URL = serverApis.CONTACT_API;

        // The contact request sends no parameters.
        ArrayList<serverKeyValue> mparameter = new ArrayList<serverKeyValue>();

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
            // All view updates run on the main looper, regardless of the thread that delivers the
            // result.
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

                    // Cheap shape check before parsing: null, empty, or text not wrapped in braces
                    // goes straight to the error toast.
                    if(result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}"))
                    {
                        try {
                            JSONObject jobject = new JSONObject(result);

                            String name = serverResponseParser.getkeyValue_Str(jobject, "Name");
                            String address = serverResponseParser.getkeyValue_Str(jobject, "Address");
                            String contactNo = serverResponseParser.getkeyValue_Str(jobject, "ContactNo");
                            String mobile = serverResponseParser.getkeyValue_Str(jobject, "Mobile");
                            String email = serverResponseParser.getkeyValue_Str(jobject, "Email");

                            // Prefixing with "" turns a null name into the text "null" instead of
                            // failing.
                            txt_brand_name.setText(""+name);

                            // These length checks assume getkeyValue_Str returns a non-null
                            // string. Sections are only ever made visible here, so empty fields
                            // keep the layout's initial visibility.
                            if(address.length() > 0)
                            {
                                ly_address.setVisibility(View.VISIBLE);
                                txt_address.setText(address);
                            }

                            if(contactNo.length() > 0 || mobile.length() > 0)
                            {
                                ly_contact.setVisibility(View.VISIBLE);
                                // The comma appears only when both numbers exist: "123" and "456"
                                // give "123, 456", while only a mobile "456" gives "456".
                                txt_contact.setText(contactNo + (contactNo.length() > 0 && mobile.length() > 0 ? ", " : "") + mobile);
                            }

                            if(email.length() > 0)
                            {
                                ly_email.setVisibility(View.VISIBLE);
                                txt_email.setText(email);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(contactActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    }else
                    {
                        // Reached for a response that is not a braced JSON object, including a
                        // null or empty result.
                        Toast.makeText(contactActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };
}
