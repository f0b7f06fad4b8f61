/*
 * Mutable record of a category's id, name and image path, all strings defaulting to "" until set;
 * setters store whatever they receive, null included.
 */
package com.meldemex.mypa.model;

public class categoryOfProductItem {
    private String mId = "";
    private String mName = "";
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

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }
}
