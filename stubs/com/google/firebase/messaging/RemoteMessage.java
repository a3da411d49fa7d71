// Stand-in for Firebase Cloud Messaging's message: the sender ("from" extra) and the data payload
// (every other string extra).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data = new HashMap<String, String>();

    public RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        for (String key : extras.keySet()) {
            if (!"from".equals(key) && extras.get(key) instanceof String) {
                data.put(key, extras.getString(key));
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
