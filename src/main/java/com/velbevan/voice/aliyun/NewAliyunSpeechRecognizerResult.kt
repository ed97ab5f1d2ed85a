/*
 * Bundles an error code, a recorder-backed speech recognizer and its NLS client into one mutable
 * holder.
 */
package com.velbevan.voice.aliyun

import com.alibaba.idst.util.NlsClient
import com.alibaba.idst.util.SpeechRecognizerWithRecorder

/**
 * 阿里云语音信息
 */
class NewAliyunSpeechRecognizerResult(
    errorCode: Int,
    speechRecognizer: SpeechRecognizerWithRecorder,
    client: NlsClient
) {
    /**
     * Starts at -1, but the init block always replaces it with the constructor argument.
     */
    var errorCode = -1
    var speechRecognizer: SpeechRecognizerWithRecorder
    var client: NlsClient

    init {
        this.errorCode = errorCode
        this.speechRecognizer = speechRecognizer
        this.client = client
    }
}
