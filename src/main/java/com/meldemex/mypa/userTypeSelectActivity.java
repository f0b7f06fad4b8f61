/*
 * Shows a choice of user type as three tappable images; a tap records the matching type constant
 * and opens signInActivity with that value in the userType extra. onCreate stores the activity in
 * a static field and builds the views, and onDestroy clears that field. The labels get their fonts
 * from fontManager after the click listeners are attached.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldemex.mypa.util.PrefHelper;
import com.meldemex.mypa.util.fontManager;

public class userTypeSelectActivity extends AppCompatActivity {
    /**
     * Static reference to the live instance, which goNext reads to build the Intent; it is cleared
     * in onDestroy so a destroyed activity is not kept reachable.
     */
    public static Activity mContext;
    /**
     * Numeric type codes sent to signInActivity; note that customer is 2 and technician is 3.
     */
    public static final int ADMIN = 1;
    public static final int TECHNICIAN = 3;
    public static final int CUSTOMER = 2;
    /**
     * Zero until an image is tapped; each click listener sets it just before goNext reads it.
     */
    private int SELECTED_USER_TYPE = 0;
    private TextView txt_brand_name, txt_choose_user, txt_admin, txt_technician, txt_customer;
    private ImageView img_admin, img_technician, img_customer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_select);

        mContext = this;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only while it still points at this instance, so a newer instance that
        // has already replaced it keeps its reference.
        if (mContext == this)
            mContext = null;
    }

    private void initViews() {
        txt_admin = (TextView) findViewById(R.id.txt_admin);
        txt_technician = (TextView) findViewById(R.id.txt_technician);
        txt_customer = (TextView) findViewById(R.id.txt_customer);
        txt_choose_user = (TextView) findViewById(R.id.txt_choose_user);

        img_admin = (ImageView) findViewById(R.id.img_admin);
        img_technician = (ImageView) findViewById(R.id.img_technician);
        img_customer = (ImageView) findViewById(R.id.img_customer);

        img_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SELECTED_USER_TYPE = ADMIN;
                goNext();
            }
        });
        img_technician.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SELECTED_USER_TYPE = TECHNICIAN;
                goNext();
            }
        });
        img_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SELECTED_USER_TYPE = CUSTOMER;
                goNext();
            }
        });

        // Runs after findViewById has filled the text fields, since setTypeface dereferences them.
        setTypeface();
    }

    private void setTypeface(){
        txt_admin.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_technician.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_customer.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_choose_user.setTypeface(fontManager.getTypeFaceHelveticaBold());
    }

    private void goNext() {
        Intent intent = new Intent(mContext, signInActivity.class);
        // Passes the int code, for example 3 after the technician image is tapped; this activity
        // is not finished, so going back returns here.
        intent.putExtra("userType", SELECTED_USER_TYPE);
        startActivity(intent);
    }
    private void sendNextActivity() {
        String userType = PrefHelper.getString(PrefHelper.PREF_USER_TYPE, "");
        if (userType.equalsIgnoreCase("admin")) {
            startActivity(new Intent(mContext, adminHomeActivity.class));
            finish();
        } else if (userType.equalsIgnoreCase("2")||userType.equalsIgnoreCase("customer")) {
            startActivity(new Intent(mContext, customerBookComplainActivity.class));
            finish();
        } else if (userType.equalsIgnoreCase("3")||userType.equalsIgnoreCase("technician")) {
            startActivity(new Intent(mContext, technicianHomeActivity.class));
            finish();
        }
    }
}
