/*
 * Holds the single field of a friend request entry. Firebase reads and writes it through the
 * no-argument constructor and the getter and setter pair, whose names map to the request_type key.
 */
package com.dortania.findphonelost.activities.modelUser;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Firebase database model of one friend_requests/<me>/<other> entry. request_type is "received"
 * or "sent".
 */
@IgnoreExtraProperties
public class Requests {

    private String request_type;

    /**
     * Firebase needs this no-argument constructor to create instances from database snapshots.
     */
    public Requests() {
    }

    public Requests(String request_type) {
        this.request_type = request_type;
    }

    public String getRequest_type() {
        return request_type;
    }

    public void setRequest_type(String request_type) {
        this.request_type = request_type;
    }
}
