package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/**
 * Something that plays as a voice: its media id, and the key its local audio file is kept under.
 */
public interface VoiceMedia {

    String getMediaId();

    String getKeyId();
}
