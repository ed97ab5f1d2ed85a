package com.selnotro.atwork.modules.search.model;

import android.content.Context;
import android.os.Parcel;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * A search hit among messages: the conversation it was found in.
 */
public class SearchMessageItem implements ShowListItem {

    public Session session;

    @Override public String getTitle() { return null == session ? "" : session.getTitle(); }
    @Override public String getTitleI18n(Context context) { return getTitle(); }
    @Override public String getTitlePinyin() { return getTitle(); }
    @Override public String getParticipantTitle() { return getTitle(); }
    @Override public String getInfo() { return ""; }
    @Override public String getAvatar() { return ""; }
    @Override public String getId() { return null == session ? null : session.getId(); }
    @Override public String getDomainId() { return ""; }
    @Override public String getStatus() { return ""; }
    @Override public boolean isOnline() { return false; }
    @Override public boolean isSelect() { return false; }
    @Override public void select(boolean isSelect) { }
    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(session, flags);
    }
}
