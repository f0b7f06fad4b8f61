package com.meldemex.mypa.util;

import android.graphics.Typeface;

import com.meldemex.mypa.BaseApplication;

public class fontManager {


    public static Typeface getTypeFaceComforttaBold()
    {
        Typeface tf = null;
        tf = Typeface.createFromAsset(BaseApplication.appContext.getAssets(),
                "HelveticaBold.ttf");

        return tf;

    }

    public static Typeface getTypeFaceComforttaRegular()
    {
        Typeface tf = null;
        tf = Typeface.createFromAsset(BaseApplication.appContext.getAssets(),
                "HelveticaLight.ttf");

        return tf;

    }
}
