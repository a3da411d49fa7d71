/*
 * Shows an event reminder dialog one second after the activity starts, filled from the Bundle
 * extra stored under Constant.DATA, while the device vibrates in a loop. If that extra is missing,
 * the activity finishes at once. Only the dialog's button or the activity pausing closes the
 * dialog. Both cancel it, which fires the dismiss listener that stops the vibration, and then
 * finish the activity.
 */
package com.melritix.android.hr.enus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class EventReminderActivity extends Activity {

	Dialog reminderDialog;
	LayoutInflater inflater;
	Handler handler = new Handler();
	Vibrator vib;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The runnable fires after 1000 ms. If onPause runs before then, reminderDialog is still
		// null, so onPause neither cancels nor finishes, and the dialog still appears afterwards.
		if (getIntent() != null && getIntent().getBundleExtra(Constant.DATA) != null)
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (inflater == null)
						inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					// The dialog, its views and its listeners are built only once per activity
					// instance.
					if (reminderDialog == null) {
						reminderDialog = new Dialog(EventReminderActivity.this);
						View dialogView = inflater.inflate(
								R.layout.dialog_event_reminder, null);
						Bundle data = getIntent().getBundleExtra(Constant.DATA);
						TextView title = dialogView
								.findViewById(R.id.title);
						title.setText(data.getString(Constant.EVENT_TITLE));
						TextView place = dialogView
								.findViewById(R.id.place);
						place.setText(data.getString(Constant.EVENT_PLACE));
						TextView time = dialogView
								.findViewById(R.id.time);
						// The time line is the first hint string, then the raw start-time value,
						// then the second hint string, joined with no spaces added.
						time.setText(getString(R.string.event_reminder_time_hint_1)
								+ data.getString(Constant.EVENT_START_TIME)
								+ getString(R.string.event_reminder_time_hint_2));

						Button positiveBtn = dialogView
								.findViewById(R.id.positive);
						positiveBtn
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										if (reminderDialog != null)
											reminderDialog.cancel();

										finish();
									}
								});
						reminderDialog
								.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(
											DialogInterface dialog) {
										// stop the reminder vibration when the dialog goes away
										if (vib != null)
											vib.cancel();
									}
								});
						// This must come before setContentView, because a Dialog rejects feature
						// requests once content has been added.
						reminderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						reminderDialog.setContentView(dialogView);
						// Back presses and outside touches no longer close the dialog, so only the
						// button or onPause stops the vibration.
						reminderDialog.setCancelable(false);
					}

					vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					// The pattern waits 0 ms, vibrates 3000 ms, then pauses 1000 ms. With repeat
					// index 0 it cycles every 4 seconds.
					long[] pattern = { 0, 3000, 1000 };

					// repeat the pattern until cancelled
					vib.vibrate(pattern, 0);
					reminderDialog.show();
				}
			}, 1000);

		else
			finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (reminderDialog != null) {
			// cancel() dismisses the dialog, so the dismiss listener stops the vibration before
			// the activity finishes.
			reminderDialog.cancel();
			finish();
		}
	}
}
