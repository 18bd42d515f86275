/*
 * Holds a phone contact's name, number and photo URI, each with a getter and setter; every field
 * starts null because the constructor sets nothing.
 */
package com.cytalor.insights.forfb;

import android.net.Uri;

/**
 * A phone contact of the WhatsApp tab.
 */
public class Contact {
    private String name;
    private String number;
    private Uri photoUri;
    /**
     * It can only be set: no getter reads it back.
     */
    private String thumbnailPath;

    public Contact() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
