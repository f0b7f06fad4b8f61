/*
 * Holds an offer's id, name and image path as strings defaulting to ""; id and name can be set but
 * only the image path can be read back.
 */
package com.meldemex.mypa.model;

public class offerItem {
    private String mId = "";
    private String mName = "";
    private String mImagePath = "";

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }
}
