/*
 * Photo media item holding a bitmap, image URL, user-generated flag and caption, parcelled after
 * the fields of ShareMedia.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings ("UnusedDeclaration")
public final class SharePhoto extends ShareMedia {
    private final Bitmap bitmap;
    private final Uri imageUrl;
    private final boolean userGenerated;
    private final String caption;

    public static final Parcelable.Creator<SharePhoto> CREATOR
            = new Parcelable.Creator<SharePhoto>() {
        public SharePhoto createFromParcel(Parcel in) {
            return new SharePhoto(in);
        }

        public SharePhoto[] newArray(int size) {
            return new SharePhoto[size];
        }
    };

    SharePhoto(Parcel in) {
        // The base fields come first, mirroring writeToParcel, which calls super before writing
        // its own.
        super(in);
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        imageUrl = in.readParcelable(Uri.class.getClassLoader());
        // Booleans travel as a byte: writeToParcel writes 1 or 0, and any nonzero byte reads as
        // true.
        userGenerated = (in.readByte() != 0);
        caption = in.readString();
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The bitmap is written into the parcel itself, so its pixel data travels with it.
        out.writeParcelable(bitmap, 0);
        out.writeParcelable(imageUrl, 0);
        out.writeByte((byte) (userGenerated ? 1 : 0));
        out.writeString(caption);
    }
}
