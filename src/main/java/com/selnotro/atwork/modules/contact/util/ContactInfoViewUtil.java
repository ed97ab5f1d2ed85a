package com.selnotro.atwork.modules.contact.util;

import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.utils.AvatarHelper;

/**
 * A contact's avatar and name on a row.
 */
public class ContactInfoViewUtil {

    /** needOnlineGray: an offline contact's avatar greys; needRound: the avatar is round. */
    public static void dealWithContactInitializedStatus(ImageView avatarView, TextView nameView, ShowListItem contact, boolean needOnlineGray, boolean needRound) {
        String name = contact.getParticipantTitle();
        nameView.setText(null == name || name.isEmpty() ? contact.getTitle() : name);
        AvatarHelper.setUserAvatarById(avatarView, contact.getId(), contact.getDomainId(), needOnlineGray, needRound);
    }
}
