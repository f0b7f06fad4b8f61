/*
 * Tracks the device position: the constructor asks the system LocationManager for updates from the
 * network and GPS providers and seeds latitude/longitude from their last known fixes, and this
 * object, as the registered listener, overwrites those fields in onLocationChanged. Callers read
 * canGetLocation, getLatitude and getLongitude, may show a dialog that opens the system location
 * settings, and must call stopUsingGPS to unregister, since registration starts in the
 * constructor.
 */
package com.meldemex.mypa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

public class GpsTracker implements LocationListener {
    /**
     * Minimum interval in milliseconds and minimum movement in metres between updates, passed to
     * requestLocationUpdates for each provider.
     */
    private static final long MIN_TIME_BW_UPDATES = 10000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private Context mContext;
    private LocationManager locationManager;
    private Location location;
    /**
     * Becomes true once every enabled provider was registered without a SecurityException; stays
     * false with no location service, both providers off, or missing permission. It does not mean
     * a fix exists.
     */
    private boolean canGetLocation = false;
    /**
     * Stays 0.0 until a cached fix or an update arrives, so a reading of 0,0 cannot be told apart
     * from having no fix.
     */
    private double latitude;
    private double longitude;

    public GpsTracker(Context context) {
        mContext = context;
        getLocation();
    }

    /**
     * The network fix is read first and a non-null GPS fix then overwrites it, so GPS wins when
     * both providers have a cached location.
     */
    private void getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!isGPSEnabled && !isNetworkEnabled) {
            return;
        }
        // Registering without location permission throws SecurityException, which is caught here
        // and leaves canGetLocation false; a network registration made before a GPS failure stays
        // active until stopUsingGPS.
        try {
            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (networkLocation != null) {
                    location = networkLocation;
                }
            }
            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gpsLocation != null) {
                    location = gpsLocation;
                }
            }
            canGetLocation = true;
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        }
        // Reached only when the try block completed; with no cached fix on either provider the
        // coordinates keep their defaults until onLocationChanged.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Removes this listener from every provider it was registered with; afterwards the getters
     * return the last stored values, which no longer change.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Builds and shows a two-button dialog on mContext: Settings starts the system location source
     * screen, Cancel only closes the dialog.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Called for either provider; the latest fix replaces the stored one whatever its provider or
     * accuracy.
     */
    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
        latitude = newLocation.getLatitude();
        longitude = newLocation.getLongitude();
    }

    /**
     * Status and enable/disable events are ignored, so a provider switched off later leaves the
     * last coordinates in place.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
