/*
 * Handles Firebase push messages whose data payload has action "MESSAGE_STATUS.HR2018". The data
 * map becomes a JSON string carried in an Intent to handleMessage. handleMessage checks for the
 * required fields and queues the rest on a single worker thread. That thread skips any id already
 * stored; otherwise it saves the row, vibrates once, posts a system notification that opens
 * PushNotificationContent, updates the home badge and sends a broadcast. Messages with no data,
 * another action or missing fields end with a log line.
 */
package com.melritix.android.hr.enus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class FireBaseMessageService extends FirebaseMessagingService {

    final String TAG = "FireBaseMessageService";
    /**
     * With a single worker thread, the duplicate check and the insert for one message finish
     * before the next message's check starts. This holds for messages handled by this service
     * instance.
     */
    ExecutorService mExecutor;

    public FireBaseMessageService() {
        // The executor is created in the constructor, so it exists before the first
        // onMessageReceived call.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Messages already queued still run; the worker thread ends after them.
        mExecutor.shutdown();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        try {
            //Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {

                Map<String, String> map = remoteMessage.getData();
                // JSONObject(Map) copies each entry as a string value, so "id" arrives as text.
                // getInt later parses it, turning "42" into 42.
                JSONObject jo = new JSONObject(map);

                if (map.containsKey("action")) {

                    // Only this exact action value is handled. Messages with any other action are
                    // dropped without a log line.
                    if (map.get("action").equals("MESSAGE_STATUS.HR2018")) {

                        // This Intent is never sent. It only carries the JSON string into
                        // handleMessage.
                        Intent in = new Intent("MESSAGE_RECEIVER.HR2018");
                        in.putExtra(Constant.DATA, jo.toString());
                        handleMessage(in, getApplicationContext());
                    }
                }
            }

        } catch (Exception e) {
            // Any exception raised while reading the payload is printed here, and the message is
            // dropped.
            e.printStackTrace();
        }
    }

    private void handleMessage(Intent intent, final Context context) {
        try {
            // Extract the payload from the message
            String jsonString = intent.getStringExtra(Constant.DATA);
            if (Utils.isValidJSONObject(jsonString)) {
                JSONObject jsonObj = new JSONObject(jsonString);
                // A payload missing any of these four keys, or holding JSON null for one of them,
                // is logged and dropped.
                if (jsonObj.isNull("text") || jsonObj.isNull("title") || jsonObj.isNull("content") || jsonObj.isNull("date")) {
                    Log.d(TAG, "lack data for chat receive");
                } else {
                    // "id" is not part of the check above. If it is absent or not numeric, getInt
                    // throws, the catch below logs it, and nothing is queued.
                    final int id = jsonObj.getInt("id");
                    final String title = jsonObj.getString("title");
                    final String content = jsonObj.getString("content");
                    final String date = jsonObj.getString("date");

                    // The values are read on the calling thread and captured as finals. Database,
                    // vibration and notification work all run on the executor.
                    mExecutor.execute(new Runnable() {

                        @Override
                        public void run() {

                            boolean needSaveNotification = true;
                            // get all push notification to check duplicate
                            ArrayList<PushNotification> pushNotificationList = CallDBSQLMethod.getPushNotificationList(context);
                            if (pushNotificationList != null && pushNotificationList.size() > 0) {
                                // This is a linear scan over every stored notification. If id 42
                                // is already stored, a resent id 42 causes no save, vibration,
                                // notification or broadcast.
                                for (PushNotification pn : pushNotificationList) {
                                    if (pn.getId() == id) {
                                        needSaveNotification = false;
                                        break;
                                    }
                                }
                            }

                            if (needSaveNotification) {
                                // save to db
                                ContentValues cv = new ContentValues();
                                cv.put(Constant.PUSH_NOTIFICATION_ID, id);
                                cv.put(Constant.PUSH_NOTIFICATION_TITLE, title);
                                cv.put(Constant.PUSH_NOTIFICATION_CONTENT, content);
                                cv.put(Constant.PUSH_NOTIFICATION_DATE, date);
                                // The row is written before the badge update and the broadcast
                                // run, so both run after the new row exists.
                                CallDBSQLMethod.InsertDataBaseData(context, Constant.DB_NAME_PUSH_NOTIFICATION, cv);

                                // make vibrator
                                Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                // The device vibrates once for 1000 ms per newly saved message.
                                vib.vibrate(1000);

                                // start global notification
                                startNotification(context, title, id);

                                // update home badger number
                                PushNotificationBadger.updateAppNotificationCount(context);

                                // send notification broadcast
                                Intent in = new Intent(Constant.ACTION_PUSH_NOTIFICATION_UPDATE);
                                // The broadcast carries no extras, so it only tells receivers that
                                // the stored list has changed.
                                context.sendBroadcast(in);
                            }
                        }
                    });
                }
            } else {
                Log.d(TAG, "no valid json for chat receive");
            }
        } catch (Exception e) {
            Log.d(TAG, "JSONException: " + e.getMessage());
        }
    }

    private void startNotification(Context context, String title, int id) {
        // With a null title, no system notification is posted at all, although the row was already
        // saved.
        if (title != null) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // From API 26 a notification must name a channel. Creating "my_channel_01" again on
            // each message is allowed and does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "my_channel_01";
                CharSequence name = "HR2018";
                int importance = NotificationManager.IMPORTANCE_HIGH;


                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                mNotificationManager.createNotificationChannel(mChannel);

                Notification.Builder mBuilder =
                        new Notification.Builder(context);
                mBuilder.setContentTitle(context.getString(R.string.app_name))
                        .setContentText(title)
                        .setSmallIcon(R.drawable.icon_message)
                        .setChannelId(CHANNEL_ID);
                Intent mIntent = new Intent(context,
                        PushNotificationContent.class);
                mIntent.putExtra(Constant.PUSH_NOTIFICATION_ID, id);
                // If PushNotificationContent is already on top, that instance is reused. If it
                // sits lower in the task, the activities above it are cleared.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Every notification uses request code 0 with FLAG_CANCEL_CURRENT. Each new
                // PendingIntent therefore cancels the previous one, and only the latest id extra
                // is delivered.
                PendingIntent resumeIntent = PendingIntent.getActivity(context,
                        0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentIntent(resumeIntent);

                Notification n = mBuilder.build();
                // The LED blinks blue, 1000 ms on and 1000 ms off. FLAG_AUTO_CANCEL removes the
                // notification when it is tapped.
                n.ledOffMS = 1000;
                n.ledOnMS = 1000;
                n.ledARGB = Color.BLUE;
                n.flags |= Notification.FLAG_AUTO_CANCEL;
                n.flags |= Notification.FLAG_SHOW_LIGHTS;

                // Both branches notify with id 0, so each new message replaces the notification
                // already shown instead of adding another.
                mNotificationManager.notify(0, n);
            } else {

                // Before API 26 there are no channels, so this builder sets none. The rest matches
                // the branch above.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context);
                mBuilder.setContentTitle(context.getString(R.string.app_name))
                        .setContentText(title)
                        .setSmallIcon(R.drawable.icon_message);
                Intent mIntent = new Intent(context,
                        PushNotificationContent.class);
                mIntent.putExtra(Constant.PUSH_NOTIFICATION_ID, id);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent resumeIntent = PendingIntent.getActivity(context,
                        0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentIntent(resumeIntent);

                Notification n = mBuilder.build();
                n.ledOffMS = 1000;
                n.ledOnMS = 1000;
                n.ledARGB = Color.BLUE;
                n.flags |= Notification.FLAG_AUTO_CANCEL;
                n.flags |= Notification.FLAG_SHOW_LIGHTS;
                mNotificationManager.notify(0, n);
            }
        }
    }
}
