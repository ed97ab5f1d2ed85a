package com.selnotro.atwork.infrastructure.model;

import android.content.Context;
import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A conversation of the logged-in user, as the session list shows it: with whom (identifier, type, domain),
 * its name and avatar, the last message and how many are unread. Its messages are kept under identifier.
 */
public class Session implements ShowListItem {

    @SerializedName("identifier")
    public String identifier;

    @SerializedName("type")
    public SessionType type = SessionType.User;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("org_id")
    public String orgId;

    @SerializedName("last_message_id")
    public String lastMessageId;

    @SerializedName("last_message_text")
    public String lastMessageText;

    @SerializedName("last_timestamp")
    public long lastTimestamp;

    @SerializedName("unread")
    public int unread;

    private transient boolean mSelect;

    public boolean isDiscussionType() {
        return SessionType.Discussion == type;
    }

    public boolean isAppType() {
        return SessionType.App == type;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitleI18n(Context context) {
        return name;
    }

    @Override
    public String getTitlePinyin() {
        return name;
    }

    @Override
    public String getParticipantTitle() {
        return name;
    }

    @Override
    public String getInfo() {
        return lastMessageText;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getId() {
        return identifier;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Session.class);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
}
