/*
 * Extends the file-choosing request with an "editable" flag that Gson reads from JSON and that
 * also crosses process boundaries in a Parcel. writeToParcel writes the parent's fields first and
 * the flag last. The Parcel constructor calls super(in) before reading the flag, so both sides
 * consume fields in the same order. Changing either order alone would misread every following
 * field.
 */
package com.selnotro.atwork.cordova.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest;
import com.google.gson.annotations.SerializedName;

public class ChooseImagesRequest extends ChooseFilesRequest {

    @SerializedName("editable")
    public boolean mEditable;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Stored as one byte, 1 or 0; on reading, any nonzero byte means true.
        dest.writeByte(this.mEditable ? (byte) 1 : (byte) 0);
    }

    public ChooseImagesRequest() {
    }

    protected ChooseImagesRequest(Parcel in) {
        super(in);
        this.mEditable = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ChooseImagesRequest> CREATOR = new Parcelable.Creator<ChooseImagesRequest>() {
        @Override
        public ChooseImagesRequest createFromParcel(Parcel source) {
            return new ChooseImagesRequest(source);
        }

        @Override
        public ChooseImagesRequest[] newArray(int size) {
            return new ChooseImagesRequest[size];
        }
    };
}
