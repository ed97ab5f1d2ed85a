package com.selnotro.atwork.modules.chat.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.io.File;

/**
 * Plays voice messages, one at a time: the voice's file on the device, fetched from the media server
 * first when it is not there yet.
 */
public class AudioRecord {

    private static MediaPlayer sPlayer;

    private static VoicePlayingListener sPlayingListener;

    /** Stops the voice playing, if any, and tells its listener. */
    public static synchronized void stopPlaying() {
        if (null != sPlayer) {
            sPlayer.release();
            sPlayer = null;
        }
        if (null != sPlayingListener) {
            VoicePlayingListener listener = sPlayingListener;
            sPlayingListener = null;
            listener.stopPlayingAnimation();
        }
    }

    /**
     * Plays the voice of the message (its file by delivery id, or its media fetched into that file); the
     * listener hears when it starts and stops.
     */
    public static void playAudioInChatDetailView(Context context, VoiceChatMessage message, boolean speaker, VoicePlayingListener listener) {
        stopPlaying();
        String path = VoiceChatMessage.getAudioPath(context, message.deliveryId);
        AsyncTaskThreadPool.getInstance().execute(() -> {
            if (!new File(path).exists()) {
                String url = String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), message.mediaId,
                        LoginUserInfo.getInstance().getLoginUserAccessToken(context));
                if (!MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(message.mediaId, url, null, path, false).isNetSuccess()) {
                    new File(path).delete();
                    AtworkApplicationLike.runOnMainThread(listener::stopPlayingAnimation);
                    return;
                }
            }
            AtworkApplicationLike.runOnMainThread(() -> play(path, message, listener));
        });
    }

    private static synchronized void play(String path, VoiceChatMessage message, VoicePlayingListener listener) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> {
                message.playing = false;
                stopPlaying();
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtil.e("AudioRecord", "cannot play " + path + ": " + e);
            player.release();
            message.playing = false;
            listener.stopPlayingAnimation();
            return;
        }
        sPlayer = player;
        sPlayingListener = listener;
        listener.playingAnimation();
    }
}
