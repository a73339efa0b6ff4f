/*
 * Stand-in for the Facebook share SDK's base type of its share models: a Parcelable.
 */
package com.facebook.share.model;

import android.os.Parcelable;

public interface ShareModel extends Parcelable {
}
