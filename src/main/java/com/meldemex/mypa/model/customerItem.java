/*
 * Serializable customer record holding id, code, name, mobile, address, type and location, where
 * area, city and state each appear both as a name and as an id. All twelve fields are strings that
 * start empty, and the setters store what they are given with no checks, so a name and its id can
 * disagree.
 */
package com.meldemex.mypa.model;

import java.io.Serializable;

public class customerItem implements Serializable {
    /**
     * Ids are strings here, while areaItem and cityItem use int ids, so matching against them
     * needs a conversion.
     */
    private String mId = "";
    private String mCode = "";
    private String mName = "";
    private String mMobile = "";
    private String mAddress = "";
    private String mArea = "";
    private String mCity = "";
    private String mState = "";
    /**
     * Set through setAreaId, setCityId and setStateId separately from the matching name setters;
     * nothing links a name to its id.
     */
    private String mAreaId = "";
    private String mCityId = "";
    private String mStateId = "";
    private String mCustomerType = "";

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
    public void setAreaId(String areaId) {
        mAreaId = areaId;
    }

    public String getAreaId() {
        return mAreaId;
    }
    public void setCity(String city) {
        mCity = city;
    }

    public String getCity() {
        return mCity;
    }
    public void setCityId(String cityId) {
        mCityId = cityId;
    }

    public String getCityId() {
        return mCityId;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getState() {
        return mState;
    }

    public void setStateId(String stateId) {
        mStateId = stateId;
    }

    public String getStateId() {
        return mStateId;
    }

    /**
     * The customer type is free text; no check limits its values.
     */
    public void setCustomerType(String customerType) {
        mCustomerType = customerType;
    }

    public String getCustomerType() {
        return mCustomerType;
    }
}
