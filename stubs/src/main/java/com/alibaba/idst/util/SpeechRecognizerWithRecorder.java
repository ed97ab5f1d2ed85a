/*
 * Stand-in for the Aliyun NLS Android SDK's one-sentence recognizer with its own recorder (com.alibaba.idst.util; the
 * SDK and its cloud service are not served). start() records the microphone through android.media.AudioRecord, on a
 * thread of its own, until silence or stop(); what it heard is taken for speech whose words are the recording's bytes
 * as UTF-8 text (what a test feeds the microphone). The callback hears what the SDK tells, on that thread: started,
 * volume and audio, an intermediate result (when enabled), the completed result ({"header":..,"payload":{"result":..}}),
 * channel closed. Silence fails the task (41010105, SILENT_SPEECH); so does a missing token (403), as the service answers.
 */
package com.alibaba.idst.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SpeechRecognizerWithRecorder {

    private static final int FRAME = 640;
    private static final int MAX_BYTES = 16000 * 2 * 60;

    private final NlsClient mClient;
    private final SpeechRecognizerWithRecorderCallback mCallback;
    private String mToken;
    private String mAppkey;
    private boolean mIntermediate;
    private volatile boolean mRecording;
    private volatile boolean mStarted;

    SpeechRecognizerWithRecorder(NlsClient client, SpeechRecognizerWithRecorderCallback callback) {
        mClient = client;
        mCallback = callback;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setAppkey(String appkey) {
        mAppkey = appkey;
    }

    public void enableIntermediateResult(boolean enable) {
        mIntermediate = enable;
    }

    /** 0 when the task started; negative when it can't (released client, no appkey, started already). */
    public int start() {
        if (mClient.isReleased() || null == mAppkey || mAppkey.isEmpty() || mStarted) {
            return -1;
        }
        mStarted = true;
        mRecording = true;
        String taskId = UUID.randomUUID().toString().replace("-", "");
        new Thread(() -> run(taskId), "aliyun-nls-stand-in").start();
        return 0;
    }

    /** Ends the recording; the task completes with what was heard. */
    public int stop() {
        mRecording = false;
        return 0;
    }

    private void run(String taskId) {
        if (null == mToken || mToken.isEmpty()) {
            mCallback.onTaskFailed(message(taskId, "TaskFailed", 40000001, "Gateway:ACCESS_DENIED:The token is invalid!", null), 403);
            mCallback.onChannelClosed("", 0);
            return;
        }
        mCallback.onRecognizedStarted(message(taskId, "RecognitionStarted", 20000000, "Gateway:SUCCESS:Success.", null), 0);
        String text;
        try {
            text = record();
        } catch (RuntimeException e) {
            mCallback.onTaskFailed(message(taskId, "TaskFailed", 40000000, "Client:AUDIO_RECORD_ERROR", null), 40000000);
            mCallback.onChannelClosed("", 0);
            return;
        }
        if (text.isEmpty()) {
            mCallback.onTaskFailed(message(taskId, "TaskFailed", 41010105, "Gateway:SILENT_SPEECH:No valid speech in the audio.", null), 41010105);
            mCallback.onChannelClosed("", 0);
            return;
        }
        int half = text.offsetByCodePoints(0, text.codePointCount(0, text.length()) / 2);
        if (mIntermediate && half > 0) {
            mCallback.onRecognizedResultChanged(message(taskId, "RecognitionResultChanged", 20000000, "Gateway:SUCCESS:Success.", text.substring(0, half)), 0);
        }
        mCallback.onRecognizedCompleted(message(taskId, "RecognitionCompleted", 20000000, "Gateway:SUCCESS:Success.", text), 0);
        mCallback.onChannelClosed("", 0);
    }

    private String record() {
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, FRAME * 8);
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        try {
            recorder.startRecording();
            byte[] frame = new byte[FRAME];
            while (mRecording && heard.size() < MAX_BYTES) {
                int n = recorder.read(frame, 0, FRAME);
                int end = Math.max(n, 0);
                while (end > 0 && 0 == frame[end - 1]) {
                    end--;
                }
                if (0 == end) {
                    break;
                }
                heard.write(frame, 0, end);
                mCallback.onVoiceData(java.util.Arrays.copyOf(frame, n), n);
                mCallback.onVoiceVolume(Math.min(100, end * 100 / FRAME));
            }
        } finally {
            mRecording = false;
            recorder.release();
        }
        return new String(heard.toByteArray(), StandardCharsets.UTF_8).trim();
    }

    private static String message(String taskId, String name, int status, String statusText, String result) {
        JsonObject header = new JsonObject();
        header.addProperty("namespace", "SpeechRecognizer");
        header.addProperty("name", name);
        header.addProperty("status", status);
        header.addProperty("status_text", statusText);
        header.addProperty("task_id", taskId);
        JsonObject message = new JsonObject();
        message.add("header", header);
        if (null != result) {
            JsonObject payload = new JsonObject();
            payload.addProperty("result", result);
            message.add("payload", payload);
        }
        return message.toString();
    }
}
