/*
 * Stores strings, booleans and serialized objects in named SharedPreferences files in private
 * mode. The string and boolean methods use the context saved by init, so init must run first,
 * while putObject and getObject take their own context. Objects are Java-serialized,
 * Base64-encoded and kept as strings, and getObject reverses those steps.
 */
package com.velverel.youhui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

public class PrefsUtil {

    /**
     * Static and shared by every string and boolean call; null until init is called.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    private static SharedPreferences getPrefs(String prefsName) {
        return mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void putString(String prefsName, String key, String value) {
        SharedPreferences sp = getPrefs(prefsName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously, and its success flag is ignored.
        editor.commit();
    }

    public static String getString(String prefsName, String key) {
        SharedPreferences sp = getPrefs(prefsName);
        // A missing key reads as an empty string, indistinguishable from a stored empty string.
        return sp.getString(key, "");
    }

    public static void putBoolean(String prefsName, String key, boolean value) {
        SharedPreferences sp = getPrefs(prefsName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String prefsName, String key, boolean defaultValue) {
        SharedPreferences sp = getPrefs(prefsName);
        return sp.getBoolean(key, defaultValue);
    }

    public static <T> void putObject(Context context, String pref, String key, T t) {
        SharedPreferences sp = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // A null value stores a null string, which SharedPreferences treats as removing the key.
        if (t == null) {
            editor.putString(key, null);
            editor.commit();
            return;
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // t must be Serializable, or writeObject throws an IOException that is printed and
            // nothing is written.
            oos.writeObject(t);

            String productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(key, productBase64);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getObject(Context context, String pref, String key) {
        SharedPreferences sp = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        T save = null;

        try {
            String productBase64 = sp.getString(key, "");
            // Missing or empty entries, and any read failure caught below, return null.
            if (!TextUtils.isEmpty(productBase64)) {
                byte[] baseProduct = Base64.decode(productBase64, Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(baseProduct);
                ObjectInputStream ois = new ObjectInputStream(bais);
                // The cast to T is unchecked, so a stored object of another type fails only where
                // the caller assigns the result.
                save = (T) ois.readObject();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return save;
    }
}
