package com.selnotro.atwork.modules.chat.inter;

/**
 * A recording playing: its animation starts and stops with it.
 */
public interface VoicePlayingListener {

    void playingAnimation();

    void stopPlayingAnimation();
}
