/*
 * Loads the bold or light Helvetica typeface from the app's assets. Each call builds a new
 * Typeface from the file, so repeated calls repeat the load.
 */
package com.meldemex.mypa.util;

import android.graphics.Typeface;

import com.meldemex.mypa.BaseApplication;

public class fontManager {


    public static Typeface getTypeFaceHelveticaBold()
    {
        return Typeface.createFromAsset(BaseApplication.appContext.getAssets(),
                "HelveticaBold.ttf");

    }

    public static Typeface getTypeFaceHelveticaLight()
    {
        return Typeface.createFromAsset(BaseApplication.appContext.getAssets(),
                "HelveticaLight.ttf");

    }
}
