/*
 * Holds one row of the push notification table (id, title, content and date), set once by the
 * constructor and read through the getters.
 */
package com.melritix.android.hr.enus;

/**
 * One stored push message.
 */
public class PushNotification {
    private int id;
    private String title;
    private String content;
    private String date;

    public PushNotification(int id, String title, String content, String date) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
