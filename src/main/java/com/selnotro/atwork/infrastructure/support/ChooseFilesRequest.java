package com.selnotro.atwork.infrastructure.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.file.FileData;

/**
 * What a file picker may return: one or several files (at most mFileLimit.mMaxSelectCount), of one type
 * only when mAssignType is set.
 */
public class ChooseFilesRequest implements Parcelable {

    @SerializedName("multiple")
    public boolean mMultiple = true;

    @SerializedName("file_limit")
    public FileLimit mFileLimit = new FileLimit();

    public FileData.FileType mAssignType;

    public static class FileLimit {

        /** -1: any number. */
        @SerializedName("max_select_count")
        public int mMaxSelectCount = -1;
    }

    public ChooseFilesRequest() {
    }

    protected ChooseFilesRequest(Parcel in) {
        mMultiple = 0 != in.readByte();
        mFileLimit.mMaxSelectCount = in.readInt();
        int type = in.readInt();
        mAssignType = -1 == type ? null : FileData.FileType.values()[type];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mMultiple ? 1 : 0));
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
        public ChooseFilesRequest createFromParcel(Parcel in) {
            return new ChooseFilesRequest(in);
        }

        @Override
        public ChooseFilesRequest[] newArray(int size) {
            return new ChooseFilesRequest[size];
        }
    };
}
