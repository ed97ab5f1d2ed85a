/*
 * Stand-in for the iFlytek MSC SDK's speech recognizer (com.iflytek.cloud; the SDK and its cloud engine are not
 * served). It records the microphone through android.media.AudioRecord until silence, and takes what it heard for
 * speech whose words are the recording's bytes as UTF-8 text (what a test feeds the microphone). It answers through
 * the same listener calls as the SDK, on the main thread: begin, volume, end of speech, then the text in the SDK's
 * JSON layout in two results, the second marked last; silence gives error 10118.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class SpeechRecognizer {

    private static final int FRAME = 640;
    private static final int MAX_BYTES = 16000 * 2 * 60;

    private static SpeechRecognizer sInstance;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile boolean mListening;
    private volatile boolean mCancelled;

    /** The recognizer (one per app, as in the SDK). */
    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (null == sInstance) {
            sInstance = new SpeechRecognizer();
        }
        if (null != listener) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return sInstance;
    }

    public boolean isListening() {
        return mListening;
    }

    public int startListening(RecognizerListener listener) {
        if (mListening) {
            return ErrorCode.ERROR_ENGINE_BUSY;
        }
        mListening = true;
        mCancelled = false;
        new Thread(() -> listen(listener), "iflytek-stand-in").start();
        return ErrorCode.SUCCESS;
    }

    /** Ends the recording; what was heard so far is recognized. */
    public void stopListening() {
        mListening = false;
    }

    /** Ends the session; nothing more is told. */
    public void cancel() {
        mCancelled = true;
        mListening = false;
    }

    public boolean destroy() {
        cancel();
        synchronized (SpeechRecognizer.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        return true;
    }

    private void listen(RecognizerListener listener) {
        post(listener::onBeginOfSpeech);
        String text;
        try {
            text = record(listener);
        } catch (RuntimeException e) {
            mListening = false;
            post(() -> listener.onError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "录音失败")));
            return;
        }
        mListening = false;
        post(listener::onEndOfSpeech);
        if (text.isEmpty()) {
            post(() -> listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦")));
            return;
        }
        int half = text.offsetByCodePoints(0, text.codePointCount(0, text.length()) / 2);
        if (half > 0) {
            String first = text.substring(0, half);
            post(() -> listener.onResult(new RecognizerResult(iatJson(1, first, false)), false));
        }
        String last = text.substring(half);
        post(() -> listener.onResult(new RecognizerResult(iatJson(2, last, true)), true));
    }

    private String record(RecognizerListener listener) {
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, FRAME * 8);
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        try {
            recorder.startRecording();
            byte[] frame = new byte[FRAME];
            while (mListening && heard.size() < MAX_BYTES) {
                int n = recorder.read(frame, 0, FRAME);
                int end = Math.max(n, 0);
                while (end > 0 && 0 == frame[end - 1]) {
                    end--;
                }
                if (0 == end) {
                    break;
                }
                heard.write(frame, 0, end);
                byte[] data = java.util.Arrays.copyOf(frame, n);
                int volume = Math.min(30, end * 30 / FRAME);
                post(() -> listener.onVolumeChanged(volume, data));
            }
        } finally {
            recorder.release();
        }
        return mCancelled ? "" : new String(heard.toByteArray(), StandardCharsets.UTF_8).trim();
    }

    /** The SDK's dictation result: words (ws), each with its candidates (cw). */
    private static String iatJson(int sn, String text, boolean last) {
        try {
            JSONArray ws = new JSONArray();
            for (String word : text.split("(?<=\\s)")) {
                ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(new JSONObject().put("sc", 0).put("w", word))));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void post(Runnable runnable) {
        mMain.post(() -> {
            if (!mCancelled) {
                runnable.run();
            }
        });
    }
}
