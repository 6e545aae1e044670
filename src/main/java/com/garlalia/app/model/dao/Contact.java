/*
 * Contact entry with name, phone, image and user id strings plus a selected flag toggled through
 * setSelected; it implements Parcelable.
 */
package com.garlalia.app.model.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class Contact implements Parcelable {
    String user_id = "";
    String name = "", image = "", phone = "";
    private boolean isSelected = false;

    /**
     * The argument order is name, phone, image, user_id, unlike the field order. User id and image
     * have no setters, so this constructor is the only public way to set them.
     */
    public Contact(String name, String phone, String image, String user_id) {
        this.name = name;
        this.phone = phone;
        this.image = image;
        this.user_id = user_id;
    }

    public Contact() {

    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getImage() {
        // A null image maps to an empty string; the other getters return their fields unchanged,
        // null included.
        if (image == null) {
            return "";
        }
        return image;
    }

    ;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserID() {
        return user_id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

    }
}
