/*
 * Plain holder for one contact: its local database id, name, phone number and a presence flag. The
 * two-argument constructor is for contacts not yet stored, and the three-argument one for rows
 * read back with their id. The id stays 0 until it is set.
 */
package com.dortania.findphonelost.activities.databasepackage;

public class Model {

    private int id_contact;
    private String user_name,phoneNumaber;

    /**
     * This flag is public and also reachable through setActive and isActive; DatabaseHandler never
     * stores it.
     */
    public boolean IsActive;


    public void setActive(boolean active) {
        IsActive = active;
    }

    public boolean isActive(){
        return IsActive;

    }

    public String getPhoneNumaber() {
        return phoneNumaber;
    }

    public void setPhoneNumaber(String phoneNumaber) {
        this.phoneNumaber = phoneNumaber;
    }

    public Model() {
    }

    public Model(String user_name, String phoneNumaber) {
        this.user_name = user_name;
        this.phoneNumaber = phoneNumaber;
    }

    public Model(int id_contact, String user_name, String phoneNumaber) {

        this.id_contact = id_contact;
        this.user_name = user_name;
        this.phoneNumaber = phoneNumaber;
    }

    public int getId_contact() {
        return id_contact;
    }

    public void setId_contact(int id_contact) {
        this.id_contact = id_contact;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
