/*
 * Handles a tap on the robot's voice button by putting the fragment into listening mode (tip
 * shown, order list hidden, animated GIF replacing the static icon), logging the action, and then
 * starting recognition with the configured voice SDK, passing a callback that wraps this listener.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.view.View

import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.VoiceTypeSdk
import com.selnotro.atwork.modules.log.service.BehaviorLogService

internal class RobotAudioClickListener(internal val fragment: RobotFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.tipShow("正在听你说话···", false)
        fragment.lvRobotOrder.visibility = View.GONE

        fragment.gifDrawable.start()
        fragment.gifRobotAudio.visibility = View.VISIBLE
        fragment.ivRobotAudio.visibility = View.GONE
        BehaviorLogService.getInstance().logVoiceRecognition()

        // With any SDK value other than the two handled here, the listening UI stays shown but no
        // recognition is started.
        when(AtworkConfig.VOICE_CONFIG.sdk){
            VoiceTypeSdk.ALIYUN -> fragment.startTalkingRecognizeAliyun(AliyunVoiceCallBack(this))
            VoiceTypeSdk.XUNFEI -> fragment.startTalkingRecognizeXunfei(XunfeiVoiceCallBack(this))
            else -> {}
        }
    }

}
