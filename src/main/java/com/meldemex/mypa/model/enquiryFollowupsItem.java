/*
 * Serializable record of one follow-up on an enquiry, keyed by an int id and carrying the enquiry
 * number as a string. Its dates, status, remark, response and creator are strings that start
 * empty, and every accessor just stores or returns a field.
 */
package com.meldemex.mypa.model;

import java.io.Serializable;

public class enquiryFollowupsItem implements Serializable {
    /**
     * The int id reads 0 until setId is called; the other fields default to empty strings, not
     * null, unless a setter passes null.
     */
    private int mId = 0;
    /**
     * Holds the enquiry number as a string; the class keeps no reference to an enquiryItem object.
     */
    private String mEnquiryNo = "";
    private String mEnquiryFor = "";
    /**
     * The three dates are kept as caller-supplied strings, with no parsing and no ordering check
     * between them.
     */
    private String mNextFDate = "";
    private String mVisitDate = "";
    private String mFinalDate = "";
    private String mStatus = "";
    private String mRemark = "";
    private String mInsertBy = "";
    private String mResponse = "";
    public int getId() {
        return mId;
    }
   public void setId(int id) {
        mId =   id;
    }
    public String getEnquiryNo() {
        return mEnquiryNo;
    }

    public void setEnquiryNo(String enquiryNo) {
        mEnquiryNo = enquiryNo;
    }
    public String getEnquiryFor() {
        return mEnquiryFor;
    }
    public void setEnquiryFor(String enquiryFor) {
        mEnquiryFor = enquiryFor;
    }
    public String getNextFDate() {
        return mNextFDate;
    }
    public void setNextFDate(String nextFDate) {
        mNextFDate = nextFDate;
    }
    public String getVisitDate() {
        return mVisitDate;
    }
    public void setVisitDate(String visitDate) {
        mVisitDate = visitDate;
    }
    public String getFinalDate() {
        return mFinalDate;
    }
    public void setFinalDate(String finalDate) {
        mFinalDate = finalDate;
    }
    public String getStatus() {
        return mStatus;
    }
    public void setStatus(String status) {
        mStatus = status;
    }
    public String getRemark() {
        return mRemark;
    }
    public void setRemark(String remark) {
        mRemark = remark;
    }
    public String getInsertBy() {
        return mInsertBy;
    }
    public void setInsertBy(String insertBy) {
        mInsertBy = insertBy;
    }
    public String getResponse() {
        return mResponse;
    }
    public void setResponse(String response) {
        mResponse = response;
    }

}
