/*
 * Immutable pair of strings fixed in the constructor; any value passed, null included, replaces
 * the "" defaults.
 */
package com.meldemex.mypa.server;

public class serverKeyValue {
    private String mName = "";
    private String mValue = "";

    public serverKeyValue(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
