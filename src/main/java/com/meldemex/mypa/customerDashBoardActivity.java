/*
 * Customer home screen. It fills a top bar with the stored name and mobile number plus today's
 * date, and a footer with a call button. It also shows a grid of nine tiles. Each tile starts
 * another screen except refer to friend, which sends an invite text through the system chooser.
 * The instance is published in the static mContext, and the back key is replaced by a confirmation
 * dialog that finishes the screen only on Yes. onCreate runs the setup in the order top bar,
 * footer, tiles, and the tile setup applies the fonts last.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.mypa.util.PrefHelper;
import com.meldemex.mypa.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class customerDashBoardActivity extends AppCompatActivity {

    /**
     * Static handle to the live dashboard, set in onCreate and cleared in onDestroy; it is null
     * when no dashboard is alive.
     */
    public static Activity mContext;
    private LinearLayout ly_book_complaint,ly_amc_plans,ly_job_history,ly_spare_parts,ly_todays_offer,ly_shop_now,ly_notifications,ly_refer_to_friend,ly_my_account;

    private TextView txt_title,txt_book_complaint,txt_amc_plans,txt_job_history,txt_spare_parts,txt_todays_offer,txt_shop_now,txt_notifications,txt_refer_to_friend,txt_my_account;

    private ImageView img_book_complaint,img_amc_plans,img_job_history,img_spare_parts,img_todays_offer,img_shop_now,img_notifications,img_refer_to_friend,img_my_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class extends AppCompatActivity directly, so the drawer from customerBaseActivity
        // is not attached here.
        setContentView(R.layout.activity_customer_dash_board);

        mContext = this;

        topBarViews();
        footerViews();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handle only while it still points at this instance, so destroying an older
        // dashboard leaves a newer one's handle in place.
        if (mContext == this) mContext = null;
    }



    private void topBarViews(){

        final TextView txt_name = (TextView) findViewById(R.id.txt_name);
        final TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        final TextView txt_date = (TextView) findViewById(R.id.txt_date);
        final ImageView img_home = (ImageView) findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        // If the preference reads or the date formatting throw, the stack trace is printed and the
        // labels keep their layout text.
        try {

            // Missing keys fall back to empty strings, so the labels show blank text rather than
            // failing.
            String name = PrefHelper.getString(PrefHelper.PREF_KEY_NAME,"");
            String mobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE,"");

            // The pattern gives a two-digit day, a short month name in the default locale and a
            // four-digit year, joined by hyphens.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar c = Calendar.getInstance();
            String currentDate = sdf.format(c.getTime());
            System.out.println("today Date is===="+currentDate);

            txt_name.setText(name);
            txt_mobile.setText(mobile);
            txt_date.setText(""+currentDate);


        } catch (Exception e) {
            e.printStackTrace();
        }


        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }


    private void footerViews(){


        final TextView txt_facing_problem = (TextView) findViewById(R.id.txt_facing_problem);
        final TextView txt_company_name = (TextView) findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        ImageView img_call = (ImageView) findViewById(R.id.img_call);

        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from a string resource; an empty resource makes the tap do
                // nothing.
                String sCallCenter = getResources().getString(R.string.txt_call_center);
                if (sCallCenter.length() > 0) {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call; a failure to start it, such as having no dialer app, is
                        // printed and ignored.
                        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sCallCenter));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }



    /**
     * Binds the nine tile layouts with their labels and icons, gives each tile one click handler,
     * then applies the fonts.
     */
    private void initViews(){

        ly_book_complaint = (LinearLayout) findViewById(R.id.ly_book_complaint);
        ly_amc_plans = (LinearLayout) findViewById(R.id.ly_amc_plans);
        ly_job_history = (LinearLayout) findViewById(R.id.ly_job_history);
        ly_spare_parts = (LinearLayout) findViewById(R.id.ly_spare_parts);
        ly_todays_offer = (LinearLayout) findViewById(R.id.ly_todays_offer);
        ly_shop_now = (LinearLayout) findViewById(R.id.ly_shop_now);
        ly_notifications = (LinearLayout) findViewById(R.id.ly_notifications);
        ly_refer_to_friend = (LinearLayout) findViewById(R.id.ly_refer_to_friend);
        ly_my_account = (LinearLayout) findViewById(R.id.ly_my_account);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_book_complaint = (TextView) findViewById(R.id.txt_book_complaint);
        txt_amc_plans = (TextView) findViewById(R.id.txt_amc_plans);
        txt_job_history = (TextView) findViewById(R.id.txt_job_history);
        txt_spare_parts = (TextView) findViewById(R.id.txt_spare_parts);
        txt_todays_offer = (TextView) findViewById(R.id.txt_todays_offer);
        txt_shop_now = (TextView) findViewById(R.id.txt_shop_now);
        txt_notifications = (TextView) findViewById(R.id.txt_notifications);
        txt_refer_to_friend = (TextView) findViewById(R.id.txt_refer_to_friend);
        txt_my_account = (TextView) findViewById(R.id.txt_my_account);

        img_book_complaint = (ImageView) findViewById(R.id.img_book_complaint);
        img_amc_plans = (ImageView) findViewById(R.id.img_amc_plans);
        img_job_history = (ImageView) findViewById(R.id.img_job_history);
        img_spare_parts = (ImageView) findViewById(R.id.img_spare_parts);
        img_todays_offer = (ImageView) findViewById(R.id.img_todays_offer);
        img_shop_now = (ImageView) findViewById(R.id.img_shop_now);
        img_notifications = (ImageView) findViewById(R.id.img_notifications);
        img_refer_to_friend = (ImageView) findViewById(R.id.img_refer_to_friend);
        img_my_account = (ImageView) findViewById(R.id.img_my_account);

        ly_book_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Book complaint opens the service category screen first rather than a complaint
                // form.
                Intent i = new Intent(customerDashBoardActivity.this, serviceCategory.class);
                startActivity(i);
            }
        });


        ly_amc_plans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 Intent i = new Intent(customerDashBoardActivity.this, amcPlansActivity.class);
                 startActivity(i);
            }
        });


        ly_job_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tiles start new screens on top of the dashboard without finishing it, so back
                // from them returns here.
                Intent i = new Intent(customerDashBoardActivity.this, customerJobHistoryActivity.class);
                startActivity(i);
            }
        });

        ly_spare_parts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(customerDashBoardActivity.this, sparePartsActivity.class);
                startActivity(i);
            }
        });


        ly_todays_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(customerDashBoardActivity.this, customerTodaysOffersActivity.class);
                startActivity(i);
            }
        });


        ly_shop_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(customerDashBoardActivity.this, productCategoryActivity.class);
                startActivity(i);
            }
        });


        ly_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(customerDashBoardActivity.this, customerNotificationActivity.class);
                startActivity(i);
            }
        });


        ly_refer_to_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent();
            }
        });

        ly_my_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(customerDashBoardActivity.this, customerProfileActivity.class);
                startActivity(i);
            }
        });


        // Must come after all label fields are bound, because setupFont dereferences each of them.
        setupFont();

    }


    private void setupFont(){

        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());

        txt_book_complaint.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_amc_plans.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_job_history.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_spare_parts.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_todays_offer.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_shop_now.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_notifications.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_refer_to_friend.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_my_account.setTypeface(fontManager.getTypeFaceHelveticaBold());


    }




    /**
     * Builds an invite message from the app name resource and a store link made from this app's
     * package name, then lets the user pick an app to send it with.
     */
    private void shareContent(){

        try {

            String appName = getResources().getString(R.string.app_name);
            String linkPlayStore = "https://play.google.com/store/apps/details?id="+customerDashBoardActivity.this.getPackageName();

            String shareBody = "Hi,\n\n" +
                    "I’d like to invite you to join us using "+appName+" app for any kind of service need, you can download it here:\n\n" +
                    linkPlayStore+"\n";

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            // The plain text type lets any app that accepts shared text appear in the chooser.
            sharingIntent.setType("text/plain");

            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share using"));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always asks first.
        showExitAlert();
    }



    public void showExitAlert() {
        AlertDialog.Builder alertDialog =new AlertDialog.Builder(customerDashBoardActivity.this);

        alertDialog.setMessage("Are you sure you want to exit the app?");
        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // finish closes only this dashboard; any activities below it in the task
                        // stay where they are.
                        finish();
                    }
                });

        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // No just dismisses the dialog and keeps the dashboard open.
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }


}
