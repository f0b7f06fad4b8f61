/*
 * Mutable holder of one plan's id, name, amount and detail, all strings that read as "" until set;
 * the amount is text, so any numeric parsing is left to callers.
 */
package com.meldemex.mypa.model;

public class amcPlansItem {
    private String mId = "";
    private String mName = "";
    private String mAmount = "";
    private String mDetail = "";

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String detail) {
        mDetail = detail;
    }
}
