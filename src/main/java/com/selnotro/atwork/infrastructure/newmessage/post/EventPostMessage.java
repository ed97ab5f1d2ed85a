package com.selnotro.atwork.infrastructure.newmessage.post;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

/**
 * Something that happened to earlier messages (e.g. one withdrawn), posted under the type EVENT.
 */
public abstract class EventPostMessage extends PostTypeMessage {

    @Override
    public String getPostType() {
        return TYPE_EVENT;
    }
}
