/*
 * Reads and writes single typed values in one private shared-preferences file named by
 * AppSettings.appId, so keys of every value type share one namespace. A null context or a blank
 * key makes each setter do nothing and each getter return the given default. Each setter opens its
 * own editor and commits one key synchronously, so a run of puts costs one disk write per call.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.AppSettings;

public class PreferenceUtils {
    public static void putString(Context context, String key, String value) {
        if (context == null || StringUtils.isBlank(key)) {
            return;
        }
        // commit writes to disk before returning, so a following get sees the value; its boolean
        // result is ignored.
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSettings.appId,
                Context.MODE_PRIVATE).edit();
        // A null value is accepted; SharedPreferences treats putString with null the same as
        // removing the key.
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null || StringUtils.isBlank(key)) {
            return defValue;
        }
        // A key stored with a different type, such as one written by putInt, makes this getter
        // throw ClassCastException instead of returning the default; the same holds for every
        // typed getter below.
        return context.getSharedPreferences(AppSettings.appId,
                Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null || StringUtils.isBlank(key)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSettings.appId,
                Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null || StringUtils.isBlank(key)) {
            return defValue;
        }
        // The default comes back for a missing key as well as for a null context or blank key, so
        // callers can't tell these cases apart.
        return context.getSharedPreferences(AppSettings.appId,
                Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null || StringUtils.isBlank(key)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSettings.appId,
                Context.MODE_PRIVATE).edit();
        // Long and int values are stored separately by type, so reading a key written by putInt
        // with getLong throws rather than widening the value.
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context == null || StringUtils.isBlank(key)) {
            return defValue;
        }
        return context.getSharedPreferences(AppSettings.appId,
                Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null || StringUtils.isBlank(key)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSettings.appId,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null || StringUtils.isBlank(key)) {
            return defValue;
        }
        return context.getSharedPreferences(AppSettings.appId,
                Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        if (context == null || StringUtils.isBlank(key)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSettings.appId,
                Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static float getFloat(Context context, String key,
            float defValue) {
        if (context == null || StringUtils.isBlank(key)) {
            return defValue;
        }
        return context.getSharedPreferences(
                AppSettings.appId, Context.MODE_PRIVATE).getFloat(key,
                defValue);
    }
}
