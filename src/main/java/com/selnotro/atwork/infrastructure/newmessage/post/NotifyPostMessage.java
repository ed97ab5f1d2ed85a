package com.selnotro.atwork.infrastructure.newmessage.post;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

import java.util.Map;

/**
 * A notice from the system (type NOTIFY); its body's "operation" tells what it is about.
 */
public abstract class NotifyPostMessage extends PostTypeMessage {

    public static final String OPERATION = "operation";

    @Override
    public String getPostType() {
        return TYPE_NOTIFY;
    }

    /** Reads the post-level fields; kinds read their body after this. */
    protected void pareInfo(Map<String, Object> jMsg) {
        initPostTypeMessageValue(jMsg);
    }
}
