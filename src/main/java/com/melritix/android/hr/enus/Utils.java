/*
 * Small helpers: toasts that can be posted from any thread, and a check that text parses as a JSON
 * object.
 */
package com.melritix.android.hr.enus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Resolves the string resource on the calling thread, then posts it like the text overload.
     */
    public static void customToast(Context context, int resId, int duration) {
        customToast(context, context.getString(resId), duration);
    }

    /**
     * Shows the toast on the main thread, so background threads may call it too.
     */
    public static void customToast(final Context context, final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    /**
     * Null, or any text that is not a JSON object such as the array "[1]", gives false.
     */
    public static boolean isValidJSONObject(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
