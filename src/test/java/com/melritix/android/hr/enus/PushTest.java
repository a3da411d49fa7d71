/*
 * Drives the push path. A MESSAGING_EVENT intent delivered to FireBaseMessageService must be
 * stored, vibrate the phone, post a notification, set the launcher badge and send an update
 * broadcast. A repeated id, a missing title or another action must store and broadcast nothing. A
 * token refresh must post the token to AppTestBase's server under the device id. deliver waits for
 * the service's executor, so each check sees finished work.
 */
package com.melritix.android.hr.enus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {

    /**
     * Builds the extras of a message. A null title leaves that extra out, giving the incomplete
     * case.
     */
    static Intent message(String action, String id, String title) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")
                .putExtra("action", action).putExtra("id", id).putExtra("content", "Hall 2 opens at 9")
                .putExtra("date", "2018-03-27").putExtra("text", "news");
        return title == null ? intent : intent.putExtra("title", title);
    }

    /** Delivers the message as FCM does and waits for the service's worker to finish with it. */
    static void deliver(Intent message) throws Exception {
        // The stub's onStartCommand turns the intent's extras into a RemoteMessage for
        // onMessageReceived.
        FireBaseMessageService service = Robolectric.buildService(FireBaseMessageService.class, message).create().startCommand(0, 1).get();
        // Shutting the executor down and waiting lets queued handling finish. The wait returns
        // quietly after ten seconds, even if work is still running.
        service.mExecutor.shutdown();
        service.mExecutor.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void pushMessageIsStoredNotifiedBadgedAndBroadcast() throws Exception {
        // a launcher that shows badges, as on a phone
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.launcher";
        home.activityInfo.name = "com.launcher.Home";
        // Registers one home activity for both the home intent and the badge-count intent, so the
        // badge library has a launcher to address.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), home);

        deliver(message("MESSAGE_STATUS.HR2018", "7", "Welcome"));

        assertEquals(1, CallDBSQLMethod.getPushNotificationList(context).size());
        // 1000 ms is the vibration length the service must use.
        assertEquals(1000, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The service must post the notification with id 0.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(context.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals("Welcome", shadowOf(notification).getContentText().toString());
        boolean badged = false;
        for (Intent sent : broadcasts()) {
            // Other broadcasts are sent too, so any one with badge_count 1 is enough. The count is
            // 1 because PushNotificationBadger counts the single stored message.
            badged |= sent.getIntExtra("badge_count", -1) == 1;
        }
        assertTrue(badged);
        // The app's own update broadcast must be the last one sent.
        assertEquals("action_push_notification_update", broadcasts().get(broadcasts().size() - 1).getAction());

        // The notification's pending intent, opened as a tap would open it, must show the stored
        // title, date and content.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        PushNotificationContent content = Robolectric.buildActivity(PushNotificationContent.class, tap).setup().get();
        assertEquals("Welcome", ((TextView) content.findViewById(R.id.title)).getText().toString());
        assertEquals("2018-03-27", ((TextView) content.findViewById(R.id.date)).getText().toString());
        assertEquals("Hall 2 opens at 9", ((TextView) content.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void repeatedIncompleteOrForeignMessagesStoreNothing() throws Exception {
        deliver(message("MESSAGE_STATUS.HR2018", "7", "Welcome"));
        // Broadcasts so far, so the messages that follow can be shown to add none.
        int sent = broadcasts().size();
        // Same id 7 with a new title: the title stored first must stay.
        deliver(message("MESSAGE_STATUS.HR2018", "7", "Welcome again"));
        // No title, then a different action: neither may add a row.
        deliver(message("MESSAGE_STATUS.HR2018", "8", null));
        deliver(message("OTHER.HR2018", "9", "Elsewhere"));
        assertEquals(1, CallDBSQLMethod.getPushNotificationList(context).size());
        assertEquals("Welcome", CallDBSQLMethod.getPushNotificationList(context).get(0).getTitle());
        assertEquals(sent, broadcasts().size());
    }

    @Test
    public void tokenRefreshPostsTheTokenToThePushServer() throws Exception {
        // The token is sent under this device id, so it is set on the shadow telephony manager.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Robolectric.buildService(FireBaseTokenService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // The post runs off the main thread, so the test waits until the server's tokens map has
        // the entry.
        waitFor(() -> server.tokens.containsKey("356938035643809"));
        // After the first call the stub's getToken returns the same stored value, so it equals
        // what was sent.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.tokens.get("356938035643809"));
    }
}
