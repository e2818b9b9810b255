/*
 * Holds a fuller user record for the Firebase Realtime Database. Beyond the tracking fields it
 * adds nickname, profession, gender, device token, status, a date and a creation map. Its fields
 * are package-private, so Firebase reaches them only through the public getter and setter pairs,
 * and the stored key names follow those accessors. @IgnoreExtraProperties lets stored keys with no
 * matching accessor be skipped on read. Each constructor fills only part of the record, and the
 * rest stays null until a setter runs.
 */
package com.dortania.findphonelost.activities.modelUser;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Map;

@IgnoreExtraProperties
public class DataSaverUser {

    String Nick_Name;
    String User_Profession;
    String User_Gender;
    String uSername;
    String userphotourl;
    String battery;
    String fLatitude;
    String fLongitude;
    String DeviceToken;
    String UserStatus;
    /**
     * Private like its neighbours in effect, and reached through getDate and setDate.
     */
    private String date;
    /**
     * A string-to-string map, set only through setUserCreatedAt. No constructor fills it.
     */
    Map<String, String> UserCreatedAt;
    String mAdress;
    String phonenumber;


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUserCreatedAt(Map<String, String> userCreatedAt) {
        UserCreatedAt = userCreatedAt;
    }

    public Map<String, String> getUserCreatedAt() {
        return UserCreatedAt;
    }


    public String getUserStatus() {
        return UserStatus;
    }
    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setUserStatus(String userStatus) {
        UserStatus = userStatus;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }



    public String getNick_Name() {
        return Nick_Name;
    }

    public String getUser_Profession() {
        return User_Profession;
    }

    public String getUser_Gender() {
        return User_Gender;
    }

    public void setNick_Name(String nick_Name) {
        Nick_Name = nick_Name;
    }

    public void setUser_Profession(String user_Profession) {
        User_Profession = user_Profession;
    }

    public void setUser_Gender(String user_Gender) {
        User_Gender = user_Gender;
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
     * The no-argument constructor Firebase uses before it applies the stored values through the
     * setters.
     */
    public DataSaverUser() {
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
     * Only the device token is filled, so a record built this way carries no name, photo, position
     * or battery.
     */
    public DataSaverUser(String deviceToken) {

        this.DeviceToken = deviceToken;

    }

    /**
     * Fills the tracking fields and the token. The address, phone number, profile fields, status,
     * date and creation map stay null.
     */
    public DataSaverUser(String uSername, String userphotourl, String battery, String fLatitude, String fLongitude,String deviceToken) {

        this.uSername=uSername;
        this.userphotourl=userphotourl;
        this.battery=battery;
        this.fLatitude=fLatitude;
        this.fLongitude=fLongitude;
        this.DeviceToken = deviceToken;
    }


}
