/*
 * Parcelable wrapper around one Intent, used to rebuild an Intent from a marshalled byte array.
 * getUnmarshalledPayload hands the bytes to unmarshall, which fills a fresh Parcel, rewinds it,
 * passes it to CREATOR and recycles it. The layout read in the private constructor mirrors
 * writeToParcel: a single parcelable Intent.
 */
package com.samsung.android.app.galaxyregistry.feature.menuinfo;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class SearchIntentPayload implements Parcelable {
    private final Intent mIntent;

    private SearchIntentPayload(Parcel in) {
        // The read must match writeToParcel, which writes one parcelable and nothing else; this
        // class's loader is used to resolve the Intent class.
        mIntent = in.readParcelable(SearchIntentPayload.class.getClassLoader());
    }

    public SearchIntentPayload(Intent intent) {
        mIntent = intent;
    }

    public int describeContents() {
        // No file descriptors are reported in the contents.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mIntent, flags);
    }

    public Intent getIntent() {
        return mIntent;
    }

    /**
     * A null array and BadParcelableException are turned into null. Other exceptions propagate.
     */
    public static SearchIntentPayload getUnmarshalledPayload(byte [] marshalledPayload) {
        if (marshalledPayload == null) {
            return null;
        }
        try {
            return unmarshall(marshalledPayload, SearchIntentPayload.CREATOR);
        } catch (BadParcelableException e) {
            Log.w("Display", "getUnmarshalledPayload() Error creating result payload parcelable: " + e);
            return null;
        }
    }

    /**
     * Parcelable requires this static field; unmarshall uses it to build the payload from the
     * parcel.
     */
    public static final Creator<SearchIntentPayload> CREATOR = new Creator<SearchIntentPayload>() {
        public SearchIntentPayload createFromParcel(Parcel in) {
            return new SearchIntentPayload(in);
        }

        public SearchIntentPayload[] newArray(int size) {
            return new SearchIntentPayload[size];
        }
    };

    /**
     * Generic over any Creator, so the same bytes-to-object path works for other Parcelable types.
     */
    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = unmarshall(bytes);
        // The parcel is recycled right after creation, even when it fails, so the result must not
        // keep a reference to it.
        try {
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static Parcel unmarshall(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // Parcel.unmarshall leaves the position at the end of the data, so without this rewind
        // reading would start past all bytes.
        parcel.setDataPosition(0);
        return parcel;
    }
}
