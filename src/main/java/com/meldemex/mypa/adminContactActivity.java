/*
 * Shows contact details loaded from the server under the shared navigation drawer. onCreate sets
 * the layout through the base class, which wires the drawer, and stores itself in the static
 * mContext so the drawer can finish it later. It then binds the views and sends one request while
 * a progress dialog shows. The result comes back through mResultListener and is handled on the
 * main thread. It must be a JSON object, and only the address, contact and email rows whose fields
 * are non-empty are made visible. Any other response, or a parse error, shows a toast.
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

public class adminContactActivity extends adminBaseActivity {
	/**
	 * Read and cleared by adminBaseActivity.destroyAdminContactActivity, which finishes this
	 * screen before a new one opens.
	 */
	public static Activity mContext;
	
	private TextView txt_title;
	private TextView txt_brand_name;
	private TextView txt_title_address;
	private TextView txt_address;
	private TextView txt_title_contact;
	private TextView txt_contact;
	private TextView txt_title_email;
	private TextView txt_email;
	
	private LinearLayout ly_address;
	private LinearLayout ly_contact;
	private LinearLayout ly_email;
	
	private ProgressDialog mDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the base override, which inflates the layout and then runs initNavigationDrawer.
		// It comes after super.onCreate so the base mContext is already set.
		super.setContentView(R.layout.activity_contact);
		mContext = this;
		
		initViews();
		contactThread();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	private void initViews() {
		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_title.setText("Contact");
		
		txt_brand_name = (TextView)findViewById(R.id.txt_brand_name);
		ly_address = (LinearLayout)findViewById(R.id.ly_address);
		ly_contact = (LinearLayout)findViewById(R.id.ly_contact);
		ly_email = (LinearLayout)findViewById(R.id.ly_email);
		txt_title_address = (TextView)findViewById(R.id.txt_title_address);
		txt_address = (TextView)findViewById(R.id.txt_address);
		txt_title_contact = (TextView)findViewById(R.id.txt_title_contact);
		txt_contact = (TextView)findViewById(R.id.txt_contact);
		txt_title_email = (TextView)findViewById(R.id.txt_title_email);
		txt_email = (TextView)findViewById(R.id.txt_email);
		
		setTypeface();
	}
	
	private void setTypeface() {
		txt_brand_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_title_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_title_contact.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_contact.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_title_email.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_email.setTypeface(fontManager.getTypeFaceHelveticaLight());
	}
	
	private void contactThread() {
        String url;
        ArrayList<serverKeyValue> params;
        serverThread mServerThread;

        // With no connection it returns before creating a dialog, so the contact rows stay as the
        // layout defines them and no request is sent.
        if(!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        url = serverApis.CONTACT_API;
        params = new ArrayList<serverKeyValue>();
        
        // Touching outside cannot cancel the dialog. It closes only in onPause or when the result
        // arrives.
        mDialog = new ProgressDialog(mContext);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage("Please wait...");
		mDialog.show();
		
        // The request carries an empty parameter list, and its outcome is delivered to
        // mResultListener.
        mServerThread = new serverThread(url,params,false,mResultListener);
        mServerThread.execute();
    }
	
	serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
			// The callback switches to the main looper because it changes views and shows toasts.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
						mDialog = null;
					}
					
					System.out.println("result+++++" + result);
					
					String strBrandName;
					String strAddress;
					String strContactNo;
					String strMobile;
					String strEmail;
					
					// Only text that starts with "{" and ends with "}" is parsed. A null, empty or
					// array-shaped result goes straight to the error toast.
					if(result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
						try {
							JSONObject jsonobject = new JSONObject(result);
							
							strBrandName = serverResponseParser.getkeyValue_Str(jsonobject, "Name");
							strAddress = serverResponseParser.getkeyValue_Str(jsonobject, "Address");
							strContactNo = serverResponseParser.getkeyValue_Str(jsonobject, "ContactNo");
							strMobile = serverResponseParser.getkeyValue_Str(jsonobject, "Mobile");
							strEmail = serverResponseParser.getkeyValue_Str(jsonobject, "Email");
							
							txt_brand_name.setText("" + strBrandName);
								
							// Rows are only ever made visible here, so an empty field leaves its
							// row with the visibility set by the layout.
							if(strAddress.length() > 0) {
								ly_address.setVisibility(View.VISIBLE);
								txt_address.setText(strAddress);									
							}
							
							if(strContactNo.length() > 0 || strMobile.length() > 0) {
								ly_contact.setVisibility(View.VISIBLE);
								// Joins the two numbers with ", " only when both are present. For
								// example, "0201" and "9876" give "0201, 9876", while an empty
								// mobile gives just "0201".
								txt_contact.setText(strContactNo + (strContactNo.length() > 0 && strMobile.length() > 0 ? ", " : "") + strMobile);									
							}

							if(strEmail.length() > 0) {
								ly_email.setVisibility(View.VISIBLE);
								txt_email.setText(strEmail);									
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure partway through keeps any text already set above and
							// also shows the toast.
							Toast.makeText(adminContactActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(adminContactActivity.this, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
					}
				}
			});
        }
    };
}
