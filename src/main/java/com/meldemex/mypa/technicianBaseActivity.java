/*
 * Base activity for technician screens that attaches a slide-out navigation drawer to whatever
 * layout a subclass sets. Overriding setContentView means the drawer is wired each time a subclass
 * sets its layout, so every such layout must contain ly_menu, drawer_layout and list_slidermenu.
 * Menu taps start the matching screen. Home and Contact first finish the instance held in those
 * classes' static mContext fields. Logout finishes both, stops the employeeTracker service if it
 * is running, deletes stored login preferences and restarts at user type selection in a cleared
 * task.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ActivityManager;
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

public class technicianBaseActivity extends AppCompatActivity {
    /**
     * Order matters: each title's position in the list is the case number the click handler
     * switches on, so reordering here needs the switch changed too.
     */
    private String[] navMenuTitles = {"Home", "Product catalogue", "Spare Parts", "Notification", "Contact Us", "Logout"};
    private ListView mDrawerList;
    private DrawerLayout mDrawerLayout;
    private NavDrawerListAdapter adapter;
    private Activity mContext;
    private LinearLayout ly_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before subclasses call setContentView, because initNavigationDrawer hands this field
        // to the list adapter.
        mContext = this;
    }

    @Override
    public void setContentView(int resID) {
        super.setContentView(resID);
        initNavigationDrawer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Close the drawer on the main thread about a second after pausing
        new Thread() {
            @Override
            public void run() {
                // Sleeps in ten 100 ms steps; if interrupted, the finally block still posts the
                // close right away.
                int wait = 0;
                try {
                    while (wait < 1000) {
                        sleep(100);
                        wait += 100;
                    }
                } catch (java.lang.InterruptedException ex) {
                    ex.printStackTrace();
                } finally {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The catch covers a drawer that was never set up, since
                                // mDrawerLayout is only assigned once setContentView has run.
                                mDrawerLayout.closeDrawers();
                            } catch (Exception ex1) {
                                ex1.printStackTrace();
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
        adapter = new NavDrawerListAdapter(mContext, navMenuTitles);
        mDrawerList.setAdapter(adapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Finishes the existing home screen first so the new one replaces it
                        // instead of stacking above it.
                        destroyTechnicianHomeActivity();
                        startActivity(new Intent(mContext, technicianHomeActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(mContext, technicianProductCategoryActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(mContext, technicianSparePartsActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(mContext, technicianNotificationActivity.class));
                        break;
                    case 4:
                        destroyTechnicianContactActivity();
                        startActivity(new Intent(mContext, technicianContactActivity.class));
                        break;
                    case 5:
                        logout();
                        break;
                }

                // Runs after every tap, including Logout.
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

    private void logout() {
        destroyTechnicianHomeActivity();
        destroyTechnicianContactActivity();
        stopTracking();
        removeUserDetailCache();
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so Back cannot return
        // to technician screens once the login preferences are gone.
        startActivity(new Intent(mContext, userTypeSelectActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    private void removeUserDetailCache() {
        PrefHelper.deletePreference(PrefHelper.PREF_KEY_ID);
        PrefHelper.deletePreference(PrefHelper.PREF_KEY_IS_LOGGED_IN);
        PrefHelper.deletePreference(PrefHelper.PREF_USER_TYPE);
    }

    private void destroyTechnicianHomeActivity() {
        // The null check makes a second call a no-op, since the reference is cleared after
        // finishing.
        if (technicianHomeActivity.mContext != null) {
            technicianHomeActivity.mContext.finish();
            technicianHomeActivity.mContext = null;
        }
    }

    private void destroyTechnicianContactActivity() {
        if (technicianContactActivity.mContext != null) {
            technicianContactActivity.mContext.finish();
            technicianContactActivity.mContext = null;
        }

    }

    private void stopTracking() {
        if (isMyServiceRunning(employeeTracker.class)) {
            Intent intent = new Intent(mContext, employeeTracker.class);
            stopService(intent);
        }
    }

    protected boolean isMyServiceRunning(Class<?> serviceClass) {
        // Returns true on the first running service whose class name equals the given class's
        // fully qualified name; Integer.MAX_VALUE asks for the whole list.
        ActivityManager manager = (ActivityManager) getSystemService(mContext.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
