/*
 * Serializable customer summary with id, code, name, mobile, address, area, city, type and state
 * as strings that start empty; it is the customer type embedded in enquiryItem.
 */
package com.meldemex.mypa.model;

import java.io.Serializable;

public class searchCustomerItem implements Serializable {
    private String mId = "";
    private String mCode = "";
    private String mName = "";
    private String mMobile = "";
    private String mAddress = "";
    /**
     * Unlike customerItem, it keeps only names for area, city and state, with no ids, and calls
     * its type field mType rather than mCustomerType.
     */
    private String mArea = "";
    private String mCity = "";
    /**
     * The type is free text; no check limits the values set through setType.
     */
    private String mType = "";
    private String mState = "";

    public void setId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
    public void setCode(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setArea(String area) {
        mArea = area;
    }

    public String getArea() {
        return mArea;
    }
    public void setCity(String city) {
        mCity = city;
    }

    public String getCity() {
        return mCity;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }
}
