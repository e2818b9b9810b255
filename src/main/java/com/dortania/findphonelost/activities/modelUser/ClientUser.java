/*
 * Holds one tracked user's profile, address, battery, position, phone number and token, all as
 * strings, in a shape the Firebase Realtime Database can map. It has public fields, getters and
 * setters, and a public no-argument constructor. Because of @IgnoreExtraProperties, stored keys
 * with no matching property are skipped when a record is read.
 */
package com.dortania.findphonelost.activities.modelUser;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class ClientUser {


    public String uSername;
    public String mAdress;
    public String userphotourl;
    public String battery;
    /**
     * Coordinates are kept as text, so callers must parse them before building a map position.
     */
    public String fLatitude;
    public String fLongitude;
    public String phonenumber;
    /**
     * Neither constructor sets this field, so it stays null unless setReciever_dtoekn is called.
     */
    public String reciever_dtoekn;


    public String getReciever_dtoekn() {
        return reciever_dtoekn;
    }

    public void setReciever_dtoekn(String reciever_dtoekn) {
        this.reciever_dtoekn = reciever_dtoekn;
    }


    public String getuSername() {
        return uSername;
    }

    public void setuSername(String uSername) {
        this.uSername = uSername;
    }

    public String getUserphotourl() {
        return userphotourl;
    }

    public void setUserphotourl(String userphotourl) {
        this.userphotourl = userphotourl;
    }


    public String getfLatitude() {
        return fLatitude;
    }

    public void setfLatitude(String fLatitude) {
        this.fLatitude = fLatitude;
    }

    public String getfLongitude() {
        return fLongitude;
    }

    public void setfLongitude(String fLongitude) {
        this.fLongitude = fLongitude;
    }


    /**
     * Firebase needs this constructor to create an instance before it fills the properties from a
     * snapshot.
     */
    public ClientUser() {
    }
    public String getmAdress() {
        return mAdress;
    }

    public void setmAdress(String mAdress) {
        this.mAdress = mAdress;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }



    /**
     * The address comes first here, unlike the field order, so callers must match this order.
     * phonenumber and reciever_dtoekn are left null.
     */
    public ClientUser(String mAdress, String uSername, String userphotourl,String battery,String fLatitude,String fLongitude) {

        this.mAdress = mAdress;
        this.uSername=uSername;
        this.userphotourl=userphotourl;
        this.battery=battery;
        this.fLatitude=fLatitude;
        this.fLongitude=fLongitude;
    }


}
