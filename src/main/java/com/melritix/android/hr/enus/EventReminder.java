/*
 * Keeps a daily repeating alarm scheduled and, when that alarm fires, opens EventReminderActivity.
 * A boot broadcast leads to startAlarm, which schedules only when no matching PendingIntent
 * exists. Every other broadcast is treated as the alarm and starts the activity with whatever
 * bundle it carries under DATA. setAlarm, cancelAlarm and checkIsSetAlarm all build the same
 * intent with request code 0, so they refer to one shared schedule.
 */
package com.melritix.android.hr.enus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

public class EventReminder extends BroadcastReceiver {
    private static final String TAG = "EventReminder";

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            startAlarm(context);
        } else {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the activity is started. It is
            // released once startActivity returns.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
            wl.acquire();

            Bundle mBundle = intent.getBundleExtra(Constant.DATA);
            Intent pushIntent = new Intent(context, EventReminderActivity.class);
            pushIntent.putExtra(Constant.DATA, mBundle);
            // NEW_TASK is required when an activity is started from a receiver's context.
            pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(pushIntent);

            Log.d(TAG, "alarmRunning");

            wl.release();
        }
    }

    public static void setAlarm(Context context, int time) {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, EventReminder.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // time is in seconds and is multiplied by 1000 in int arithmetic, so it overflows above
        // 2,147,483 seconds. startAlarm passes 86400, which gives 86,400,000 ms. The first firing
        // is due immediately.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), time * 1000, pi);
    }

    public static void cancelAlarm(Context context) {
        // 取消排程
        Intent intent = new Intent(context, EventReminder.class);
        // FLAG_UPDATE_CURRENT creates the PendingIntent if none exists. cancel matches it by the
        // same intent and request code.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);

    }

    public static boolean checkIsSetAlarm(Context context) {
        Intent intent = new Intent(context, EventReminder.class);
        // FLAG_NO_CREATE returns null instead of creating one, so this call only tests whether a
        // matching PendingIntent exists.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null;
    }

    public static void startAlarm(Context context){
        boolean isAlarm = checkIsSetAlarm(context);
        // An existing schedule is left as it is. Only a missing one is set again, repeating daily.
        if(!isAlarm){
            cancelAlarm(context);
            setAlarm(context, (int) (AlarmManager.INTERVAL_DAY / 1000));
        }
    }
}
