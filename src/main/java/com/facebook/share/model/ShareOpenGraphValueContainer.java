/*
 * Key-value model backed by a Bundle: the builder collects values, each built container takes its
 * own clone of them, and the whole bundle goes into a parcel as one entry.
 */
package com.facebook.share.model;

import android.os.Bundle;
import android.os.Parcel;

import java.util.Set;

@SuppressWarnings("UnusedDeclaration")
public abstract class ShareOpenGraphValueContainer<P extends ShareOpenGraphValueContainer, E extends ShareOpenGraphValueContainer.ShareOpenGraphValueContainerBuilder> implements ShareModel {
    private final Bundle values;

    public abstract static class ShareOpenGraphValueContainerBuilder<P extends ShareOpenGraphValueContainer, E extends ShareOpenGraphValueContainerBuilder> {

        private Bundle values = new Bundle();

        public ShareOpenGraphValueContainerBuilder() {
        }

        public E putString(String key, String value) {
            values.putString(key, value);
            // The unchecked cast lets subclass builders chain calls and holds when E is the
            // builder's own type.
            return (E) this;
        }

        public E putAll(P model) {
            if (model != null) {
                // Keys already present are overwritten by the model's values.
                values.putAll(model.getValues());
            }

            return (E) this;
        }
    }

    protected ShareOpenGraphValueContainer(ShareOpenGraphValueContainerBuilder<P, E> builder) {
        // Cloning the builder's bundle keeps later builder calls from changing this container;
        // Bundle.clone is shallow, so the value objects themselves are shared.
        values = (Bundle) builder.values.clone();
    }

    ShareOpenGraphValueContainer(Parcel in) {
        values = in.readBundle(ShareOpenGraphValueContainerBuilder.class.getClassLoader());
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        return values.getString(key);
    }

    public Bundle getValues() {
        return (Bundle) values.clone();
    }

    /**
     * Unlike getValues, this goes through no clone.
     */
    public Set<String> getKeys() {
        return values.keySet();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBundle(values);
    }
}
