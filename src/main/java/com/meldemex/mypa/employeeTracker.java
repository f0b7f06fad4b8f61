package com.meldemex.mypa;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meldemex.mypa.manager.connectionManager;
import com.meldemex.mypa.server.serverKeyValue;
import com.meldemex.mypa.server.serverResultListener;
import com.meldemex.mypa.server.serverThread;
import com.meldemex.mypa.server.serverApis;
import com.meldemex.mypa.util.PrefHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Foreground service that reads the location every 10 seconds and posts it for the stored user id.
 * About every 30 minutes it also posts the location with a street address as history.
 */
public class employeeTracker extends Service
{
    private String mUserId = "";
    /* Location update interval in milliseconds */
    private static final long MIN_TIME_BW_UPDATES = 10000;

    private Context mContext;

    /* Latitude and Longitude */
    double latitude;
    double longitude;

    // Class for clock.
    private MyTimerTask timerTask;
    private Timer timer;

    private static final int NOTIFY_ID = 1;
    NotificationManager mNotificationManager = null;
    Notification.Builder builder = null;
    RemoteViews views = null;

    private final IBinder serviceBind = new serviceBinder();

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is 180 timer ticks of 10,000 ms.
     */
    private static final long HISTORY_UPDATE_TOTAL_TIME_DURATION =  30*60*1000; //30 minute duration for history stores
    /**
     * Static, so the count survives a new service instance in the same process. It is reset only
     * when a history post gets a response.
     */
    private static long HISTORY_UPDATE_TIME_COUNTER = 0L;

    /*  Service
    ************************************************** */
    @Override
    public void onCreate()
    {
        super.onCreate();

        /* Setup context */
        mContext = getApplicationContext();

        /* User id */
        mUserId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        System.out.println("background tracking  userid====="+mUserId);

        /* Show notification */
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // startForeground runs from onCreate, so the service is promoted as soon as it exists.
        createNotification();

        /* Timer start */
        timerStart();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        try
        {
            // stopForeground(true) also removes the tracking notification. cancelAll clears any
            // other notifications this app posted.
            stopForeground(true);
            mNotificationManager.cancelAll();

            // Cancelling the timer stops further ticks, but a tick already posted to the main
            // looper still runs once.
            timerEnd();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, which is ignored here.
        return Service.START_STICKY;
    }

    public class serviceBinder extends Binder
    {
        /**
         * Lets a bound client in this package reach the running instance directly.
         */
        employeeTracker getService()
        {
            return employeeTracker.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return serviceBind;
    }

    /*  Workers
    ************************************************** */
    private void createNotification()
    {
        startForeground(NOTIFY_ID, buildTrackingNotification());
    }

    @SuppressWarnings("deprecation")
    private Notification buildTrackingNotification()
    {
        String appName = getResources().getString(R.string.app_name);

        Intent intent = new Intent(this, splashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT reuses an existing pending intent with request code 0 and replaces
        // its extras.
        PendingIntent p_intent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification channels exist only from Android O. Older versions use the plain builder
        // without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            builder = new Notification.Builder(this);

            builder.setContentIntent(p_intent)
                    .setOngoing(true).setAutoCancel(true)
                    .setContentTitle(appName+" is active")
                    .setSmallIcon(R.mipmap.ic_launcher);
            return builder.build();
        }
        else
        {
            final String _chanelID = "com.meldemex.mypa";
            // Recreating a channel with an existing id does not change its importance. A new value
            // here only takes effect on a fresh install or after the channel is deleted.
            int importance = NotificationManager.IMPORTANCE_NONE;
            NotificationChannel notificationChannel = new NotificationChannel(_chanelID, "Tracking Service", importance);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, _chanelID);
            notificationBuilder.setOngoing(true)
                    .setContentIntent(p_intent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setContentTitle(appName+" is active")
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_SERVICE);

            return notificationBuilder.build();
        }
    }

    /*  Get location with 10s timer interval
    ************************************************** */
    private void timerStart()
    {
        System.out.println("timer is start now");

        timerTask = new MyTimerTask();
        timer = new Timer();
        // The first tick fires at once, then again MIN_TIME_BW_UPDATES ms after each previous run.
        timer.schedule(timerTask, 0, MIN_TIME_BW_UPDATES);
    }

    private void timerEnd()
    {
        System.out.println("timer is end now");

        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    /* Timer listener */
    class MyTimerTask extends TimerTask
    {
        public void run()
        {
            // Ticks arrive on the Timer's own thread. The work is moved to the main looper, so
            // location reads and requests start from there.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                public void run()
                {
                    /* Get location */
                    gpsTracking();

                    /* Update current location on every tick */
                    updateTechnicianLocationThread();

                    /* Store location history every 30 minutes */
                    HISTORY_UPDATE_TIME_COUNTER = HISTORY_UPDATE_TIME_COUNTER + MIN_TIME_BW_UPDATES; //10secs
                    // Once the count reaches 1,800,000 ms, a history post starts on a new thread.
                    // The counter is cleared only in the success callback, so while a post fails
                    // or is pending, every later tick starts another.
                    if(HISTORY_UPDATE_TIME_COUNTER >= HISTORY_UPDATE_TOTAL_TIME_DURATION)
                    {
                        new Thread(new Runnable() { public void run() { updateHistoryLocationThread(); } }).start();
                    }

                }
            });
        }
    }

    private void gpsTracking()
    {
        GpsTracker gpsTracker = new GpsTracker(mContext);
        // With no location available, the previous coordinates are kept and sent again.
        if (gpsTracker.canGetLocation())
        {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();

            // Updates stop right after reading, and each tick builds a new tracker.
            gpsTracker.stopUsingGPS();
        }
    }

    /*  Update user current location
    ************************************************** */
    private synchronized void updateTechnicianLocationThread()
    {
        if(!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            return;
        }

        // Both values at 0.0 mean no fix has been read yet, since that is the field default. A
        // real fix at exactly 0,0 is never sent.
        if(latitude != 0.0 || longitude != 0.0)
        {
            ArrayList<serverKeyValue> parameterList = new ArrayList<>();
            parameterList.add(new serverKeyValue("id", "" + mUserId));
            parameterList.add(new serverKeyValue("lati", "" + latitude));
            parameterList.add(new serverKeyValue("longi", "" + longitude));

            // This is the same endpoint as the history post. History posts add "real" and
            // "address".
            new serverThread(serverApis.UPDATE_EMPLOYEE_LOCATION_API, parameterList, true, mResultListener).execute();
        }
    }

    /*  Update user location history with address
        ************************************************** */
    private synchronized void updateTechnicianHistoryLocationThread()
    {
        if(!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            return;
        }

        if(latitude != 0.0 || longitude != 0.0)
        {
            String sAddress = getAddress(latitude, longitude);
            System.out.println("background tracking address===="+sAddress);

            // Without an address, no history entry is posted.
            if(sAddress == null || sAddress.length() == 0)
            {
                return;
            }

            ArrayList<serverKeyValue> parameterList = new ArrayList<>();
            parameterList.add(new serverKeyValue("id", "" + mUserId));
            parameterList.add(new serverKeyValue("lati", "" + latitude));
            parameterList.add(new serverKeyValue("longi", "" + longitude));
            parameterList.add(new serverKeyValue("real", "true"));
            parameterList.add(new serverKeyValue("address", "" + sAddress));

            new serverThread(serverApis.UPDATE_EMPLOYEE_LOCATION_API, parameterList, true, mHistoryResultListener).execute();
        }
    }


    /**
     * Runs off the main thread because Geocoder.getFromLocation does network I/O and blocks.
     */
    private void updateHistoryLocationThread()
    {
        if (!connectionManager.checkInternetConnection(mContext))
        {
            return;
        }

        if(latitude != 0.0 || longitude != 0.0)
        {
            String sAddress = getAddress(latitude, longitude);
            System.out.println("background tracking address===="+sAddress);
            if(sAddress == null || sAddress.length() == 0)
            {
                return;
            }

            // Volley delivers these callbacks on the main thread.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, serverApis.UPDATE_EMPLOYEE_LOCATION_API,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            System.out.println("background tracking result history====="+response);

                            // Resetting here restarts the 30-minute count only after a successful
                            // post.
                            HISTORY_UPDATE_TIME_COUNTER = 0L;
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            System.out.println("background tracking result errorrr");
                        }
                    })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    // Volley reads these params when it builds the request body, so the
                    // coordinates sent are the field values at that moment.
                    Map<String, String> params = new HashMap<>();

                    params.put("id", "" + mUserId);
                    params.put("lati", "" + latitude);
                    params.put("longi", "" + longitude);
                    params.put("real", "true");
                    params.put("address", "" + sAddress);
                    return params;
                }
            };

            RequestQueue requestQueue = BaseApplication.requestQueue;
            requestQueue.add(stringRequest);
        }
    }


    /**
     * Returns the first address line of the first match. It returns an empty string when there is
     * no match or the lookup throws.
     */
    private String getAddress(double lat, double lng)
    {
        String sAddress = "";
        try
        {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> listAddresses = geocoder.getFromLocation(lat, lng, 1);
            if (null != listAddresses && listAddresses.size() > 0)
            {
                sAddress = listAddresses.get(0).getAddressLine(0);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return sAddress;
    }

    /*   Listener
     *
     * ************************************************** */
    serverResultListener mResultListener = new serverResultListener()
    {
        @Override
        public void onComplete(final String result)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                public void run()
                {
                    System.out.println("background tracking result====="+result);
                }
            });
        }
    };

    serverResultListener mHistoryResultListener = new serverResultListener()
    {
        @Override
        public void onComplete(final String result)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                public void run()
                {
                    System.out.println("background tracking result of HISTORY====="+result);
                }
            });
        }
    };
}
