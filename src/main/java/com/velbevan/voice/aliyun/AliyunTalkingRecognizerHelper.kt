package com.velbevan.voice.aliyun

import com.alibaba.idst.util.NlsClient
import com.alibaba.idst.util.SpeechRecognizerWithRecorder
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback
import com.alibaba.nls.client.AccessToken
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.velbevan.threadGear.AsyncTaskThreadPool

/**
 * One-sentence recognition through Aliyun: the client, its recognizers and the access token they need, applied
 * for with the key pair of the voice configuration.
 */
object AliyunTalkingRecognizerHelper {

    @Volatile
    private var accessToken: String? = null

    /** When the token runs out, in seconds. */
    @Volatile
    private var expireTime = 0L

    fun newAliyunNlsClient(): NlsClient = NlsClient()

    /** Applies for a token when there is none or it has run out. */
    fun checkAccessToken() {
        if (accessToken.isNullOrEmpty() || expireTime * 1000 <= System.currentTimeMillis()) {
            refreshAccessToken()
        }
    }

    /** Drops the token and applies for a new one, off the main thread. */
    fun refreshAccessToken() {
        accessToken = null
        val aliyun = AtworkConfig.VOICE_CONFIG.aliyunSdk ?: return
        AsyncTaskThreadPool.getInstance().execute {
            try {
                val token = AccessToken(aliyun.keyId, aliyun.keySecret)
                token.apply()
                expireTime = token.expireTime
                accessToken = token.token
            } catch (e: Exception) {
                LogUtil.e("aliyun access token: " + e.message)
            }
        }
    }

    /** A recognizer of the client (a new client when there is none), with the token and app key; handed to onCreated. */
    fun newAliyunSpeechRecognizer(client: NlsClient?, callback: SpeechRecognizerWithRecorderCallback, onCreated: (NewAliyunSpeechRecognizerResult) -> Unit) {
        val nlsClient = client ?: newAliyunNlsClient()
        val speechRecognizer = nlsClient.createRecognizerWithRecorder(callback)
        speechRecognizer.setToken(accessToken ?: "")
        speechRecognizer.setAppkey(AtworkConfig.VOICE_CONFIG.aliyunSdk?.appKey ?: "")
        speechRecognizer.enableIntermediateResult(true)
        onCreated(NewAliyunSpeechRecognizerResult(0, speechRecognizer, nlsClient))
    }

    /** 0 when recognition started. */
    fun startAliyunSpeechRecognizer(speechRecognizer: SpeechRecognizerWithRecorder): Int = speechRecognizer.start()

    fun cancelAliyunSpeechRecognizer(speechRecognizer: SpeechRecognizerWithRecorder?) {
        speechRecognizer?.stop()
    }

    fun destroyAliyunSpeechRecognizer(client: NlsClient?, speechRecognizer: SpeechRecognizerWithRecorder?) {
        speechRecognizer?.stop()
        client?.release()
    }
}
