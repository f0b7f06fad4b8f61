/*
 * Holds one preference key whose value equals PrefHelper's login key.
 */
package com.meldemex.mypa.util;

public class utilHelper {
    public static String PREF_KEY_IS_LOGGED_IN = "PREF_KEY_IS_LOGGED_IN";
}
