package com.selnotro.atwork.api.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer envelope: {status, message, result}; status 0 is success. Answers with a result
 * extend it.
 */
public class BasicResponseJSON implements Parcelable {

    @SerializedName("status")
    public int status = -1;

    @SerializedName("message")
    public String message;

    public BasicResponseJSON() {
    }

    protected BasicResponseJSON(Parcel in) {
        status = in.readInt();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BasicResponseJSON> CREATOR = new Creator<BasicResponseJSON>() {
        @Override
        public BasicResponseJSON createFromParcel(Parcel in) {
            return new BasicResponseJSON(in);
        }

        @Override
        public BasicResponseJSON[] newArray(int size) {
            return new BasicResponseJSON[size];
        }
    };
}
