/*
 * Holds a city's numeric id and name; before any setter runs they read back as 0 and an empty
 * string.
 */
package com.meldemex.mypa.model;

public class cityItem {
    private int mId = 0;
    private String mCityName = "";

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setCity(String city) {
        mCityName = city;
    }

    public String getCity() {
        return mCityName;
    }
}
