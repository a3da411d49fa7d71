package com.melritix.android.hr.enus;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushNotificationBadger {

    /**
     * Sets the home screen badge to the number of stored push messages.
     */
    public static void updateAppNotificationCount(Context context) {
        ShortcutBadger.applyCount(context, CallDBSQLMethod.getPushNotificationList(context).size());
    }
}
