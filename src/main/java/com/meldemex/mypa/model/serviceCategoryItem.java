/*
 * Immutable category built either with an image path or with an int image id; the field the chosen
 * constructor skips keeps its default, "" or 0.
 */
package com.meldemex.mypa.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java computes one from the class shape, so changing the class
 * can break reading objects serialized earlier.
 */
@SuppressWarnings("serial")
public class serviceCategoryItem implements Serializable {
    private int mId = 0;
    private String mImagePath = "";
    private int mImageId = 0;
    private String mName = "";

    public serviceCategoryItem(int id, String imagePath, String name) {
        mId = id;
        mImagePath = imagePath;
        mName = name;
    }

    public serviceCategoryItem(int id, int imageId, String name) {
        mId = id;
        mImageId = imageId;
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getName() {
        return mName;
    }
}
