package com.selnotro.atwork.infrastructure.model;

import android.content.Context;
import android.os.Parcelable;

/**
 * Anything a contact list shows: a user, an employee, an organization, a discussion.
 */
public interface ShowListItem extends Parcelable {

    String getTitle();

    String getTitleI18n(Context context);

    String getTitlePinyin();

    /** The name shown in a discussion's member list. */
    String getParticipantTitle();

    String getInfo();

    String getAvatar();

    String getId();

    String getDomainId();

    String getStatus();

    boolean isOnline();

    boolean isSelect();

    void select(boolean isSelect);
}
