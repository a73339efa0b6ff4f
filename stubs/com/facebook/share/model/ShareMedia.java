/*
 * Stand-in for the Facebook share SDK's base class of shared media. It holds nothing of its own,
 * so its part of a Parcel is empty.
 */
package com.facebook.share.model;

import android.os.Parcel;

public abstract class ShareMedia implements ShareModel {

    protected ShareMedia(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
