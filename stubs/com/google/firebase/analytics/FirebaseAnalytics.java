// Stand-in for Firebase Analytics (Google's hosted service, not served here): events are logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Only writes the event to the log, where Firebase Analytics would record and upload it.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
