package com.selnotro.atwork.modules.group.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the contact picker is opened for: how and why it picks, who is picked already, and the screen asking.
 */
public class UserSelectControlAction implements Parcelable {

    private UserSelectActivity.SelectMode mSelectMode = UserSelectActivity.SelectMode.SELECT;

    private UserSelectActivity.SelectAction mSelectAction;

    private List<? extends ShowListItem> mSelectedContacts = new ArrayList<>();

    private String mFromTag;

    private boolean mNeedSetNotAllowList = true;

    /** The user is left out of the contacts. */
    private boolean mSuggestiveHideMe;

    /** OK hands back an empty pick too. */
    private boolean mSelectCanNoOne;

    public UserSelectControlAction() {
    }

    public UserSelectActivity.SelectMode getSelectMode() {
        return mSelectMode;
    }

    public void setSelectMode(UserSelectActivity.SelectMode selectMode) {
        mSelectMode = selectMode;
    }

    public UserSelectActivity.SelectAction getSelectAction() {
        return mSelectAction;
    }

    public void setSelectAction(UserSelectActivity.SelectAction selectAction) {
        mSelectAction = selectAction;
    }

    public List<? extends ShowListItem> getSelectedContacts() {
        return mSelectedContacts;
    }

    public void setSelectedContacts(List<? extends ShowListItem> selectedContacts) {
        mSelectedContacts = null == selectedContacts ? new ArrayList<>() : selectedContacts;
    }

    public String getFromTag() {
        return mFromTag;
    }

    public void setFromTag(String fromTag) {
        mFromTag = fromTag;
    }

    public void setNeedSetNotAllowList(boolean needSetNotAllowList) {
        mNeedSetNotAllowList = needSetNotAllowList;
    }

    public boolean isSuggestiveHideMe() {
        return mSuggestiveHideMe;
    }

    public void setSuggestiveHideMe(boolean suggestiveHideMe) {
        mSuggestiveHideMe = suggestiveHideMe;
    }

    public boolean isSelectCanNoOne() {
        return mSelectCanNoOne;
    }

    public void setSelectCanNoOne(boolean selectCanNoOne) {
        mSelectCanNoOne = selectCanNoOne;
    }

    protected UserSelectControlAction(Parcel in) {
        int mode = in.readInt();
        mSelectMode = -1 == mode ? null : UserSelectActivity.SelectMode.values()[mode];
        int action = in.readInt();
        mSelectAction = -1 == action ? null : UserSelectActivity.SelectAction.values()[action];
        List<ShowListItem> contacts = new ArrayList<>();
        in.readList(contacts, getClass().getClassLoader());
        mSelectedContacts = contacts;
        mFromTag = in.readString();
        mNeedSetNotAllowList = 0 != in.readByte();
        mSuggestiveHideMe = 0 != in.readByte();
        mSelectCanNoOne = 0 != in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(null == mSelectMode ? -1 : mSelectMode.ordinal());
        dest.writeInt(null == mSelectAction ? -1 : mSelectAction.ordinal());
        dest.writeList(new ArrayList<>(mSelectedContacts));
        dest.writeString(mFromTag);
        dest.writeByte((byte) (mNeedSetNotAllowList ? 1 : 0));
        dest.writeByte((byte) (mSuggestiveHideMe ? 1 : 0));
        dest.writeByte((byte) (mSelectCanNoOne ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserSelectControlAction> CREATOR = new Creator<UserSelectControlAction>() {
        @Override
        public UserSelectControlAction createFromParcel(Parcel in) {
            return new UserSelectControlAction(in);
        }

        @Override
        public UserSelectControlAction[] newArray(int size) {
            return new UserSelectControlAction[size];
        }
    };
}
