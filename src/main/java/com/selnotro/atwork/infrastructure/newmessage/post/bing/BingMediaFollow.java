package com.selnotro.atwork.infrastructure.newmessage.post.bing;

/**
 * Something that follows a bing (a link or an attachment), shown by a title and a line of content.
 */
public interface BingMediaFollow {

    String getTitle();

    String getContent();
}
