package com.meldemex.mypa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.meldemex.mypa.util.PrefHelper;
import com.meldemex.mypa.util.fontManager;

/**
 * Welcome screen chosen by the stored user type. Back is ignored, so the start button is the only
 * way on.
 */
public class letsStartNowActivity extends AppCompatActivity
{
    /* Activity */
    private Activity mContext;

    /* Controls */
    private ImageView img_banner_bg;
    private Button btn_start_now;

    /* Data */
    private String sUserType = "";
    private String sId = "";
    private String sName = "";
    private String sNumber = "";
    private String sArea = "";
    private String sCity = "";
    private String sAddress = "";
    private String sEmail = "";
    private int mExists = 0;

    /*  Lifecycle
    ************************************************** */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lets_start);

        mContext = this;

        /* User type */
        sUserType = PrefHelper.getString(PrefHelper.PREF_USER_TYPE, "");

        initViews();
        setStartBg();
    }

    /*  Layout
    ************************************************** */
    private void initViews()
    {
        btn_start_now = (Button) findViewById(R.id.btn_start_now);
        img_banner_bg= (ImageView)findViewById(R.id.img_banner_bg);

        btn_start_now.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendNextActivity();
            }
        });

        setTypeface();
    }

    private void setStartBg()
    {
        // The type is compared ignoring case. An unknown or empty type leaves the banner as set in
        // the layout.
        if(sUserType.equalsIgnoreCase("admin"))
        {
            img_banner_bg.setImageResource(R.drawable.admin_start_bg);
        }
        else  if(sUserType.equalsIgnoreCase("customer"))
        {
            img_banner_bg.setImageResource(R.drawable.customer_start_bg);
        }
        else if(sUserType.equalsIgnoreCase("technician"))
        {
            img_banner_bg.setImageResource(R.drawable.field_engineer_start_bg);
        }
    }

    /* Next screen */
    private void sendNextActivity()
    {
        // The button clears the matching type's flag before opening its home screen. For any other
        // type it does nothing, and the screen cannot be left.
        if(sUserType.equalsIgnoreCase("admin"))
        {
            PrefHelper.setBoolean(PrefHelper.PREF_KEY_ADMIN_LETS_START_SCREEN, false);

            Intent it = new Intent(mContext, adminHomeActivity.class);
            startActivity(it);
            finish();
        }
        else if(sUserType.equalsIgnoreCase("customer"))
        {
            /* Send customer start activity */
            PrefHelper.setBoolean(PrefHelper.PREF_KEY_CUSTOMER_LETS_START_SCREEN, false);

            Intent it = new Intent(mContext, customerDashBoardActivity.class);
            startActivity(it);
            finish();
        }
        else if(sUserType.equalsIgnoreCase("technician"))
        {
            //Send technician start activity
            PrefHelper.setBoolean(PrefHelper.PREF_KEY_TECHNICIAN_LETS_START_SCREEN, false);

            Intent it = new Intent(mContext, technicianHomeActivity.class);
            startActivity(it);
            finish();
        }
    }

    private void setTypeface()
    {
        btn_start_now.setTypeface(fontManager.getTypeFaceHelveticaBold());
    }

    /*  Back button
    ************************************************** */
    @Override
    public void onBackPressed() {}
}
