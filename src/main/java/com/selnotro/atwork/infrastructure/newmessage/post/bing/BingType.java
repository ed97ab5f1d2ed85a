package com.selnotro.atwork.infrastructure.newmessage.post.bing;

/**
 * What a bing says it with: text or a voice recording.
 */
public enum BingType {
    TEXT, VOICE
}
