package com.selnotro.atwork.modules.group.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * How the user picker opens: who is picked already, whether the user is left out, whether picking
 * nobody is allowed, and what the pick is for.
 */
public class UserSelectControlAction implements Parcelable {

    public List<ShowListItem> selectedContacts = new ArrayList<>();
    public boolean needSetNotAllowList = true;
    public boolean suggestiveHideMe;
    public boolean selectCanNoOne;
    public UserSelectActivity.SelectMode selectMode = UserSelectActivity.SelectMode.SELECT;
    public UserSelectActivity.SelectAction selectAction;

    public UserSelectControlAction() {
    }

    public void setSelectedContacts(List<ShowListItem> contacts) {
        selectedContacts = new ArrayList<>(contacts);
    }

    public void setNeedSetNotAllowList(boolean needSetNotAllowList) {
        this.needSetNotAllowList = needSetNotAllowList;
    }

    public void setSuggestiveHideMe(boolean suggestiveHideMe) {
        this.suggestiveHideMe = suggestiveHideMe;
    }

    public void setSelectCanNoOne(boolean selectCanNoOne) {
        this.selectCanNoOne = selectCanNoOne;
    }

    protected UserSelectControlAction(Parcel in) {
        in.readList(selectedContacts, ShowListItem.class.getClassLoader());
        needSetNotAllowList = 0 != in.readByte();
        suggestiveHideMe = 0 != in.readByte();
        selectCanNoOne = 0 != in.readByte();
        selectMode = (UserSelectActivity.SelectMode) in.readSerializable();
        selectAction = (UserSelectActivity.SelectAction) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(selectedContacts);
        dest.writeByte((byte) (needSetNotAllowList ? 1 : 0));
        dest.writeByte((byte) (suggestiveHideMe ? 1 : 0));
        dest.writeByte((byte) (selectCanNoOne ? 1 : 0));
        dest.writeSerializable(selectMode);
        dest.writeSerializable(selectAction);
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
