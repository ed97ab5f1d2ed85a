package com.selnotro.atwork.infrastructure.model;

import android.content.Context;
import android.os.Parcel;

/**
 * A conversation in the message list: with a person, a discussion or an app (identified by the app's id).
 */
public class Session implements ShowListItem {

    public static final String TYPE_APP = "APP";

    public String identifier;

    public String name;

    public String type;

    public String orgId;

    public boolean isAppType() {
        return TYPE_APP.equals(type);
    }

    @Override public String getTitle() { return name; }
    @Override public String getTitleI18n(Context context) { return name; }
    @Override public String getTitlePinyin() { return name; }
    @Override public String getParticipantTitle() { return name; }
    @Override public String getInfo() { return ""; }
    @Override public String getAvatar() { return ""; }
    @Override public String getId() { return identifier; }
    @Override public String getDomainId() { return ""; }
    @Override public String getStatus() { return ""; }
    @Override public boolean isOnline() { return false; }
    @Override public boolean isSelect() { return false; }
    @Override public void select(boolean isSelect) { }
    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(orgId);
    }
}
