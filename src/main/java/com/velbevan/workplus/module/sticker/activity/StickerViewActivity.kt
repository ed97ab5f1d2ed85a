/*
 * Opens a sticker preview screen: getIntent packs a StickerChatMessage into the intent, and
 * createFragment copies that extra into the arguments of the StickerViewFragment this
 * single-fragment activity hosts.
 */
package com.velbevan.workplus.module.sticker.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.sticker.activity.fragment.StickerViewFragment
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.support.SingleFragmentActivity
import java.io.Serializable

/**
 * 表情预览页
 *
 */
class StickerViewActivity : SingleFragmentActivity() {


    companion object {

        val STICKER_MESSAGE = "STICKER_MESSAGE"

        /**
         * The cast to Serializable picks the Serializable overload of putExtra, and it fails at
         * runtime if the message is not Serializable.
         */
        fun getIntent(activity: Activity, stickerChatMessage: StickerChatMessage): Intent {
            val intent = Intent()
            intent.putExtra(STICKER_MESSAGE, stickerChatMessage as Serializable)
            intent.setClass(activity, StickerViewActivity::class.java)
            return intent
        }

    }

    override fun createFragment(): Fragment {
        // If the activity is started without getIntent, the extra is absent and null is passed on
        // to the fragment under the same key.
        val stickerItem = intent.getSerializableExtra(STICKER_MESSAGE)

        val bundle = Bundle()
        bundle.putSerializable(STICKER_MESSAGE, stickerItem)

        val stickerViewFragment = StickerViewFragment()
        stickerViewFragment.arguments = bundle
        return stickerViewFragment
    }

}
