/*
 * Shows one saved favorite (an image, video, voice clip or text) taken from the fragment
 * arguments, and lets the user open images and videos in the chat image viewer or play the voice
 * clip. onViewCreated reads the favorite and sets the watermark. showFavoriteByType then parses
 * favorite.data as JSON and reveals only the view for that type, and registenerListener attaches
 * click handlers that rebuild chat message objects from the same JSON. Voice playback state lives
 * in the single voiceChatMessage field: playAudio toggles it, and the two animation callbacks show
 * it on the UI thread. Back navigation finishes the hosting activity.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.modules.chat.inter.PlayAudioListener
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkToast
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.TimeViewUtil
import com.selnotro.watermark.core.WaterMarkUtil
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite
import java.io.File
import java.text.SimpleDateFormat
import org.json.JSONObject

/**
 *  收藏详情
 *  收藏文字，语音，图片，视频
 */
class FavoriteDetailFragment : BackHandledFragment(), PlayAudioListener, VoicePlayingListener {

    /**
     * View references filled in findViews; each is nullable, so every later use goes through a
     * safe call.
     */
    var backBtn: ImageView? = null
    var title: TextView? = null
    var favoriteText: TextView? = null
    var favoriteVoice: View? = null
    var favoriteImage: ImageView? = null
    var favoriteVideo: View? = null
    var favoriteVideoThumb: ImageView? = null

    var favoriteSource: TextView? = null
    var favoriteDate: TextView? = null
    var favoriteTag: ImageView? = null

    var voiceTime: TextView? = null
    var voicePlaying: ImageView? = null

    var watermarkView: View? = null


    /**
     * Kept from onAttach so onBackPressed can finish the host activity.
     */
    var attachedActivity: Activity? = null
    /**
     * Set in onViewCreated from the arguments; its data string is the JSON that both the display
     * methods and the click handlers parse.
     */
    var favorite: Favorite? = null
    /**
     * One message object reused for every tap on the voice view; its playing flag carries the play
     * or stop state between taps.
     */
    var voiceChatMessage = VoiceChatMessage()


    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        attachedActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorite_detail, container, false)
    }

    override fun findViews(view: View?) {
        val titlebar = view?.findViewById<View>(R.id.favorite_detail_titlebar)
        backBtn = titlebar?.findViewById(R.id.title_bar_common_back)
        title = titlebar?.findViewById(R.id.title_bar_common_title)
        title?.setText(R.string.detail)
        favoriteText = view?.findViewById(R.id.favorite_detail_text)
        favoriteVoice = view?.findViewById(R.id.favorite_detail_voice)
        favoriteImage = view?.findViewById(R.id.favorite_detail_image)
        favoriteVideo = view?.findViewById(R.id.favorite_detail_video)
        favoriteVideoThumb = view?.findViewById(R.id.favorite_video_thumbnail)
        favoriteSource = view?.findViewById(R.id.favorite_srouce)
        favoriteDate = view?.findViewById(R.id.favorite_date)
        favoriteTag = view?.findViewById(R.id.favorite_tag_icon)
        // The duration label and the playing icon are looked up inside the voice container, not
        // the root view.
        voiceTime = favoriteVoice?.findViewById(R.id.favorite_voice_time)
        voicePlaying = favoriteVoice?.findViewById(R.id.favorite_voice_playing)
        watermarkView = view?.findViewById(R.id.watermark_bg)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast is to a non-null type, so a missing "ARGUMENT_FAVORITE" argument throws here
        // instead of leaving favorite null.
        favorite = arguments?.get("ARGUMENT_FAVORITE") as Favorite
        // The watermark colour is black with its alpha set to 30 out of 255, roughly 12 percent
        // opacity.
        WaterMarkUtil.setLoginUserWatermark(activity, watermarkView, -1, ColorUtils.setAlphaComponent((ContextCompat.getColor(activity!!, R.color.black)), 30), "")
        // The watermark is hidden only when the domain setting returns exactly "none"; any other
        // value shows it.
        watermarkView?.visibility = if (DomainSettingsManager.getInstance().handleFavoriteWaterFeater().equals("none")) View.GONE else View.VISIBLE
        showFavoriteByType()
        registenerListener()
    }

    private fun registenerListener() {
        backBtn?.setOnClickListener {
            onBackPressed()
        }

        // Clears the shared static list and adds a single ImageChatMessage rebuilt from the JSON,
        // so the viewer opens on exactly this image. The delivery id falls back to sourceId when
        // messageId is null.
        favoriteImage?.setOnClickListener {
            ImageSwitchInChatActivity.sImageChatMessageList.clear()
            val `object` = JSONObject(favorite?.data)
            val mediaId = `object`.optString("media_id", "")
            val isGif = `object`.optInt("is_gif", 0) == 1
            val size = `object`.optLong("size", 0L)
            val imageChatMessage = ImageChatMessage()
            imageChatMessage.mBodyType = BodyType.Image
            imageChatMessage.deliveryId = favorite?.messageId ?: favorite?.sourceId
            imageChatMessage.mediaId = mediaId
            imageChatMessage.isGif = isGif
            val info = ImageChatMessage.ImageInfo()
            info.size = size
            imageChatMessage.info = info
            ImageSwitchInChatActivity.sImageChatMessageList.add(imageChatMessage)
            val intent = Intent()
            intent.putExtra("image_count", 0)
            intent.setClass(BaseApplicationLike.baseContext, ImageSwitchInChatActivity::class.java)
            val session = Session()
            session.identifier = favorite?.sourceId
            // The viewer gets a user-type session whose identifier is the favorite's sourceId.
            session.type = SessionType.User
            intent.putExtra("session", session)
            startActivity(intent, false)
        }

        // Same pattern as the image click, but with a MicroVideoChatMessage. Its thumbnail is the
        // Base64-decoded "content" field, and the favoriteId is also passed under "DATA_BING_ID".
        favoriteVideo?.setOnClickListener {
            ImageSwitchInChatActivity.sImageChatMessageList.clear()
            val `object` = JSONObject(favorite?.data)
            val mediaId = `object`.optString("media_id", "")
            val thumbnails = Base64Util.decode(`object`.optString("content"))
            val imageChatMessage = MicroVideoChatMessage()
            imageChatMessage.mediaId = mediaId
            imageChatMessage.thumbnails = thumbnails
            imageChatMessage.mBodyType = BodyType.Video
            imageChatMessage.deliveryId = favorite?.messageId ?: favorite?.sourceId
            ImageSwitchInChatActivity.sImageChatMessageList.add(imageChatMessage)
            val intent = Intent()
            intent.putExtra("image_count", 0)
            intent.setClass(BaseApplicationLike.baseContext, ImageSwitchInChatActivity::class.java)
            val session = Session()
            session.identifier = favorite?.sourceId
            session.type = SessionType.User
            intent.putExtra("session", session)
            intent.putExtra("DATA_BING_ID", favorite?.favoriteId)
            startActivity(intent, false)
        }

        // Fills the shared voiceChatMessage with this favorite's media id, then hands off to
        // playAudio, which decides whether to start or stop.
        favoriteVoice?.setOnClickListener {
            val `object` = JSONObject(favorite?.data)
            val mediaId = `object`.optString("media_id", "")
            voiceChatMessage.deliveryId = favorite?.messageId ?: favorite?.sourceId
            voiceChatMessage.mBodyType = BodyType.Voice
            voiceChatMessage.mediaId = mediaId
            voiceChatMessage.isFavPlay = true
            playAudio()
        }
    }

    private fun showFavoriteByType() {
        val `object` = JSONObject(favorite?.data)
        // The type is compared with each FavoriteType's string value. An unmatched type shows no
        // content view, but the source, date and tag below are still set.
        val type = favorite?.type
        if (type == FavoriteType.IMAGE.StringValueOf()) {
            displayImage(`object`)
        } else if (type == FavoriteType.VIDEO.StringValueOf()) {
            displayVideo(`object`)
        } else if (type == FavoriteType.VOICE.StringValueOf()) {
            displayVoice(`object`)
        } else if (type == FavoriteType.TEXT.StringValueOf()) {
            displayText(`object`)
        }
        favoriteSource?.text = favorite?.source
        favoriteDate?.apply {
            // The date pattern comes from TimeUtil for the current context.
            val sdf = SimpleDateFormat(TimeUtil.getTimeFormat3(this@FavoriteDetailFragment.context))
            text = sdf.format(favorite?.date)
        }
        // The tag icon shows only when the favorite has at least one tag.
        favoriteTag?.visibility = if (ListUtil.isEmpty(favorite?.tags)) View.GONE else View.VISIBLE
    }

    private fun displayImage(`object`: JSONObject) {
        favoriteImage?.visibility = View.VISIBLE
        val mediaId = `object`.optString("media_id", "")
        val isGif = `object`.optInt("is_gif", 0) == 1
        // When a media id is present, the cache loader is tried first and FavoriteManager is used
        // only if that load fails. An empty id goes straight to FavoriteManager.
        if (!TextUtils.isEmpty(mediaId)) {
            ImageCacheHelper.displayImageByMediaId(mediaId, favoriteImage, ImageCacheHelper.getDefaultImageOptions(false, true, true),
                    object : ImageCacheHelper.ImageLoadedListener {
                        override fun onImageLoadedFail() {
                            FavoriteManager.getInstance().initFavoriteImageContent(context, favorite?.favoriteId, mediaId, "", null, isGif, favoriteImage)
                        }

                        override fun onImageLoadedComplete(bitmap: Bitmap?) {
                        }
                    })
        } else {
            FavoriteManager.getInstance().initFavoriteImageContent(context, favorite?.favoriteId, mediaId, "", null, isGif, favoriteImage)
        }
    }

    private fun displayVideo(`object`: JSONObject) {
        favoriteVideo?.visibility = View.VISIBLE
        `object`.optString("local_file_path", "")
        val mediaId = `object`.optString("media_id", "")
        // The Base64 "content" field holds the thumbnail bytes, so the thumbnail is drawn into
        // favoriteVideoThumb rather than the container.
        val thumbnails = Base64Util.decode(`object`.optString("content"))
        FavoriteManager.getInstance().initFavoriteImageContent(context, favorite?.favoriteId, mediaId, "", thumbnails, false, favoriteVideoThumb)
    }

    private fun displayVoice(`object`: JSONObject) {
        favoriteVoice?.visibility = View.VISIBLE
        // The stored duration is in seconds and is converted to milliseconds before formatting;
        // for example, 7 becomes 7000.
        voiceTime?.text = TimeViewUtil.getShowDuration((`object`.optLong("duration") * 1000))

    }

    private fun displayText(`object`: JSONObject) {
        favoriteText?.visibility = View.VISIBLE
        favoriteText?.apply {
            // The "content" text is turned into a spannable string by AutoLinkHelper, which can
            // make parts of it links.
            text = AutoLinkHelper.getInstance().getSpannableString(activity, "",
                favorite?.messageId, favoriteText, `object`.optString("content", ""))
        }
    }

    /**
     * Returns true to mark the press as handled, after finishing the whole host activity.
     */
    override fun onBackPressed(): Boolean {
        attachedActivity?.finish()
        return true
    }


    override fun playAudio() {
        // Playback is refused with a toast while a VoIP call is being handled, leaving the playing
        // state unchanged.
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }
        // The local audio file path is derived from the delivery id. If no file exists there, the
        // message counts as not playing, so the tap starts playback instead of trying to stop it.
        val path = VoiceChatMessage.getAudioPath(activity, voiceChatMessage.deliveryId)
        val file = File(path)
        if (!file.exists()) {
            //文件不存在，视为未在播放
            voiceChatMessage.playing = false
        }

        // A second tap while playing stops the audio, resets the icon, clears the flag and
        // returns. For example, tap one sets playing to true, and tap two reaches this branch and
        // sets it back to false.
        if (voiceChatMessage.playing) {
            AudioRecord.stopPlaying()
            stopPlayingAnimation()
            voiceChatMessage.playing = false
            return
        }

        // Passes this fragment as the listener, so its playingAnimation and stopPlayingAnimation
        // drive the voice icon during playback.
        AudioRecord.playAudioInChatDetailView(context, voiceChatMessage, false, this)
        // Both play and playing are set once playback has been requested; only playing is read
        // back by this fragment.
        voiceChatMessage.play = true
        //开始播放语音
        voiceChatMessage.playing = true

    }


    override fun playingAnimation() {
        // Runs on the UI thread, since view changes must happen there whatever thread calls this.
        activity?.runOnUiThread(Runnable {
            voicePlaying?.setBackgroundResource(R.drawable.left_voice_animation)
            // The cast expects left_voice_animation to load as an AnimationDrawable. The isRunning
            // check keeps repeated calls from restarting the animation.
            val frameAnimation = voicePlaying?.background as AnimationDrawable
            if (!frameAnimation.isRunning) {
                frameAnimation.start()
            }
        })
    }

    override fun stopPlayingAnimation() {
        activity?.runOnUiThread(Runnable {
            voicePlaying?.apply {
                val frameAnimation = background
                // Acts only while the background is still the animation, so later calls after the
                // reset to the static icon do nothing.
                if (frameAnimation is AnimationDrawable) {
                    frameAnimation.stop()
                    setBackgroundResource(R.mipmap.icon_sound_right_b)
                }
            }
        })
    }

}
