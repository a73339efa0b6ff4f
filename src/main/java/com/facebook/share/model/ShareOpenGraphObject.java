/*
 * Open Graph object stored as a value container whose type lives under the og:type key; parcelling
 * and value storage come from the base class, and the builder adds type setting and copying from
 * another object or a parcel.
 */
package com.facebook.share.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("UnusedDeclaration")
public final class ShareOpenGraphObject extends ShareOpenGraphValueContainer<ShareOpenGraphObject, ShareOpenGraphObject.ShareOpenGraphObjectBuilder> {
    public static final Parcelable.Creator<ShareOpenGraphObject> CREATOR
            = new Parcelable.Creator<ShareOpenGraphObject>() {
        public ShareOpenGraphObject createFromParcel(Parcel in) {
            return new ShareOpenGraphObject(in);
        }

        public ShareOpenGraphObject[] newArray(int size) {
            return new ShareOpenGraphObject[size];
        }
    };

    private ShareOpenGraphObject(ShareOpenGraphObjectBuilder builder) {
        super(builder);
    }

    ShareOpenGraphObject(Parcel in) {
        super(in);
    }

    /**
     * Null when og:type is absent or not a string.
     */
    public String getType() {
        return this.getString("og:type");
    }

    public static final class ShareOpenGraphObjectBuilder extends ShareOpenGraphValueContainer.ShareOpenGraphValueContainerBuilder<ShareOpenGraphObject, ShareOpenGraphObjectBuilder> {
        public ShareOpenGraphObjectBuilder() {
            super();
        }

        public ShareOpenGraphObjectBuilder setType(String type) {
            this.putString("og:type", type);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(this);
        }

        @Override
        public ShareOpenGraphObjectBuilder putAll(ShareOpenGraphObject objectToCopy) {
            // A null source leaves the builder as it is; otherwise every value is merged in, then
            // og:type is put again from the source's getType.
            return objectToCopy != null
                    ? super.putAll(objectToCopy).setType(objectToCopy.getType())
                    : this;
        }

        /**
         * Reads a nested object written with writeParcelable and merges it through putAll.
         */
        ShareOpenGraphObjectBuilder readFrom(Parcel in) {
            return this.putAll(
                    in.<ShareOpenGraphObject>readParcelable(ShareOpenGraphObject.class.getClassLoader())
            );
        }
    }
}
