package com.selnotro.atwork.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.UserManager;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

/**
 * Shows a user's avatar: a placeholder at once, then the user's avatar picture (a media of the backend) when
 * the user has one, unless the view was given another avatar since.
 */
public class AvatarHelper {

    /** The last two flags are the look of the full app's avatars (a frame, a round crop); a plain avatar here. */
    public static void setUserAvatarById(ImageView imageView, String userId, String domainId, boolean framed, boolean round) {
        if (null == imageView) {
            return;
        }
        imageView.setImageResource(R.drawable.shape_avatar_placeholder);
        String tag = UUID.randomUUID().toString();
        imageView.setTag(R.id.avatar_helper_tag, tag);
        AsyncTaskThreadPool.getInstance().execute(() -> {
            User user = UserManager.getInstance().queryUserInSyncByUserId(BaseApplicationLike.baseContext, userId, domainId);
            if (null == user || StringUtils.isEmpty(user.getAvatar())) {
                return;
            }
            String url = String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), user.getAvatar(),
                    LoginUserInfo.getInstance().getLoginUserAccessToken(BaseApplicationLike.baseContext));
            Bitmap bitmap;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return;
            }
            AtworkApplicationLike.runOnMainThread(() -> {
                if (null != bitmap && tag.equals(imageView.getTag(R.id.avatar_helper_tag))) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }
}
