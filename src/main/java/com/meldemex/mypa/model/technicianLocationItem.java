/*
 * Mutable record of a technician's id, name, mobile number and position; strings default to "" and
 * coordinates to 0.0, so an item whose position was never set lies at 0,0. The id can be set but
 * not read back.
 */
package com.meldemex.mypa.model;

public class technicianLocationItem {
    private String mId = "";
    private String mName = "";
    private String mMobile = "";
    private double mLatitude = 0;
    private double mLongitude = 0;

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }
}
