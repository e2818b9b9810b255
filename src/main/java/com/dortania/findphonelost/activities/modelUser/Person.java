/*
 * Wraps a user as a map cluster item, with a name, a profile photo URL and a LatLng position. The
 * clustering code reads getPosition to place the item. getTitle and getSnippet return null.
 */
package com.dortania.findphonelost.activities.modelUser;

import com.dortania.findphonelost.activities.clustering.ClusterItem;
import com.google.android.gms.maps.model.LatLng;

public class Person implements ClusterItem {

    public String name;
    public String profilePhoto;

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    /**
     * Set by the three-argument constructor or setmPosition. A Person made with the empty
     * constructor has a null position until one of these sets it.
     */
    private LatLng mPosition;

    public void setmPosition(LatLng mPosition) {
        this.mPosition = mPosition;
    }

    public Person() {
    }

    public Person(LatLng position, String name, String profilePhoto) {
        this.name = name;
        this.profilePhoto = profilePhoto;
        mPosition = position;

    }

    /**
     * The clustering code places the item with this value, so it must be set before the item is
     * added.
     */
    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public LatLng setPosition(){ return mPosition;}

    @Override
    public String getTitle() {
        return null;
    }
    public String setTitle(String name) {
        this.name = name;
        return null;
    }

    public String getProfilePhoto()
    {
        return profilePhoto;
    }








    @Override
    public String getSnippet() {
        return null;
    }

}
