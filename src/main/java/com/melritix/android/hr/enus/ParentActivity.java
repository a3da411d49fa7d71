/*
 * Base activity that, on creation, stores the theme's action bar height for other screens. It also
 * logs screen events to Firebase Analytics, starts image loading, and runs the upload of pending
 * cards on its own thread. That thread is kept in updateThread, so a GetVisitorDataTask built from
 * this activity can wait for it before reading the visitor.
 */
package com.melritix.android.hr.enus;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the screens with a toolbar.
 */
public class ParentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypedValue tv = new TypedValue();
        // When the theme does not define actionBarSize, the shared value keeps whatever it held
        // before, zero at first.
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            StaticVarRestore.actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
    }

    public void logShowEvents(String item_id, String item_name, String item_type) {
        // Null fields fall back to the type: logShowEvents(null, null, "card") logs id "card",
        // name "card" and content type "card". With a null type, the content type becomes the
        // fixed error label.
        String type = item_type == null ? "Unknown type (error)" : item_type;
        Bundle viewItemParams = new Bundle();
        viewItemParams.putString(FirebaseAnalytics.Param.ITEM_ID, item_id == null ? item_type : item_id);
        viewItemParams.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name == null ? item_type : item_name);
        viewItemParams.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        FirebaseAnalytics.getInstance(this).logEvent("Screen_event", viewItemParams);
    }

    /** The last sending of the pending cards started here; a GetVisitorDataTask made after it waits for it to end. */
    Thread updateThread;

    /**
     * On a new thread, sends every card changed here (status 1) to the server for the signed-in
     * visitor; a card the server took (S1) goes back to status 0.
     */
    public void startBackgroundUpdateThread(final Context context) {
        // Each call replaces updateThread, so a task created later waits only for the newest
        // sending.
        updateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                VisitorObject visitor = CallDBSQLMethod.getVisitorData(context);
                // Without a signed-in visitor nothing is sent, and every card keeps status 1 for a
                // later call.
                if (visitor == null) {
                    return;
                }
                for (ContentValues card : CallDBSQLMethod.getPendingCardList(context)) {
                    String targetId = card.getAsString(Constant.TARGET_ID);
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair(Constant.USER_ID, Integer.toString(visitor.getId())));
                    params.add(new BasicNameValuePair(Constant.TARGET_ID, targetId));
                    params.add(new BasicNameValuePair(Constant.CARD_NOTE, card.getAsString(Constant.CARD_NOTE)));
                    params.add(new BasicNameValuePair(Constant.CARD_TYPE, card.getAsString(Constant.CARD_TYPE)));
                    // Blocking POST, one request per card; null means a network or HTTP failure.
                    String result = InternetHandler.sendPostDataToInternetUrl(params, Constant.URL_API_DOMAIN + Constant.API_CARD_COLLECT, context);
                    try {
                        // Only a JSON body whose result code equals the success constant marks the
                        // card sent; any other answer leaves status 1, so the next call retries
                        // it.
                        if (result != null && Constant.RESPONSE_CODE_SUCCESS.equals(new JSONObject(result).getString(Constant.RESULT_CODE))) {
                            ContentValues sent = new ContentValues();
                            sent.put(Constant.COLLECTION_STATUS, 0);
                            CallDBSQLMethod.UpdateDataBaseData(context, sent, Constant.DB_NAME_CARD_COLLECTION, Constant.TARGET_ID + " = ?", targetId);
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON or lacks the result code lands here; the card
                        // stays pending and the loop goes on.
                        Log.e("ParentActivity", e.toString());
                    }
                }
            }
        });
        updateThread.start();
    }

    public void loadImageToFile(ImageView imageView, String imageUrl, String path, String fileName) {
        // A new loader, with its own single background thread, is made for each image.
        new ImageToFileLoader().DisplayImage(imageUrl, imageView, null, path, fileName);
    }
}
