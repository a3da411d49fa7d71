/*
 * Whenever Firebase issues a new registration token, a background thread posts it to the push
 * server through InternetHandler and logs the reply. The post also carries the show id, a device
 * id and the OS name "android".
 */
package com.melritix.android.hr.enus;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FireBaseTokenService extends FirebaseInstanceIdService {
    final String TAG = "FireBaseTokenService";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // The token is read here on the calling thread and captured for the worker thread.
        sendUserToken(FirebaseInstanceId.getInstance().getToken());
    }

    private void sendUserToken(final String token) {

        // The post runs on its own thread because Android rejects network calls on the main
        // thread.
        Thread tokenThread = new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

                valuePairs.add(new BasicNameValuePair(Constant.SHOW_ID_YEAR, Constant.SHOW_ID_YEAR_PARAMS));
                valuePairs.add(new BasicNameValuePair(Constant.DEVICE_TOKEN, token));
                // getUniqueID runs on the worker thread at send time, not when the token is
                // refreshed.
                valuePairs.add(new BasicNameValuePair(Constant.DEVICE_ID, getUniqueID()));
                valuePairs.add(new BasicNameValuePair(Constant.CLIENT_OS, "android"));
                String url = "https://push-server.example/expo/api/fcmToken/update";

                String info = InternetHandler.sendPostDataToInternetUrl(valuePairs, url, getApplicationContext());
                Log.e("Token Update", info);
            }

        });

        tokenThread.start();
    }

    /**
     * Returns the telephony device id, or ANDROID_ID when none is available.
     */
    public String getUniqueID() {

        String myAndroidDeviceId = "";

        TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // getDeviceId is called once for the null test and once more for the value.
        if (mTelephony.getDeviceId() != null) {
            myAndroidDeviceId = mTelephony.getDeviceId();
        } else {
            myAndroidDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        return myAndroidDeviceId;

    }
}
