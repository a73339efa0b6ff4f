/*
 * Parcelable model of one hashtag string, made through its builder, from a parcel, or by copying
 * another instance.
 */
package com.facebook.share.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("UnusedDeclaration")
public class ShareHashtag implements ShareModel {
    private final String hashtag;

    /**
     * Parcel.readParcelable finds this creator to rebuild instances, reading the one string
     * writeToParcel writes.
     */
    public static final Parcelable.Creator<ShareHashtag> CREATOR
            = new Parcelable.Creator<ShareHashtag>() {
        public ShareHashtag createFromParcel(Parcel in) {
            return new ShareHashtag(in);
        }

        public ShareHashtag[] newArray(int size) {
            return new ShareHashtag[size];
        }
    };

    private ShareHashtag(ShareHashtagBuilder builder) {
        hashtag = builder.hashtag;
    }

    ShareHashtag(Parcel in) {
        hashtag = in.readString();
    }

    public String getHashtag() {
        return hashtag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(hashtag);
    }

    public static class ShareHashtagBuilder {
        private String hashtag;

        public ShareHashtagBuilder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        /**
         * A null model leaves the builder unchanged, so the hashtag stays at its earlier value,
         * null if never set.
         */
        public ShareHashtagBuilder setShareHashtag(ShareHashtag model) {
            if (model != null) {
                setHashtag(model.getHashtag());
            }
            return this;
        }

        /**
         * Reads a nested ShareHashtag written with writeParcelable and copies its string; a null
         * entry changes nothing.
         */
        ShareHashtagBuilder readFrom(Parcel in) {
            return setShareHashtag(in.readParcelable(ShareHashtag.class.getClassLoader()));
        }

        public ShareHashtag build() {
            return new ShareHashtag(this);
        }
    }
}
