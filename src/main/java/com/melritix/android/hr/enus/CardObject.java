/*
 * Holds one card's display fields. A missing id, name, organization, email or country is replaced
 * with the localized data-preparing text, and checkPreparing reports whether any shown field still
 * holds that text. The note and the type are stored as given, null included, and only the note can
 * be changed later.
 */
package com.melritix.android.hr.enus;

import android.content.Context;

public class CardObject {
    private Context mContext;
    String id;
    String name;
    String organization;
    String email;
    String country;
    String note;
    boolean isCard;
    String type;

    public CardObject(Context context, String id, String name, String organization, String email, String country, String note, boolean isCard, String type) {
        this.mContext = context;
        this.id = dataCheck(id);
        this.name = dataCheck(name);
        this.organization = dataCheck(organization);
        this.email = dataCheck(email);
        this.country = dataCheck(country);
        this.note = note;
        this.isCard = isCard;
        this.type = type;
    }

    /**
     * Null or empty input becomes the placeholder. mContext must already be set, which the
     * constructor does before any call.
     */
    private String dataCheck(String dataString) {
        String result;
        if (dataString == null || dataString.length() <= 0) {
            result = mContext.getString(R.string.data_preparing);
        } else {
            result = dataString;
        }
        return result;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrganization() {
        return organization;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry() {
        return country;
    }

    public boolean checkPreparing() {
        String preparing = mContext.getString(R.string.data_preparing);
        // Uses contains, not equals, so a field that merely includes the placeholder also counts.
        // The id is not checked.
        return name.contains(preparing) || organization.contains(preparing) || email.contains(preparing) || country.contains(preparing);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getType() {
        return type;
    }
}
