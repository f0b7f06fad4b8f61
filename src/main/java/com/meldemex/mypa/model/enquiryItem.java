/*
 * Serializable record of one enquiry: its number, date, enquiry-for text, remark, visit, next
 * follow-up and final dates, allotee, status and creator, all strings that default to empty, plus
 * the searchCustomerItem it concerns. The accessors only store and return fields, so any
 * formatting or validation happens in callers.
 */
package com.meldemex.mypa.model;

import java.io.Serializable;

public class enquiryItem  implements Serializable {
    private String mEnquiryNo = "";
    private String mEnquiryDate = "";
    private String mEnquiryfor = "";
    private String mRemark = "";
    private String mVisitDate = "";
    private String mNextFDate = "";
    private String mFinalDate = "";
    /**
     * The allotee is stored as a name string with no numeric id, unlike the assignee in
     * complainItem.
     */
    private String mAllotedTo = "";
    private String mStatus = "";
    private String mInsertBy = "";

    /**
     * Package-private, unlike the other fields, so classes in this package can read it without the
     * getter; it is null until setCustomerObj runs, and since searchCustomerItem is Serializable,
     * serializing an enquiry carries the customer with it.
     */
    searchCustomerItem customerObj = null;

    public String getEnquiryNo() {
        return mEnquiryNo;
    }

    public void setEnquiryNo(String enquiryNo) {
        mEnquiryNo = enquiryNo;
    }
    public String getEnquiryDate() {
        return mEnquiryDate;
    }
    public void setEnquiryDate(String enquiryDate) {
        mEnquiryDate = enquiryDate;
    }
    public String getEnquiryfor() {
        return mEnquiryfor;
    }
    public void setEnquiryfor(String enquiryfor) {
        mEnquiryfor = enquiryfor;
    }
    public String getRemark() {
        return mRemark;
    }
    public void setRemark(String remark) {
        mRemark = remark;
    }
    public String getVisitDate() {
        return mVisitDate;
    }
    public void setVisitDate(String visitDate) {
        mVisitDate = visitDate;
    }
    public String getNextFDate() {
        return mNextFDate;
    }
    public void setNextFDate(String nextFDate) {
        mNextFDate = nextFDate;
    }
    public String getFinalDate() {
        return mFinalDate;
    }
    public void setFinalDate(String finalDate) {
        mFinalDate = finalDate;
    }
    public String getAllotedTo() {
        return mAllotedTo;
    }
    public void setAllotedTo(String allotedTo) {
        mAllotedTo = allotedTo;
    }
    public String getStatus() {
        return mStatus;
    }
    public void setStatus(String status) {
        mStatus = status;
    }
    public String getInsertBy() {
        return mInsertBy;
    }
    public void setInsertBy(String insertBy) {
        mInsertBy = insertBy;
    }
    public searchCustomerItem getCustomerObj() {
        return customerObj;
    }
    public void setCustomerObj(searchCustomerItem customerObj) {
        this.customerObj = customerObj;
    }


}
