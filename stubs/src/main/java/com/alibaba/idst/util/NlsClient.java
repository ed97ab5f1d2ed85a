/* Stand-in for the Aliyun NLS Android SDK's client (com.alibaba.idst.util): it makes recognizers until released. */
package com.alibaba.idst.util;

public class NlsClient {

    private volatile boolean mReleased;

    public SpeechRecognizerWithRecorder createRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        return new SpeechRecognizerWithRecorder(this, callback);
    }

    boolean isReleased() {
        return mReleased;
    }

    public void release() {
        mReleased = true;
    }
}
