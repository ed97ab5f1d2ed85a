package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;

/**
 * A voice starts playing and stops (at its end, or when stopped).
 */
public interface VoicePlayListener {

    void start();

    void stop(VoiceMedia voiceMedia);
}
