/*
 * Static helpers read and write single values in the app's default SharedPreferences under the key
 * names declared below. Each setter opens a fresh Editor, puts or removes one key, and passes it
 * to apply(Editor). That method writes asynchronously through Editor.apply(), looked up once by
 * reflection, or synchronously through commit() when the lookup or the call fails. The only state
 * kept here is the cached Method.
 */
package com.meldemex.mypa.util;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.meldemex.mypa.BaseApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefHelper {
    /**
     * Each key's value equals its constant name. A value must be read back with the getter
     * matching the type it was written with, since SharedPreferences stores the type and throws
     * ClassCastException on a mismatch.
     */
    public static String PREF_KEY_IS_LOGGED_IN = "PREF_KEY_IS_LOGGED_IN";
    public static String PREF_KEY_ID = "PREF_KEY_ID";

    public static String PREF_USER_TYPE = "PREF_USER_TYPE";
    public static String PREF_KEY_MOBILE = "PREF_KEY_MOBILE";
    public static String PREF_KEY_NAME = "PREF_KEY_NAME";
    public static String PREF_KEY_ADDRESS = "PREF_KEY_ADDRESS";
    public static String PREF_KEY_AREA = "PREF_KEY_AREA";
    public static String PREF_KEY_CITY = "PREF_KEY_CITY";
    public static String PREF_KEY_STATE = "PREF_KEY_STATE";
    public static String PREF_KEY_STATE_ID = "PREF_KEY_STATE_ID";
    public static String PREF_KEY_CITY_ID = "PREF_KEY_CITY_ID";
    public static String PREF_KEY_AREA_ID = "PREF_KEY_AREA_ID";
    public static String PREF_KEY_EMAIL = "PREF_KEY_EMAIL";

    public static String PREF_KEY_SIGNATURE_FILE_PATH = "PREF_KEY_SIGNATURE_FILE_PATH";


    /**
     * One key per role name lets each role's start-screen state be stored independently of the
     * others.
     */
    public static String PREF_KEY_ADMIN_LETS_START_SCREEN = "PREF_KEY_ADMIN_LETS_START_SCREEN";
    public static String PREF_KEY_CUSTOMER_LETS_START_SCREEN = "PREF_KEY_CUSTOMER_LETS_START_SCREEN";
    public static String PREF_KEY_TECHNICIAN_LETS_START_SCREEN = "PREF_KEY_TECHNICIAN_LETS_START_SCREEN";


    /**
     * Every accessor needs BaseApplication.appContext to already refer to a Context, because each
     * call resolves the default preferences from it again rather than caching them.
     */
    public static void setString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(BaseApplication.appContext).edit();
        editor.putString(key, value);
        apply(editor);
    }


    /**
     * Returns defValue when the key is absent, including after deletePreference removed it.
     */
    public static String getString(String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(
                BaseApplication.appContext).getString(key, defValue);
    }

    public static void setInt(String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(BaseApplication.appContext).edit();
        editor.putInt(key, value);
        apply(editor);
    }

    public static int getInt(String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(
                BaseApplication.appContext).getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(
                BaseApplication.appContext).getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(BaseApplication.appContext).edit();
        editor.putBoolean(key, value);
        apply(editor);
    }

    public static void setLong(String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(BaseApplication.appContext).edit();
        editor.putLong(key, value);
        apply(editor);
    }

    private static long getLong(String key, long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(
                BaseApplication.appContext).getLong(key, defValue);
    }

    /**
     * Removing a key that is not stored changes nothing, and afterwards the getters return their
     * defaults.
     */
    public static void deletePreference(String key) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(BaseApplication.appContext).edit();
        editor.remove(key);
        apply(editor);
    }

    /**
     * Resolved once when the class loads and shared by every apply(Editor) call, so the reflective
     * lookup is not repeated on each write.
     */
    private static final Method sApplyMethod = findApplyMethod();

    // Looks up Editor.apply() reflectively; null when the platform lacks it.
    private static Method findApplyMethod() {
        try {
            Class<Editor> cls = Editor.class;
            return cls.getMethod("apply");
        } catch (NoSuchMethodException unused) {
        }
        return null;
    }

    // Uses apply() when available, otherwise falls back to commit().
    public static void apply(Editor editor) {
            if (sApplyMethod != null) {
                try {
                    // If the invoked apply() throws or access is refused, the catch blocks fall
                    // through to commit() below, so the edit is still written.
                    sApplyMethod.invoke(editor);
                    return;
                } catch (InvocationTargetException unused) {
                } catch (IllegalAccessException ignored) {
                }
            }
            // commit() writes synchronously on the calling thread, and its boolean result is
            // discarded.
            editor.commit();
    }

}
