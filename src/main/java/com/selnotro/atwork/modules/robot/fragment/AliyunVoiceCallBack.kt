/*
 * Receives Aliyun speech-recognition callbacks and drives the robot fragment reached through
 * owner. Each non-empty partial result is echoed to the talking view. A non-empty final result is
 * shown, then run as a robot command after a one-second delay behind a progress dialog, after
 * which the animation stops and the recognizer is cancelled. An empty final result or a failure
 * shows the retry tip, stops the animation and cancels the recognizer at once.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Handler
import android.text.TextUtils

import com.velbevan.voice.aliyun.AliyunTalkingRecognizerHelper
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.modules.robot.voiceListener.VoiceListener

/**
 * 阿里云语音识别结果的callback
 */
internal class AliyunVoiceCallBack(private val owner: RobotAudioClickListener) : VoiceListener.VoiceCallBack {

    override fun onFinish(resultStr: String) {
        if (!TextUtils.isEmpty(resultStr)) {
            owner.fragment.talkingShow(resultStr)

            // When the fragment is no longer added, the command never runs and the recognizer is
            // not cancelled by this callback.
            if (owner.fragment.isAdded) {
                val mProgressDialogHelper = ProgressDialogHelper(owner.fragment.context)
                mProgressDialogHelper.show()
                Handler().postDelayed({
                    owner.fragment.robotOrderAction(resultStr)
                    owner.fragment.stopGif()
                    AliyunTalkingRecognizerHelper.cancelAliyunSpeechRecognizer(owner.fragment.speechRecognizerAliyun)
                    mProgressDialogHelper.dismiss()
                }, 1000)
            }

        } else {
            owner.fragment.tipShow("听不懂你在说什么，请再说一次", false)
            owner.fragment.stopGif()
            AliyunTalkingRecognizerHelper.cancelAliyunSpeechRecognizer(owner.fragment.speechRecognizerAliyun)
        }
    }

    override fun onResult(resultStr: String) {
        if (!TextUtils.isEmpty(resultStr)) {
            owner.fragment.talkingShow(resultStr)
        }
    }

    override fun onFail(errorMessage: String, errorCode: Int) {
        owner.fragment.tipShow("听不懂你在说什么，请再说一次", false)
        owner.fragment.stopGif()
        AliyunTalkingRecognizerHelper.cancelAliyunSpeechRecognizer(owner.fragment.speechRecognizerAliyun)
    }
}
