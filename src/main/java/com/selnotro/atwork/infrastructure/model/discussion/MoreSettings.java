/*
 * Parcelable settings holder with no fields yet, so it writes nothing to a parcel and reads
 * nothing back; each instance rebuilt through CREATOR matches a fresh default one.
 */
package com.selnotro.atwork.infrastructure.model.discussion;

import android.os.Parcel;
import android.os.Parcelable;

public class MoreSettings implements Parcelable {

    public MoreSettings() {

    }

    /**
     * Must read fields in the same order that writeToParcel writes them once any are added.
     */
    protected MoreSettings(Parcel in) {
    }

    public static final Creator<MoreSettings> CREATOR = new Creator<MoreSettings>() {
        @Override
        public MoreSettings createFromParcel(Parcel in) {
            return new MoreSettings(in);
        }

        @Override
        public MoreSettings[] newArray(int size) {
            return new MoreSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
