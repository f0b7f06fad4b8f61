/*
 * Serializable value holder pairing a model name and a renew date, both plain strings that default
 * to empty, with a linked customerItem.
 */
package com.meldemex.mypa.model;

import java.io.Serializable;

public class amcItem implements Serializable {
    private String mModelName = "";
    private String mRenewDate = "";

    /**
     * Stays null until setCustomerItemObj is called; customerItem is itself Serializable, so the
     * pair serializes together.
     */
    private customerItem customerItemObj = null;

    public void setModelName(String modelName) {
        mModelName = modelName;
    }

    public String getModelName() {
        return mModelName;
    }
    public void setRenewDate(String renewDate) {
        mRenewDate = renewDate;
    }

    public String getRenewDate() {
        return mRenewDate;
    }
    public void setCustomerItemObj(customerItem customerItemObj) {
        this.customerItemObj = customerItemObj;
    }

    public customerItem getCustomerItemObj() {
        return customerItemObj;
    }
}
