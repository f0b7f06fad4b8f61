/*
 * Holds an area's numeric id and name; before any setter runs they read back as 0 and an empty
 * string.
 */
package com.meldemex.mypa.model;

public class areaItem {
    private int mId = 0;
    private String mAreaName = "";

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setArea(String area) {
        mAreaName = area;
    }

    public String getArea() {
        return mAreaName;
    }
}
