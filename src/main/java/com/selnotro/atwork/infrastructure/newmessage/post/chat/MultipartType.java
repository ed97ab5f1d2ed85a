package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/**
 * Where a merged chat record shown in detail comes from.
 */
public enum MultipartType {
    FAVORITE
}
