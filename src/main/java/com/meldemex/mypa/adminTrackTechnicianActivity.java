/*
 * Shows the latest reported positions of technicians as markers on a Google map and refreshes them
 * once a minute while the screen is visible. onResume starts a Timer whose ticks hop to the main
 * thread and call getTechnicianLocationThread, and onPause cancels it. A fetch goes ahead only
 * after the map-ready callback has run and while no earlier request is pending; it shows a
 * progress dialog and sends the request through serverThread. The result listener rebuilds
 * technicianLocationItems from the JSON array, dismisses the dialog, clears the busy flag and
 * redraws every marker, moving the camera only on the first successful draw.
 */
package com.meldemex.mypa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.model.technicianLocationItem;
import com.meldemex.mypa.server.serverKeyValue;
import com.meldemex.mypa.server.serverResponseParser;
import com.meldemex.mypa.server.serverResultListener;
import com.meldemex.mypa.server.serverThread;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.PrefHelper;
import com.meldemex.mypa.util.fontManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adminTrackTechnicianActivity extends AppCompatActivity {
    private Activity mContext;
    private ProgressDialog mDialog = null;
    private LinearLayout ly_back;
    private TextView txt_title;

    private String userId = "";
    /**
     * Stays true until the camera has been moved once, so later refreshes keep whatever pan and
     * zoom the user has chosen.
     */
    private boolean isZoomMap = true;
    /**
     * Set only by the map-ready callback; until then fetches return early, because markers cannot
     * be drawn without mGoogleMap.
     */
    private boolean isMapLoaded = false;
    /**
     * Set when a request starts and cleared in the result handler, so a tick that lands while a
     * request is pending is dropped instead of opening a second dialog and request.
     */
    private boolean isServerRunning = false;

    private GoogleMap mGoogleMap = null;
    /**
     * Rebuilt from scratch on every response and read only by addMapMarkers.
     */
    private ArrayList<technicianLocationItem> technicianLocationItems = new ArrayList<>();

    //Timer related variables
    private MyTimerTask timerTask;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_track_technician);
        mContext = adminTrackTechnicianActivity.this;

        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID,"");

        initViews();
        loadMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling runs only between onResume and onPause, and each resume builds a fresh Timer
        // because a cancelled Timer cannot be scheduled again.
        timerStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        timerEnd();
    }

    /*
    ************TIMER PART START FROM HERE****************
     */
    private void timerStart() {
        System.out.println("timer is start now");
        timerTask = new MyTimerTask();
        timer = new Timer();
        // With a delay of 0 the first tick fires at once; if the map is not ready yet, that tick
        // is dropped by the isMapLoaded guard and onMapReady makes the first fetch instead.
        timer.schedule(timerTask, 0, (60 * 1000)); // Timer will run after every 1 minute.
    }

    private void timerEnd() {
        System.out.println("timer is end now");
        if (timer != null) {
            // Cancelling stops future ticks, but a tick already posted to the main looper still
            // runs its fetch.
            timer.cancel();
            timer = null;
        }
    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask runs on the Timer's background thread; posting to the main looper keeps
            // the dialog, toast, list and flags on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getTechnicianLocationThread();
                }
            });
        }
    }
    /*
    ************TIMER PART END FROM HERE****************
     */
    private void initViews() {
        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("Track Technician");

        ly_back = (LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
    }

    private void loadMap() {
        MapFragment mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                isMapLoaded = true;
                mGoogleMap = googleMap;
                // This first fetch covers ticks that were dropped while the map was still loading.
                getTechnicianLocationThread();
            }
        });
    }

    /*
    ***********************All Server Side calling start from here*****************************
     */
    private synchronized void getTechnicianLocationThread() {
        // The connection check runs before the busy and map guards, so while offline every tick
        // shows the toast again, once a minute.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_LONG).show();
            return;
        }

        if (isServerRunning || !isMapLoaded) {
            return;
        }

        isServerRunning = true;
        ArrayList<serverKeyValue> serverParameter = new ArrayList<serverKeyValue>();

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        String url = serverApis.GET_EMPLOYEE_LOCATION_API;
        // No parameters are sent; the reply reaches mResultListener, which must clear
        // isServerRunning or no later fetch would start.
        new serverThread(url, serverParameter, false, mResultListener).execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++" + result);
                    // The list is cleared before the reply is checked, so a reply that is not a
                    // JSON array removes all markers on the redraw below.
                    technicianLocationItems.clear();

                    // Only text that starts with [ and ends with ] is parsed; null, empty text or
                    // a JSON object leaves the list empty.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray jarry = new JSONArray(result);
                            for (int i = 0; i < jarry.length(); i++) {
                                JSONObject jobj = jarry.getJSONObject(i);
                                String id = serverResponseParser.getkeyValue_Str(jobj, "Id");
                                String name = serverResponseParser.getkeyValue_Str(jobj, "Name");
                                String mobile = serverResponseParser.getkeyValue_Str(jobj, "Mobile");
                                double latitude = serverResponseParser.getkeyValue_Double(jobj, "Latitude");
                                double longitude = serverResponseParser.getkeyValue_Double(jobj, "Longitude");

                                technicianLocationItem item = new technicianLocationItem();
                                item.setId(id);
                                item.setName(name);
                                item.setMobile(mobile);
                                item.setLatitude(latitude);
                                item.setLongitude(longitude);
                                technicianLocationItems.add(item);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    // Cleared on every path, failure included, so the next tick can retry.
                    isServerRunning = false;
                    addMapMarkers();
                }
            });
        }
    };
    /*
    ***********************All Server Side calling end here*****************************
    */
    private void addMapMarkers() {
        if (mGoogleMap != null) {
            // Clearing first removes every old marker, so a technician who has moved does not
            // leave a stale pin behind.
            mGoogleMap.clear();

            for (int i=0;i<technicianLocationItems.size();i++){
                double latitude = technicianLocationItems.get(i).getLatitude();
                double longitude = technicianLocationItems.get(i).getLongitude();
                String techName = technicianLocationItems.get(i).getName();
                String techMobile = technicianLocationItems.get(i).getMobile();

                // A point is skipped only when both coordinates are zero; (0, 77.5) is still
                // plotted.
                if (latitude != 0 || longitude != 0){
                    LatLng latLng = new LatLng(latitude,longitude);
                    mGoogleMap.addMarker(new MarkerOptions().position(latLng).title(techName + " - " + techMobile));

                    if (isZoomMap) {
                        // Centres on the first plotted technician at zoom level 11.
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
                        isZoomMap = false;
                    }
                }
            }
        }
    }
}
