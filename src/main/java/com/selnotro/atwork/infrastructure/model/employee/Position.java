package com.selnotro.atwork.infrastructure.model.employee;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An employee's post in an organization's tree.
 */
public class Position implements Parcelable {

    @SerializedName("org_id")
    public String orgId;

    /** The ids of the departments from the root down, joined with '/'. */
    @SerializedName("path")
    public String path;

    /** The names of the departments from the root down, joined with '/'. */
    @SerializedName("full_name_path")
    public String fullNamePath;

    @SerializedName("job_title")
    public String jobTitle;

    public Position() {
    }

    protected Position(Parcel in) {
        orgId = in.readString();
        path = in.readString();
        fullNamePath = in.readString();
        jobTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orgId);
        dest.writeString(path);
        dest.writeString(fullNamePath);
        dest.writeString(jobTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel in) {
            return new Position(in);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
