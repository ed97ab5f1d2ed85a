package com.selnotro.atwork.modules.group.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * How the discussion member picker opens: the discussion, who is picked already and whether they may be
 * taken off, the mode (3: pick any number).
 */
public class DiscussionMemberSelectControlAction implements Parcelable {

    public List<ShowListItem> selectedContacts = new ArrayList<>();
    public boolean selectedAllowedRemove;
    public String discussionId;
    public int selectMode;

    public DiscussionMemberSelectControlAction() {
    }

    public void setSelectedContacts(List<ShowListItem> contacts) {
        selectedContacts = new ArrayList<>(contacts);
    }

    public void setSelectedAllowedRemove(boolean selectedAllowedRemove) {
        this.selectedAllowedRemove = selectedAllowedRemove;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    protected DiscussionMemberSelectControlAction(Parcel in) {
        in.readList(selectedContacts, ShowListItem.class.getClassLoader());
        selectedAllowedRemove = 0 != in.readByte();
        discussionId = in.readString();
        selectMode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(selectedContacts);
        dest.writeByte((byte) (selectedAllowedRemove ? 1 : 0));
        dest.writeString(discussionId);
        dest.writeInt(selectMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DiscussionMemberSelectControlAction> CREATOR = new Creator<DiscussionMemberSelectControlAction>() {
        @Override
        public DiscussionMemberSelectControlAction createFromParcel(Parcel in) {
            return new DiscussionMemberSelectControlAction(in);
        }

        @Override
        public DiscussionMemberSelectControlAction[] newArray(int size) {
            return new DiscussionMemberSelectControlAction[size];
        }
    };
}
