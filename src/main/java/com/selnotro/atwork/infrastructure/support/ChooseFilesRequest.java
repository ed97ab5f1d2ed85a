package com.selnotro.atwork.infrastructure.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.file.FileData;


/**
 * What a file picker is asked for: one file or several, how many at most, and the one type allowed (null for any).
 */
public class ChooseFilesRequest implements Parcelable {

    public static class FileLimit {
        @SerializedName("max_select_count")
        public int mMaxSelectCount = -1;
    }

    @SerializedName("multiple")
    public boolean mMultiple;

    @SerializedName("file_limit")
    public FileLimit mFileLimit = new FileLimit();

    public FileData.FileType mAssignType;

    public ChooseFilesRequest() {
    }

    protected ChooseFilesRequest(Parcel in) {
        mMultiple = in.readByte() != 0;
        mFileLimit.mMaxSelectCount = in.readInt();
        int type = in.readInt();
        mAssignType = -1 == type ? null : FileData.FileType.values()[type];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mMultiple ? (byte) 1 : (byte) 0);
        dest.writeInt(mFileLimit.mMaxSelectCount);
        dest.writeInt(null == mAssignType ? -1 : mAssignType.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** How many may be picked: 1 when not multiple, else the limit (-1: any). */
    public int getMaxSelectCount() {
        return mMultiple ? mFileLimit.mMaxSelectCount : 1;
    }

    public static final Creator<ChooseFilesRequest> CREATOR = new Creator<ChooseFilesRequest>() {
        @Override
        public ChooseFilesRequest createFromParcel(Parcel source) {
            return new ChooseFilesRequest(source);
        }

        @Override
        public ChooseFilesRequest[] newArray(int size) {
            return new ChooseFilesRequest[size];
        }
    };
}
