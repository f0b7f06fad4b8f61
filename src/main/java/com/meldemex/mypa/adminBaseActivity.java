/*
 * Adds a side navigation drawer to every screen that extends it. A subclass calls setContentView,
 * which inflates its layout and then wires the drawer, so each such layout must contain ly_menu,
 * drawer_layout and list_slidermenu. Tapping a menu entry starts another screen. The admin home
 * and contact screens are found through their static mContext fields, and the running instance is
 * finished before a new one starts. Logout clears the stored login keys and starts a fresh task.
 * onPause closes the drawer about a second later on the main thread.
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

public class adminBaseActivity extends AppCompatActivity {
	/**
	 * Set in onCreate and used as the context for the adapter and every Intent, so super.onCreate
	 * must run before setContentView wires the drawer.
	 */
	private Activity mContext;
	
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;

	private LinearLayout ly_menu;
	
	private NavDrawerListAdapter adapter;

	/**
	 * The index of each title is the position that DrawerItemClickListener switches on, so
	 * reordering this array means reordering the switch cases too.
	 */
	private String[] navMenuTitles = {
			"Dashboard",
			"Product catalogue",
			"Spare Parts",
			"Notification",
			"Contact Us",
			"Logout"
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after the layout is inflated because initNavigationDrawer looks its views up by id.
		initNavigationDrawer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Close the drawer on the main thread about one second after pausing
		new Thread() {
            @Override
            public void run() {
                try {
                    // Ten sleeps of 100 ms add up to the one-second delay (0, 100 … 900, then 1000
                    // ends the loop).
                    for (int interval = 0; interval < 1000; ) {
						sleep(100);
						interval += 100;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finally {
                    // Posted in finally so the drawer still closes if the sleep is interrupted,
                    // and posted to the main looper because views may only be changed on the UI
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
							// Catches anything closeDrawers throws, such as mDrawerLayout still
							// being null when setContentView was never called.
							try {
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
		ly_menu = (LinearLayout)findViewById(R.id.ly_menu);
		ly_menu.setVisibility(View.VISIBLE);

		mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

		mDrawerList = (ListView)findViewById(R.id.list_slidermenu);

		adapter = new NavDrawerListAdapter(mContext,navMenuTitles);
		
		mDrawerList.setAdapter(adapter);

		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		
		ly_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawerLayout.openDrawer(mDrawerList);
			}
		});
	}
	
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions follow navMenuTitles: 0 and 4 first finish any existing admin home or
			// contact instance, 1 to 3 open technician screens, 5 logs out.
			switch (position) {
	            case 0:
	            	destroyAdminHomeActivity();
	    			startActivity(new Intent(mContext,adminHomeActivity.class));
	            	break;
	            case 1:            	
	            	startActivity(new Intent(mContext,technicianProductCategoryActivity.class));
	                break;
	            case 2:
	            	startActivity(new Intent(mContext,technicianSparePartsActivity.class));
	            	break;
	            case 3:
	            	startActivity(new Intent(mContext,technicianNotificationActivity.class));
	            	break;
	            case 4:
	            	destroyAdminContactActivity();
	            	startActivity(new Intent(mContext,adminContactActivity.class));
	    			break;
	            case 5:
	            	logout();
	            	break;
	            default:
	                break;
            }
			// Closes the drawer after every tap, including unmatched positions.
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}
	
	/**
	 * Finishes the tracked admin screens, clears the login keys, then starts user type selection
	 * with NEW_TASK and CLEAR_TASK so the whole back stack is dropped.
	 */
	private void logout() {
		destroyAdminHomeActivity();
		destroyAdminContactActivity();
		removeUserDetailCache();
		startActivity(new Intent(mContext,userTypeSelectActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}
	
	/**
	 * Removes the stored id, logged-in flag and user type.
	 */
	private void removeUserDetailCache() {
    	PrefHelper.deletePreference(PrefHelper.PREF_KEY_ID);
        PrefHelper.deletePreference(PrefHelper.PREF_KEY_IS_LOGGED_IN);
        PrefHelper.deletePreference(PrefHelper.PREF_USER_TYPE);
    }
	
	/**
	 * Clearing the static field after finishing makes a second call a no-op and stops it holding
	 * the finished activity.
	 */
	private void destroyAdminHomeActivity() {
    	if(adminHomeActivity.mContext != null){
    		adminHomeActivity.mContext.finish();
    		adminHomeActivity.mContext = null;
    	}
    }
	
	private void destroyAdminContactActivity() {
    	if(adminContactActivity.mContext != null){
    		adminContactActivity.mContext.finish();
    		adminContactActivity.mContext = null;
    	}
    }
}
