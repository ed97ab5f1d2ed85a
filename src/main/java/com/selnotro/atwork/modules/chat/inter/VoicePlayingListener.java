package com.selnotro.atwork.modules.chat.inter;

/**
 * Told when a voice starts and stops playing, to run and stop its animation.
 */
public interface VoicePlayingListener {
    void playingAnimation();

    void stopPlayingAnimation();
}
