/*
 * Serializable record of one complaint, holding who received, raised and was assigned it, its
 * dates, category, model, status, work done, amount and photo, plus two display values: a status
 * color and a feedback-control visibility. Every string field starts empty and every int id starts
 * at 0, so unset fields read back as empty rather than null, while the two linked objects start
 * null. The getters and setters only store and return values, with no validation or parsing, and
 * the class does not keep names and their ids in step.
 */
package com.meldemex.mypa.model;

import android.graphics.Color;
import android.view.View;

import java.io.Serializable;

public class complainItem implements Serializable {
    /**
     * Assignee display name; its numeric id lives separately in mAssignedToID, and the two are set
     * independently.
     */
    private String mAssignedTo = "";
    private int mAssignedToID = 0;
    /**
     * Dates are kept as strings in whatever format the caller supplies; nothing here parses or
     * compares them.
     */
    private String mComplainDate = "";
    private String mComplainDesc = "";
    private String mComplainNumber = "";
    private String mReceivedBy = "";
    private int mReceivedByID = 0;
    private String mComplainBy = "";
    /**
     * The category id is a String here, unlike the int ids for assignee and receiver, so compare
     * it as text.
     */
    private String mProblemCategoryId = "";
    private String mProblemCategory = "";
    private String mDescription = "";
    private String mModel = "";
    private String mScheduleDate = "";
    private String mStatus = "";
    /**
     * An ARGB color int from android.graphics.Color, green until setStatusColor changes it;
     * nothing here derives it from mStatus, so callers must set the two together.
     */
    private int mStatusColor = Color.GREEN;
    private String mType = "";
    private String mSolveDate = "";
    private String mWorkDesc = "";
    /**
     * The amount is text, so any arithmetic requires parsing by the caller, which must handle
     * empty or non-numeric values.
     */
    private String mAmount = "";
    private String mTechPhoto = "";
    private String mCustomerOTP = "";
    /**
     * Holds a View visibility constant (VISIBLE, INVISIBLE or GONE) and starts as GONE.
     */
    private int DropFeedbackVisibility = View.GONE;


    /**
     * Both linked objects are null until set; customerItem and feedbackItem are Serializable, so
     * the whole record serializes with them.
     */
    private customerItem customerItemObj = null;
    private feedbackItem feedbackItemObj = null;
    public void setAssignedTo(String assignedTo) {
        mAssignedTo = assignedTo;
    }

    public int getAssignedToID() {
        return mAssignedToID;
    }

    public void setAssignedToID(int assignedToID) {
        mAssignedToID = assignedToID;
    }

    public String getAssignedTo() {
        return mAssignedTo;
    }

    public void setComplainDate(String complainDate) {
        mComplainDate = complainDate;
    }

    public String getComplainDate() {
        return mComplainDate;
    }

    public void setComplainDesc(String complainDesc) {
        mComplainDesc = complainDesc;
    }

    public String getComplainDesc() {
        return mComplainDesc;
    }

    public void setComplainNumber(String complainNumber) {
        mComplainNumber = complainNumber;
    }

    public String getComplainNumber() {
        return mComplainNumber;
    }

    public void setReceivedBy(String receivedBy) {
        mReceivedBy = receivedBy;
    }

    public String getReceivedBy() {
        return mReceivedBy;
    }

    public int getReceivedByID() {
        return mReceivedByID;
    }

    public void setReceivedByID(int receivedByID) {
        mReceivedByID = receivedByID;
    }

    public void setComplainBy(String complainBy) {
        mComplainBy = complainBy;
    }

    public String getComplainBy() {
        return mComplainBy;
    }
    public void setProblemCategoryId(String problemCategoryId) {
        mProblemCategoryId = problemCategoryId;
    }

    public String getProblemCategoryId() {
        return mProblemCategoryId;
    }
    public void setProblemCategory(String problemCategory) {
        mProblemCategory = problemCategory;
    }

    public String getProblemCategory() {
        return mProblemCategory;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public String getModel() {
        return mModel;
    }

    public void setScheduleDate(String scheduleDate) {
        mScheduleDate = scheduleDate;
    }

    public String getScheduleDate() {
        return mScheduleDate;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getStatus() {
        return mStatus;
    }


    public void setStatusColor(int statusColor) {
        mStatusColor = statusColor;
    }

    public int getStatusColor() {
        return mStatusColor;
    }
    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public void setCustomerItemObj(customerItem customerItemObj) {
        this.customerItemObj = customerItemObj;
    }

    public customerItem getCustomerItemObj() {
        return customerItemObj;
    }
    public void setSolveDate(String solveDate) {
        mSolveDate = solveDate;
    }

    public String getSolveDate() {
        return mSolveDate;
    }
    public void setWorkDesc(String workDesc) {
        mWorkDesc = workDesc;
    }

    public String getWorkDesc() {
        return mWorkDesc;
    }
    public void setAmount(String amount) {
        mAmount = amount;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setTechPhoto(String techPhoto) {
        mTechPhoto = techPhoto;
    }

    public String getTechPhoto() {
        return mTechPhoto;
    }

    public void setCustomerOTP(String customerOTP) {
        mCustomerOTP = customerOTP;
    }

    public String getCustomerOTP() {
        return mCustomerOTP;
    }

    /**
     * Expects one of the View visibility constants, but any int is accepted without checking.
     */
    public void setDropFeedbackVisibility(int dropFeedbackVisibility) {
        DropFeedbackVisibility = dropFeedbackVisibility;
    }

    public int getDropFeedbackVisibility() {
        return DropFeedbackVisibility;
    }

    /**
     * Stores the reference as given, including null, so getFeedbackItemObj can return null and
     * callers must check it.
     */
    public void setFeedbackItemObj(feedbackItem item) {
        feedbackItemObj = item;
    }

    public feedbackItem getFeedbackItemObj() {
        return feedbackItemObj;
    }
}
