/*
 * Represents one member of a bing message and is built from the Gson-parsed untyped maps in a
 * message body. getBingMemberList maps each entry through getBingMember, and the Parcel
 * constructor and writeToParcel carry the member between Android components. The ShowListItem
 * methods expose the member to list screens, where mSelect holds the selection state that
 * select(boolean) and select() change.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class BingMember extends UserHandleInfo implements Parcelable, ShowListItem {

    /**
     * Serialized under the JSON key "name" and returned by both getTitle and getParticipantTitle.
     */
    @Expose
    @SerializedName("name")
    public String mShowName;

    /**
     * Selection flag for list display; it is not written to the Parcel, so a member rebuilt from a
     * Parcel starts unselected.
     */
    public boolean mSelect = false;

    public BingMember() {

    }

    /**
     * Returns an empty list for a null body, so callers can iterate without a null check;
     * otherwise the body must be a list of Gson LinkedTreeMaps or the cast fails.
     */
    public static List<BingMember> getBingMemberList(Object bodyMap) {
        List<BingMember> bingMemberList = new ArrayList<>();
        if (null == bodyMap) {
            return bingMemberList;
        }
        List<LinkedTreeMap<String, Object>> mapList = (List<LinkedTreeMap<String, Object>>) bodyMap;
        for (LinkedTreeMap<String, Object> bingMemberMap : mapList) {
            BingMember bingMember = getBingMember(bingMemberMap);
            bingMemberList.add(bingMember);
        }
        return bingMemberList;
    }


    /**
     * Copies four keys from the map; a missing key leaves that field null, and a non-String value
     * throws ClassCastException.
     */
    public static BingMember getBingMember(Object bodyMap) {
        LinkedTreeMap<String, Object> bingMemberMap = (LinkedTreeMap<String, Object>) bodyMap;
        BingMember member = new BingMember();
        member.mUserId = (String) bingMemberMap.get("user_id");
        member.mDomainId = (String) bingMemberMap.get("domain_id");
        member.mShowName = (String) bingMemberMap.get("name");
        member.mAvatar = (String) bingMemberMap.get("avatar");
        return member;
    }

    /**
     * Reads the superclass fields first and then the same sequence that writeToParcel writes; the
     * two must stay in the same order.
     */
    protected BingMember(Parcel in) {
        super(in);
        this.mShowName = in.readString();
        this.mShowName = in.readString();
        this.mAvatar = in.readString();
        this.mStatus = in.readString();
        this.mUserId = in.readString();
        this.mDomainId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mShowName);
        dest.writeString(this.mShowName);
        dest.writeString(this.mAvatar);
        dest.writeString(this.mStatus);
        dest.writeString(this.mUserId);
        dest.writeString(this.mDomainId);
    }

    public static final Creator<BingMember> CREATOR = new Creator<BingMember>() {
        @Override
        public BingMember createFromParcel(Parcel source) {
            return new BingMember(source);
        }

        @Override
        public BingMember[] newArray(int size) {
            return new BingMember[size];
        }
    };

    @Override
    public String getTitle() {
        return mShowName;
    }

    /**
     * Only the plain title is provided; the translated title, pinyin, info and status all come
     * back null, and the member never reports online.
     */
    @Override
    public String getTitleI18n(Context context) {
        return null;
    }

    @Override
    public String getTitlePinyin() {
        return null;
    }

    @Override
    public String getParticipantTitle() {
        return mShowName;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getId() {
        return mUserId;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    @Override
    public void select(boolean isSelect) {
        mSelect = isSelect;
    }

    /**
     * Toggles the flag, e.g. false becomes true, and a second call returns it to false.
     */
    public void select() {
        mSelect = !mSelect;
    }
}
