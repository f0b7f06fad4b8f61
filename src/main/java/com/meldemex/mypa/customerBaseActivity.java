/*
 * Adds a shared navigation drawer to customer screens. When a subclass calls setContentView, the
 * layout is inflated and then the drawer is wired up: a list of five titles, plus a menu button
 * that opens it. Picking an item first finishes any open instance of the target screen through
 * that screen's static mContext field, then starts a fresh one; the last item logs out instead.
 * Each pause schedules a drawer close about one second later on the main thread.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldemex.mypa.util.PrefHelper;

public class customerBaseActivity extends AppCompatActivity {


    /**
     * Set in onCreate and passed to the adapter and intents, so subclasses must call
     * super.onCreate before setContentView or the drawer gets a null context.
     */
    private Activity mContext;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private LinearLayout ly_menu;

    private NavDrawerListAdapter adapter;
    /**
     * Order matters: each index is matched by the position switch in the item click listener, so
     * reordering or inserting a title needs the cases changed to match.
     */
    private String[] navMenuTitles = new String[] {
            "Book Complain",
            "Job History",
            "Notification",
            "Contact Us",
            "Logout" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Drawer setup follows every layout inflation, so each layout passed in must hold views
        // with ids ly_menu, drawer_layout and list_slidermenu.
        super.setContentView(layoutResID);
        initNavigationDrawer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on its own thread so the pause callback returns at once and the drawer is closed
        // later.
        new Thread() {
            public void run() {
                int i = 0;
                try {

                    // Ten sleeps of 100 ms as i goes 0, 100, ... up to 1000, so the wait is about
                    // one second.
                    while (i < 1000) {
                        sleep(100);
                        i += 100;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {

                    // The finally block posts the close even if the sleep is interrupted; it goes
                    // through the main looper because views must be touched on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Any exception here, for example a null drawer when no layout was
                                // ever set, is printed and ignored.
                                mDrawerLayout.closeDrawers();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        }.start();
    }

    private void initNavigationDrawer() {
        ly_menu = (LinearLayout) findViewById(R.id.ly_menu);
        ly_menu.setVisibility(View.VISIBLE);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

        adapter = new NavDrawerListAdapter(mContext,navMenuTitles);

        mDrawerList.setAdapter(adapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Positions 0 to 4 follow navMenuTitles; for example, tapping "Job History" gives
                // position 1, which finishes any open job history screen before starting a new
                // one.
                switch (position) {

                    case 0:
                        destroyCustomerBookComplainActivity();
                        startActivity(new Intent(mContext,customerBookComplainActivity.class));
                        break;

                    case 1:
                        destroyJobHistoryActivity();
                        startActivity(new Intent(mContext,customerJobHistoryActivity.class));
                        break;

                    case 2:
                        destroyNotificationActivity();
                        startActivity(new Intent(mContext,customerNotificationActivity.class));
                        break;

                    case 3:
                        destroyContactActivity();
                        Intent i = new Intent(mContext, contactActivity.class);
                        startActivity(i);
                        break;

                    case 4:
                        // Logout starts its own cleared task, so nothing else is started here.
                        logout();

                        break;
                }

                // Runs for every item, logout included, so the drawer is shut when the user comes
                // back.
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });

        ly_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDrawerLayout.openDrawer(mDrawerList);

            }
        });
    }




    /**
     * Finishes the four drawer screens, removes the stored login keys, then opens user type
     * selection with NEW_TASK and CLEAR_TASK so the existing task, this screen included, is
     * cleared and back cannot return to it.
     */
    private void logout() {


        destroyCustomerBookComplainActivity();
        destroyJobHistoryActivity();
        destroyNotificationActivity();
        destroyContactActivity();

        removeUserDetailCache();
        startActivity(new Intent(mContext, userTypeSelectActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));


    }


    private void removeUserDetailCache(){
        PrefHelper.deletePreference(PrefHelper.PREF_KEY_ID);
        PrefHelper.deletePreference(PrefHelper.PREF_KEY_IS_LOGGED_IN);
        PrefHelper.deletePreference(PrefHelper.PREF_USER_TYPE);
    }


    /**
     * Each destroy helper finishes the target's static instance and nulls the field, so a second
     * call finds null and does nothing; the other three helpers follow the same pattern.
     */
    private void destroyCustomerBookComplainActivity() {
        if (customerBookComplainActivity.mContext != null) {
            customerBookComplainActivity.mContext.finish();
            customerBookComplainActivity.mContext = null;
        }
    }


    private void destroyJobHistoryActivity(){
        if (customerJobHistoryActivity.mContext != null) {
            customerJobHistoryActivity.mContext.finish();
            customerJobHistoryActivity.mContext = null;
        }
    }



    private void destroyNotificationActivity(){
        if (customerNotificationActivity.mContext != null) {
            customerNotificationActivity.mContext.finish();
            customerNotificationActivity.mContext = null;
        }
    }


    private void destroyContactActivity(){
        if (contactActivity.mContext != null) {
            contactActivity.mContext.finish();
            contactActivity.mContext = null;
        }
    }


}
