/*
 * Converts a chat message into a favorite request by filling source, body and media fields in a
 * fixed order. The source comes from the logged-in user when no session is given, from the session
 * for discussions, and from the message sender otherwise. The body then gets type-specific extras,
 * and makeModelByMessage hands media collection to appendMedias unless the message is multipart.
 */
package com.selnotro.atwork.modules.chat.util;

import android.content.Context;

import com.selnotro.atwork.api.sdk.favorite.model.FavoriteRequestModel;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util;

public class FavoriteModelHelper {

    public static FavoriteRequestModel makeModelByMessage(Context context, Session session, ChatPostMessage src) {
        FavoriteRequestModel model = new FavoriteRequestModel();
        // With no session, the favorite is attributed to the logged-in user as a USER source.
        if (session == null) {
            LoginUserBasic loginUser = LoginUserInfo.getInstance().getLoginUserBasic(context);
            model.mSourceId = loginUser.mUserId;
            model.mSourceDomain = loginUser.mDomainId;
            model.mSourceName = loginUser.mName;
            model.mSourceType = SourceType.USER.toString();
        } else {
            // Discussion sessions record the discussion itself as the source; any other session
            // falls back to the sender fields carried on the message.
            if (session.isDiscussionType()) {
                model.mSourceId = session.identifier;
                model.mSourceDomain = session.mDomainId;
                model.mSourceName = session.name;
                model.mSourceType = "DISCUSSION";
            } else {
                model.mSourceId = src.from;
                model.mSourceDomain = src.mFromDomain;
                model.mSourceType = src.mFromType.stringValue();
                model.mSourceName = src.mMyName;
            }
        }

        // A whitelisted user gets -1 here, while everyone else gets the domain's per-user favorite
        // limit.
        model.mCostLimit = FavoriteShareInfo.getInstance().getFavWhiteList(context) ? -1 :
                DomainSettingsManager.getInstance().getUserFavoriteLimit();
        model.mBodyType = src.mBodyType.stringValue();
        // The puts below write extra entries into the map held in mBody, so they must come after
        // this assignment.
        model.mBody = src.getChatBody();

        // Assumes a VIDEO body belongs to a MicroVideoChatMessage; another class would fail the
        // cast. Its stored thumbnail bytes become Base64 content.
        if (model.mBodyType.equalsIgnoreCase("VIDEO")) {
            MicroVideoChatMessage chatMessage = (MicroVideoChatMessage) src;
            model.mBody.put("content", Base64Util.encode(chatMessage.thumbnails));
        }

        // Image thumbnails are looked up by delivery id rather than read from the message, then
        // Base64-encoded into content.
        if (model.mBodyType.equalsIgnoreCase("IMAGE")) {
            model.mBody.put("content", Base64Util.encode(ImageShowHelper.getThumbnailImage(context, src.deliveryId)));
        }

        // For files, the local path and transfer status travel in the body alongside the server
        // fields.
        if (model.mBodyType.equalsIgnoreCase("FILE")) {
            FileTransferChatMessage chatMessage = (FileTransferChatMessage) src;
            model.mBody.put("local_file_path", chatMessage.filePath);
            model.mBody.put("local_file_status", chatMessage.fileStatus);
        }

        model.mDeliverId = src.deliveryId;
        model.mDeliveryTime = src.deliveryTime;
        // Multipart messages replace the media list with their own medias; other messages add to
        // the list already on the model.
        if (src instanceof MultipartChatMessage) {
            MultipartChatMessage chatMessage = (MultipartChatMessage) src;
            model.mMediaIds = chatMessage.medias;
        } else {
            appendMedias(model, src);
        }

        return model;
    }

    /**
     * Each type check is a separate if, so a message matching several types adds one media id per
     * match, while a type matching none adds nothing.
     */
    private static void appendMedias(FavoriteRequestModel model, ChatPostMessage src) {
        if (src instanceof FileTransferChatMessage) {
            FileTransferChatMessage chatMessage = (FileTransferChatMessage) src;
            model.mMediaIds.add(chatMessage.mediaId);
        }
        if (src instanceof ImageChatMessage) {
            ImageChatMessage chatMessage = (ImageChatMessage) src;
            model.mMediaIds.add(chatMessage.mediaId);
        }
        if (src instanceof MicroVideoChatMessage) {
            MicroVideoChatMessage chatMessage = (MicroVideoChatMessage) src;
            model.mMediaIds.add(chatMessage.mediaId);
        }
        if (src instanceof VoiceChatMessage) {
            VoiceChatMessage chatMessage = (VoiceChatMessage) src;
            model.mMediaIds.add(chatMessage.mediaId);
        }
    }

}
