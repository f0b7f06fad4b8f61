/*
 * Shows the splash layout for three seconds, then picks the next screen from saved preferences. A
 * logged-in admin, customer or technician sees the welcome screen while that type's flag is still
 * set, and otherwise goes to the matching home screen. Anyone not logged in, or with an
 * unrecognised stored type, goes to user-type selection.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.meldemex.mypa.util.PrefHelper;

public class splashActivity extends AppCompatActivity {
    private Activity mContext;
    private TextView txt_brand_name;
    /**
     * Created during construction on the main thread, so the delayed runnable runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;

        // Delay in milliseconds before routing; it begins when the activity is created.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendNextActivity();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, so leaving the splash early never launches
        // a screen from a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void sendNextActivity() {
        // Each welcome-screen flag defaults to true, so a type whose flag was never written sees
        // letsStartNowActivity; only the word forms of a type match here, so a numeric value such
        // as "2" falls through to user-type selection.
        if (PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false)) {
            String sUserType = PrefHelper.getString(PrefHelper.PREF_USER_TYPE, "");
            if (sUserType.equalsIgnoreCase("admin")) {
                if (PrefHelper.getBoolean(PrefHelper.PREF_KEY_ADMIN_LETS_START_SCREEN, true)) {
                    startActivity(new Intent(mContext, letsStartNowActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(mContext, adminHomeActivity.class));
                    finish();
                }

            } else if (sUserType.equalsIgnoreCase("customer")) {
                if (PrefHelper.getBoolean(PrefHelper.PREF_KEY_CUSTOMER_LETS_START_SCREEN, true)) {
                    startActivity(new Intent(mContext, letsStartNowActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(mContext, customerDashBoardActivity.class));
                    finish();
                }
            } else if (sUserType.equalsIgnoreCase("technician")) {
                if (PrefHelper.getBoolean(PrefHelper.PREF_KEY_TECHNICIAN_LETS_START_SCREEN, true)) {
                    startActivity(new Intent(mContext, letsStartNowActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(mContext, technicianHomeActivity.class));
                    finish();
                }
            } else {
                startActivity(new Intent(mContext, userTypeSelectActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(mContext, userTypeSelectActivity.class));
            finish();
        }

    }
}
