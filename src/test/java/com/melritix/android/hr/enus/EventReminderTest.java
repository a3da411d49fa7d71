/*
 * Tests the event reminder path. A broadcast carrying an event bundle starts
 * EventReminderActivity, whose dialog shows the title, place and start time and keeps the phone
 * vibrating until OK is pressed. A boot broadcast sets the repeating alarm again, and the activity
 * finishes at once when started with no data. Work done off the main thread is awaited with
 * waitFor from AppTestBase.
 */
package com.melritix.android.hr.enus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class EventReminderTest extends AppTestBase {

    @Test
    public void reminderBroadcastShowsTheEventDialogAndVibratesUntilOk() throws Exception {
        Bundle data = new Bundle();
        data.putString("event_title", "Opening ceremony");
        data.putString("event_place", "Hall 1");
        data.putString("event_start_time", "10:00");
        // The bundle goes in under the extra key "data", and the receiver must start the reminder
        // screen, which Robolectric records as the next started activity.
        new EventReminder().onReceive(context, new Intent("event").putExtra("data", data));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EventReminderActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built with the intent the receiver started, so it reads the same extras.
        EventReminderActivity reminder = Robolectric.buildActivity(EventReminderActivity.class, started).setup().get();
        // The dialog may be shown from posted work, so the main looper is run until one exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Opening ceremony", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Hall 1", ((TextView) dialog.findViewById(R.id.place)).getText().toString());
        // The time line is the two hint strings around the raw start time, for example hint_1 +
        // "10:00" + hint_2.
        assertEquals(context.getString(R.string.event_reminder_time_hint_1) + "10:00" + context.getString(R.string.event_reminder_time_hint_2),
                ((TextView) dialog.findViewById(R.id.time)).getText().toString());
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        dialog.findViewById(R.id.positive).performClick();
        // Runs the work posted by the click before the dialog, vibrator and activity are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void bootSetsTheAlarmAgainAndAReminderWithoutDataFinishes() {
        new EventReminder().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A positive interval shows that the alarm set on boot repeats.
        assertTrue(shadowOf(alarmManager).getNextScheduledAlarm().getIntervalMs() > 0);
        assertTrue(EventReminder.checkIsSetAlarm(context));

        // Started with no intent extras at all, the reminder activity must finish during setup.
        assertTrue(Robolectric.buildActivity(EventReminderActivity.class).setup().get().isFinishing());
    }
}
