package com.selnotro.atwork.modules.chat.inter;

/**
 * Asked to play (or stop) a voice message.
 */
public interface PlayAudioListener {
    void playAudio();
}
