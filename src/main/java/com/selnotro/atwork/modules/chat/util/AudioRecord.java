package com.selnotro.atwork.modules.chat.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener;
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Records a voice message with the microphone (at most a minute; under a second is too short) into the
 * file VoiceChatMessage.getAudioPath gives for its id, and plays recordings, one at a time (a voice media
 * is fetched from the media center first when it is not here).
 */
public class AudioRecord {

    public static final int MAX_RECORD_MS = 60 * 1000;
    public static final int MIN_RECORD_MS = 1000;

    public interface RecordListener {
        void timeout();

        /** audioId: the id the recording was saved under; playtime in seconds. */
        void recordFinished(String audioId, int playtime);

        void tooShort();

        void recordFail();
    }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static MediaPlayer sPlayer;
    private static Runnable sOnPlayStop;

    private RecordListener mRecordListener;
    private MediaRecorder mRecorder;
    private String mAudioId;
    private long mStartTime;
    private final Runnable mTimeout = () -> {
        if (null != mRecorder) {
            stopRecord();
            if (null != mRecordListener) {
                mRecordListener.timeout();
            }
        }
    };

    public void setRecordListener(RecordListener recordListener) {
        mRecordListener = recordListener;
    }

    public void startRecord() {
        Context context = BaseApplicationLike.baseContext;
        mAudioId = UUID.randomUUID().toString();
        String path = VoiceChatMessage.getAudioPath(context, mAudioId);
        try {
            new File(path).createNewFile();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(path);
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = SystemClock.elapsedRealtime();
            sHandler.postDelayed(mTimeout, MAX_RECORD_MS);
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            new File(path).delete();
            if (null != mRecordListener) {
                mRecordListener.recordFail();
            }
        }
    }

    /** Ends the recording: finished, or too short (then nothing is kept). */
    public void stopRecord() {
        if (null == mRecorder) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        releaseRecorder();
        if (duration < MIN_RECORD_MS) {
            new File(VoiceChatMessage.getAudioPath(BaseApplicationLike.baseContext, mAudioId)).delete();
            if (null != mRecordListener) {
                mRecordListener.tooShort();
            }
            return;
        }
        if (null != mRecordListener) {
            mRecordListener.recordFinished(mAudioId, (int) Math.min(MAX_RECORD_MS, duration) / 1000);
        }
    }

    /** Ends the recording and throws it away. */
    public void cancelRecord() {
        if (null == mRecorder) {
            return;
        }
        releaseRecorder();
        new File(VoiceChatMessage.getAudioPath(BaseApplicationLike.baseContext, mAudioId)).delete();
    }

    /** No more checks of the recording running (its time limit). */
    public void cancelAuthCheckSchedule() {
        sHandler.removeCallbacks(mTimeout);
    }

    private void releaseRecorder() {
        cancelAuthCheckSchedule();
        if (null == mRecorder) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound came
        }
        mRecorder.release();
        mRecorder = null;
    }

    public static void stopPlaying() {
        if (null != sPlayer) {
            sPlayer.release();
            sPlayer = null;
        }
        Runnable onStop = sOnPlayStop;
        sOnPlayStop = null;
        if (null != onStop) {
            onStop.run();
        }
    }

    /** Plays the voice (fetched first when it is not here). */
    public static void playAudio(Context context, VoiceMedia voiceMedia, VoicePlayListener listener) {
        String path = VoiceChatMessage.getAudioPath(context, voiceMedia.getKeyId());
        if (new File(path).exists() || TextUtils.isEmpty(voiceMedia.getMediaId())) {
            play(path, listener::start, () -> listener.stop(voiceMedia));
            return;
        }
        MediaCenterNetManager.downloadFile(context, voiceMedia.getMediaId(), voiceMedia.getMediaId(), path, new MediaCenterNetManager.MediaDownloadListener() {
            @Override
            public void downloadSuccess(String savedPath) {
                play(savedPath, listener::start, () -> listener.stop(voiceMedia));
            }

            @Override
            public void downloadFailed(int errorCode, String errorMsg) {
                listener.stop(voiceMedia);
            }

            @Override
            public void downloadProgress(double progress) {
            }
        });
    }

    public static void playAudio(Context context, String path, VoicePlayingListener listener) {
        play(path, listener::playingAnimation, listener::stopPlayingAnimation);
    }

    /**
     * Plays the voice of the message (its file by delivery id, or its media fetched into that file); the
     * listener hears when it starts and stops.
     */
    public static void playAudioInChatDetailView(Context context, VoiceChatMessage message, boolean speaker, VoicePlayingListener listener) {
        stopPlaying();
        String path = VoiceChatMessage.getAudioPath(context, message.deliveryId);
        Runnable onStop = () -> {
            message.playing = false;
            listener.stopPlayingAnimation();
        };
        if (new File(path).exists()) {
            play(path, listener::playingAnimation, onStop);
            return;
        }
        MediaCenterNetManager.downloadFile(context, message.deliveryId, message.mediaId, path, new MediaCenterNetManager.MediaDownloadListener() {
            @Override
            public void downloadSuccess(String savedPath) {
                play(savedPath, listener::playingAnimation, onStop);
            }

            @Override
            public void downloadFailed(int errorCode, String errorMsg) {
                onStop.run();
            }

            @Override
            public void downloadProgress(double progress) {
            }
        });
    }

    private static void play(String path, Runnable onStart, Runnable onStop) {
        stopPlaying();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> {
                if (sPlayer == mp) {
                    stopPlaying();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            player.release();
            onStop.run();
            return;
        }
        sPlayer = player;
        sOnPlayStop = onStop;
        onStart.run();
    }
}
