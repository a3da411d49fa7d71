/*
 * Fills the title, date and content views from the stored message whose id matches the
 * notification's extra.
 */
package com.melritix.android.hr.enus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the stored push message whose id the notification hands on in the "id" extra.
 */
public class PushNotificationContent extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification_content);

        // Defaults to -1 when the extra is absent; with no matching id, the views keep their
        // layout text.
        int id = getIntent().getIntExtra(Constant.PUSH_NOTIFICATION_ID, -1);
        // Ids are the table's primary key, so at most one message matches.
        for (PushNotification pn : CallDBSQLMethod.getPushNotificationList(this)) {
            if (pn.getId() == id) {
                ((TextView) findViewById(R.id.title)).setText(pn.getTitle());
                ((TextView) findViewById(R.id.date)).setText(pn.getDate());
                ((TextView) findViewById(R.id.content)).setText(pn.getContent());
            }
        }
    }
}
