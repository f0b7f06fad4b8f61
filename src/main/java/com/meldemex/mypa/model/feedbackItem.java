/*
 * Serializable feedback entry tied to a complaint by its type and number strings, with an int id
 * that starts at 0 and feedback text that starts empty.
 */
package com.meldemex.mypa.model;

import java.io.Serializable;

public class feedbackItem implements Serializable {
    private int mFeedbackId = 0;
    private String mComplainType = "";
    private String mCompNo = "";
    private String mFeedback = "";

    public void setFeedbackId(int feedbackId) {
        mFeedbackId = feedbackId;
    }

    public int getFeedbackId() {
        return mFeedbackId;
    }
    public void setComplainType(String complainType) {
        mComplainType = complainType;
    }

    public String getComplainType() {
        return mComplainType;
    }

    /**
     * Named ComplainNo in the accessors but stored in the mCompNo field.
     */
    public void setComplainNo(String complainNo) {
        mCompNo = complainNo;
    }

    public String getComplainNo() {
        return mCompNo;
    }

    public void setFeedback(String feedback) {
        mFeedback = feedback;
    }

    public String getFeedback() {
        return mFeedback;
    }
}
