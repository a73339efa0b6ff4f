/*
 * Abstract base for shareable content that parcels its URL, people IDs, place, page, ref and
 * hashtag; the parcel constructor must read in exactly the order writeToParcel writes.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings ("UnusedDeclaration")
public abstract class ShareContent<P extends ShareContent, E> implements ShareModel {
    private final Uri contentUrl;
    private final List<String> peopleIds;
    private final String placeId;
    private final String pageId;
    private final String ref;
    private final ShareHashtag shareHashtag;

    protected ShareContent(Parcel in) {
        contentUrl = in.readParcelable(Uri.class.getClassLoader());
        // An empty people list comes back as null, otherwise as an unmodifiable list.
        peopleIds = readPeopleIds(in);
        placeId = in.readString();
        pageId = in.readString();
        ref = in.readString();
        // Through the builder, a null nested hashtag still yields a ShareHashtag object, with a
        // null hashtag string.
        shareHashtag = new ShareHashtag.ShareHashtagBuilder()
                .readFrom(in)
                .build();
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(contentUrl, 0);
        out.writeStringList(peopleIds);
        out.writeString(placeId);
        out.writeString(pageId);
        out.writeString(ref);
        // Written as a nested parcelable so ShareHashtagBuilder.readFrom can read it back with
        // readParcelable.
        out.writeParcelable(shareHashtag, 0);
    }

    private List<String> readPeopleIds(Parcel in) {
        List<String> ids = new ArrayList<String>();
        in.readStringList(ids);
        return ids.size() == 0 ? null : Collections.unmodifiableList(ids);
    }
}
