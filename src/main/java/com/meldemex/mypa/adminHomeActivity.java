/*
 * Admin dashboard: each tile opens another screen, and the four complaint and service tiles all
 * open complainListActivity with different extras. onCreate reads the stored user id, then
 * initViews finds every label and tile, wires the click handlers and applies the fonts. Each of
 * those four tiles sends a type (COMPLAINT or SERVICES), a status (PENDING or ASSIGNED), the ADMIN
 * user type and the user id, so one list screen serves all four views. The running instance is
 * also published through the static mContext, which onDestroy clears only while it still points at
 * this activity.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.mypa.util.PrefHelper;
import com.meldemex.mypa.util.fontManager;

public class adminHomeActivity extends adminBaseActivity {

    /**
     * Values sent as the complain_type extra: 1 for complaints, 2 for services.
     */
    private static int COMPLAINT = 1;
    private static int SERVICES = 2;

    /**
     * Values sent as the complain_status extra: 1 for pending, 2 for assigned. They reuse the
     * numbers of the type values but travel under a different key, so the two never mix.
     */
    private static int PENDING = 1;
    private static int ASSIGNED = 2;

    /**
     * Sent as the uType extra by every complaint and service tile.
     */
    private static int ADMIN = 1;

    private TextView txt_title, txt_pending_complaints, txt_assigned_complaints, txt_pending_services, txt_assigned_services,
            txt_search_customer, txt_book_complain, txt_service_detail, txt_search_amc,
            txt_track_technician, txt_send_notification;
    private LinearLayout ly_pending_complaints, ly_assigned_complaints, ly_pending_services, ly_assigned_services,
            ly_search_customer, ly_book_complain, ly_service_detail, ly_search_warranty,
            ly_track_technician, ly_send_notification;

    /**
     * Empty until onCreate reads it from preferences; if no id was stored it stays empty and is
     * passed on as an empty uId.
     */
    private String userId = "";

    private ProgressDialog mDialog;

    /**
     * Public and static, so it can be read without an instance; within this class it is the
     * context for every intent the tile handlers build.
     */
    public static Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_admin_home);

        mContext = this;
        // The handlers read userId when a tile is tapped, so this stored value is what each
        // complaint list receives.
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        initViews();
    }

    private void initViews()
    {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Dashboard");

        txt_pending_complaints = (TextView) findViewById(R.id.txt_pending_complaints);
        txt_assigned_complaints = (TextView) findViewById(R.id.txt_assigned_complaints);
        txt_pending_services = (TextView) findViewById(R.id.txt_pending_services);
        txt_assigned_services = (TextView) findViewById(R.id.txt_assigned_services);
        txt_search_customer = (TextView) findViewById(R.id.txt_search_customer);
        txt_book_complain = (TextView) findViewById(R.id.txt_book_complain);
        txt_service_detail = (TextView) findViewById(R.id.txt_service_detail);
        txt_search_amc = (TextView) findViewById(R.id.txt_search_amc);
        txt_send_notification = (TextView) findViewById(R.id.txt_send_notification);
        txt_track_technician = (TextView) findViewById(R.id.txt_track_technician);

        ly_pending_complaints = (LinearLayout) findViewById(R.id.ly_pending_complaints);
        ly_assigned_complaints = (LinearLayout) findViewById(R.id.ly_assigned_complaints);
        ly_pending_services = (LinearLayout) findViewById(R.id.ly_pending_services);
        ly_assigned_services = (LinearLayout) findViewById(R.id.ly_assigned_services);
        ly_search_customer = (LinearLayout) findViewById(R.id.ly_search_customer);
        ly_book_complain = (LinearLayout) findViewById(R.id.ly_book_complain);
        ly_service_detail = (LinearLayout) findViewById(R.id.ly_service_detail);
        ly_search_warranty = (LinearLayout) findViewById(R.id.ly_search_warranty);
        ly_track_technician = (LinearLayout) findViewById(R.id.ly_track_technician);
        ly_send_notification = (LinearLayout) findViewById(R.id.ly_send_notification);

        // Pending complaints send type 1 with status 1; the other three list tiles differ only in
        // these two numbers, for example assigned services sends type 2 with status 2.
        ly_pending_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, complainListActivity.class);
                intent.putExtra("complain_type", COMPLAINT);
                intent.putExtra("complain_status", PENDING);
                intent.putExtra("uType", ADMIN);
                intent.putExtra("uId", userId);
                startActivity(intent);
            }
        });

        ly_assigned_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, complainListActivity.class);
                intent.putExtra("complain_type", COMPLAINT);
                intent.putExtra("complain_status", ASSIGNED);
                intent.putExtra("uType", ADMIN);
                intent.putExtra("uId", userId);
                startActivity(intent);
            }
        });

        ly_pending_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, complainListActivity.class);
                intent.putExtra("complain_type", SERVICES);
                intent.putExtra("complain_status", PENDING);
                intent.putExtra("uType", ADMIN);
                intent.putExtra("uId", userId);
                startActivity(intent);
            }
        });

        ly_assigned_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, complainListActivity.class);
                intent.putExtra("complain_type", SERVICES);
                intent.putExtra("complain_status", ASSIGNED);
                intent.putExtra("uType", ADMIN);
                intent.putExtra("uId", userId);
                startActivity(intent);
            }
        });

        // The remaining tiles open their screens without any extras.
        ly_search_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, adminSearchCustomerActivity.class);
                startActivity(intent);
            }
        });

        ly_book_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, adminNewCustomerActivity.class);
                startActivity(intent);
            }
        });

        ly_service_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, adminServiceHistoryActivity.class);
                startActivity(intent);
            }
        });

        ly_search_warranty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, adminAMCActivity.class);
                startActivity(intent);
            }
        });

        ly_track_technician.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, technicianListActivity.class);
                startActivity(intent);
            }
        });

        // Despite the notification naming, this tile opens adminSearchEnquiryActivity, and
        // adminEnquiryListActivity later lists whatever that class holds in its static
        // enquirySearchItems.
        ly_send_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, adminSearchEnquiryActivity.class);
                startActivity(intent);
            }
        });

        // Runs last, because setTypeface uses every label field found above.
        setTypeface();
    }

    private void setTypeface()
    {
        // The title gets the bold face and every tile label the light face.
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_pending_complaints.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_assigned_complaints.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_assigned_services.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_pending_services.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_search_customer.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_book_complain.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_service_detail.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_search_amc.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_send_notification.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_track_technician.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still refers to this instance, so a newer dashboard that has
        // already replaced it keeps its reference, and the static field does not go on holding a
        // destroyed activity.
        if (mContext == this) mContext = null;
    }
}
