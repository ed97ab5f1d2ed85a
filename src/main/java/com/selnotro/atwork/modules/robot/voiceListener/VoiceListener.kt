/*
 * Adapts two speech recognition SDKs, iFlytek's RecognizerListener and Aliyun's
 * SpeechRecognizerWithRecorderCallback, to one VoiceCallBack, so callers get partial text, final
 * text and failures the same way. The iFlytek adapter builds the final text itself by
 * concatenating parsed fragments. The Aliyun adapter instead extracts the result from each JSON
 * message, forwards it unchanged and switches to the main thread before calling back.
 */
package com.selnotro.atwork.modules.robot.voiceListener

import android.os.Bundle
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback
import com.velbevan.voice.aliyun.AliyunTalkingRecognizerHelper
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.cordova.plugin.voice.TAG as VOICE_PLUGIN_TAG
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.search.component.TAG as SEARCH_VOICE_TAG
import com.selnotro.xunfei.JsonParser
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import org.json.JSONObject

class VoiceListener {

    interface VoiceCallBack{

        /**
         * 转写化文字结束回调
         */
        fun onFinish(resultStr: String)

        /**
         * 转写化文字实时回调
         */
        fun onResult(resultStr: String)

        /**
         * 转写化文字失败回调
         */
        fun onFail(errorMessage:String, errorCode:Int)
    }

    /**
     * 移动插件语音监听器
     */
    class VoicePluginRecognizerListener(val voiceCallBack:VoiceCallBack): RecognizerListener {
        /**
         * Collects the fragments of the current utterance and is cleared after onFinish, so the
         * next utterance starts empty. For example, fragments "hel" and then "lo" (last) produce
         * onResult("hel"), onResult("lo"), then onFinish("hello").
         */
        private val resultText = StringBuilder()

        override fun onVolumeChanged(volume: Int, data: ByteArray) {
            LogUtil.e(VOICE_PLUGIN_TAG, "返回音频数据：" + data.size)
        }

        override fun onResult(results: RecognizerResult, isLast: Boolean) {
            LogUtil.e(VOICE_PLUGIN_TAG, "onResult ->" + results.resultString)

            // Every fragment goes to onResult; the last one ends the utterance with the whole text.
            var result = JsonParser.parseIatResult(results.resultString)
            LogUtil.e(VOICE_PLUGIN_TAG,"onResult text ->" + result)
            voiceCallBack.onResult(result)
            resultText.append(result)
            if (isLast) {
                voiceCallBack.onFinish(resultText.toString())
                resultText.setLength(0)
            }
        }

        override fun onBeginOfSpeech() {
            LogUtil.e(VOICE_PLUGIN_TAG, "onBeginOfSpeech")
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {

        }

        override fun onEndOfSpeech() {
            LogUtil.e(VOICE_PLUGIN_TAG, "onEndOfSpeech")
        }

        /**
         * Passes the SDK's description and code straight through on the calling thread. resultText
         * is cleared only after a last fragment, not here.
         */
        override fun onError(error: SpeechError) {
            LogUtil.e(VOICE_PLUGIN_TAG, "error -> ${error.errorDescription}   error_code ->   ${error.errorCode}")

            voiceCallBack.onFail(error.errorDescription,error.errorCode)
        }
    }

    /**
     * 阿里云语音监听器
     */
    class VoiceAliyunRecognizerListener(val voiceCallBack:VoiceCallBack): SpeechRecognizerWithRecorderCallback {
        /**
         * Partial results go through onTalking as non-final. Unlike the iFlytek adapter, nothing
         * is accumulated, so each update carries exactly the result the message holds.
         */
        override fun onRecognizedResultChanged(message: String, code: Int) {
            LogUtil.e(SEARCH_VOICE_TAG, "onRecognizedResultChanged ->  message: $message    code: $code")
            onTalking(message, false)
        }

        override fun onVoiceVolume(i: Int) {
            LogUtil.e(SEARCH_VOICE_TAG, "onVoiceVolume ->  i: $i")
        }

        override fun onRecognizedCompleted(message: String, code: Int) {
            LogUtil.e(SEARCH_VOICE_TAG, "onRecognizedCompleted ->  message: $message    code: $code")
            onTalking(message, true)
        }

        /**
         * Empty messages and JSON without a payload key are dropped without any callback.
         * Otherwise payload.result is read, and a non-JSON message or a missing result key makes
         * org.json throw. For example, {"payload":{"result":"hi"}} with isLast true yields
         * onFinish("hi") on the main thread.
         */
        private fun onTalking(message: String, isLast: Boolean) {
            if (!StringUtils.isEmpty(message)) {
                val jsonObject = JSONObject(message)
                if (jsonObject.has("payload")) {
                    val result = jsonObject.getJSONObject("payload").getString("result")

                    AtworkApplicationLike.runOnMainThread {

                        if (isLast) {
                            voiceCallBack.onFinish(result)
                        } else {
                            voiceCallBack.onResult(result)
                        }
                    }
                }
            }
        }

        /**
         * A 403 code triggers an access token refresh before the failure is reported, while any
         * other code is only reported. The failure callback runs on the main thread.
         */
        override fun onTaskFailed(message: String, code: Int) {
            LogUtil.e(SEARCH_VOICE_TAG, "onTaskFailed ->  message: $message    code: $code")

            when (code) {
                403 -> AliyunTalkingRecognizerHelper.refreshAccessToken()
            }


            AtworkApplicationLike.runOnMainThread {
                CommonUtil.isFastClick(1000)
                voiceCallBack.onFail(message, code)
            }
        }

        override fun onChannelClosed(message: String, code: Int) {
            LogUtil.e(SEARCH_VOICE_TAG, "onChannelClosed ->  message: $message    code: $code")

            AtworkApplicationLike.runOnMainThread {
            }
        }


        override fun onVoiceData(data: ByteArray, i: Int) {
            LogUtil.e(SEARCH_VOICE_TAG, "onVoiceData ->  i: $i")
        }

        override fun onRecognizedStarted(message: String, code: Int) {
            LogUtil.e(SEARCH_VOICE_TAG, "onRecognizedStarted ->  message: $message    code: $code")

            AtworkApplicationLike.runOnMainThread {
            }
        }


    }
}
