/*
 * Non-Serializable product holder with an id, name, detail, two prices and an image path, all
 * strings that default to empty.
 */
package com.meldemex.mypa.model;

public class productItem {
    private String mId = "";
    private String mName = "";
    private String mDetail = "";
    /**
     * Prices are stored as strings, so comparing or adding them requires parsing in the caller,
     * which must handle empty values.
     */
    private String mMRP = "";
    private String mSP = "";
    /**
     * The image path is stored exactly as given; nothing here loads or checks it.
     */
    private String mImagePath = "";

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
    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String detail) {
        mDetail = detail;
    }

    public String getMRP() {
        return mMRP;
    }

    public void setMRP(String mrp) {
        mMRP = mrp;
    }

    public String getSP() {
        return mSP;
    }

    public void setSP(String sp) {
        mSP = sp;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public String getImagePath() {
        return mImagePath;
    }
}
