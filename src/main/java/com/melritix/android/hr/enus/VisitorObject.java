package com.melritix.android.hr.enus;

/**
 * The signed-in visitor, as kept in the local visitor table.
 */
public class VisitorObject {
    private int id;
    private String email;

    public VisitorObject(int id, String email) {
        this.id = id;
        this.email = email;
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
