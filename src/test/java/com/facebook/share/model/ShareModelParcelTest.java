/*
 * Round-trips the share model classes through Parcel and checks that their builders copy state
 * rather than share it. written serialises a model and rewinds the parcel so that a CREATOR or
 * constructor reads it from the start. Where a test builds a model from a hand-written parcel, the
 * fields go in the order the class reads them.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ShareModelParcelTest {

    /**
     * A minimal concrete ShareContent, so the test can call its Parcel constructor.
     */
    static class LinkContent extends ShareContent<LinkContent, Object> {
        LinkContent(Parcel in) {
            super(in);
        }
    }

    private static Parcel written(Parcelable model) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Without rewinding, reading would start at the end of the written data.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void hashtagSurvivesAParcelAndTheBuilderCopiesIt() {
        ShareHashtag.ShareHashtagBuilder builder = new ShareHashtag.ShareHashtagBuilder().setHashtag("#allin");
        ShareHashtag hashtag = builder.build();
        // Changes made after build do not reach the built hashtag, and setShareHashtag(null)
        // leaves the builder's tag as #fold.
        builder.setHashtag("#fold").setShareHashtag(null);

        assertEquals("#allin", hashtag.getHashtag());
        assertEquals("#fold", builder.build().getHashtag());
        assertEquals("#allin", ShareHashtag.CREATOR.createFromParcel(written(hashtag)).getHashtag());
    }

    @Test
    public void openGraphObjectSurvivesAParcelAndTheBuilderCopiesIt() {
        ShareOpenGraphObject.ShareOpenGraphObjectBuilder builder = new ShareOpenGraphObject.ShareOpenGraphObjectBuilder()
                .setType("game.table").putString("title", "Final table");
        ShareOpenGraphObject table = builder.build();
        // Changing the builder after build leaves table's title as Final table.
        builder.putString("title", "Changed");

        ShareOpenGraphObject copy = ShareOpenGraphObject.CREATOR.createFromParcel(written(table));
        assertEquals("game.table", copy.getType());
        assertEquals("Final table", copy.getString("title"));
        // putAll copies every key and value of the parcelled copy into a fresh builder.
        ShareOpenGraphObject merged = new ShareOpenGraphObject.ShareOpenGraphObjectBuilder().putAll(copy).build();
        assertEquals(table.getKeys(), merged.getKeys());
        assertEquals("Final table", merged.getString("title"));
    }

    @Test
    public void photoSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        // Written in SharePhoto's read order: a null parcelable, the image URL, a byte and a
        // string; the photo is then written and read a second time.
        parcel.writeParcelable(null, 0);
        parcel.writeParcelable(Uri.parse("https://example.com/hand.png"), 0);
        parcel.writeByte((byte) 1);
        parcel.writeString("Royal flush");
        parcel.setDataPosition(0);

        SharePhoto photo = SharePhoto.CREATOR.createFromParcel(written(SharePhoto.CREATOR.createFromParcel(parcel)));

        assertEquals(Uri.parse("https://example.com/hand.png"), photo.getImageUrl());
    }

    @Test
    public void contentSurvivesAParcelWithOrWithoutAHashtag() {
        Parcel parcel = Parcel.obtain();
        // The content URL, a string list, three strings and a hashtag are read by the Parcel
        // constructor, then round-tripped once more through written.
        parcel.writeParcelable(Uri.parse("https://example.com/table"), 0);
        parcel.writeStringList(Collections.singletonList("friend"));
        parcel.writeString("place");
        parcel.writeString("page");
        parcel.writeString("ref");
        parcel.writeParcelable(new ShareHashtag.ShareHashtagBuilder().setHashtag("#poker").build(), 0);
        parcel.setDataPosition(0);

        LinkContent copy = new LinkContent(written(new LinkContent(parcel)));
        assertEquals(Uri.parse("https://example.com/table"), copy.getContentUrl());
        assertEquals("#poker", copy.getShareHashtag().getHashtag());

        Parcel bare = Parcel.obtain();
        bare.writeParcelable(null, 0);
        bare.writeStringList(Collections.<String>emptyList());
        for (int i = 0; i < 3; i++) {
            bare.writeString(null);
        }
        bare.writeParcelable(null, 0);
        bare.setDataPosition(0);
        // With nulls and an empty list, the content still yields a ShareHashtag object, whose tag
        // is null.
        assertNull(new LinkContent(bare).getShareHashtag().getHashtag());
    }
}
