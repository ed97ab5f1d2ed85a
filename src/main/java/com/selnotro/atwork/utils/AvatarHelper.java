package com.selnotro.atwork.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.OnlineManager;
import com.selnotro.atwork.manager.UserManager;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.UUID;

/**
 * People's avatars on views, by user id: looked up off the main thread, shown round or square, greyed
 * when the person is offline (where asked).
 */
public class AvatarHelper {

    public static void setUserAvatarById(ImageView imageView, String userId, String domainId, boolean needOnlineGray, boolean needRound) {
        if (null == imageView) {
            return;
        }
        String tag = UUID.randomUUID().toString();
        imageView.setTag(R.id.avatar_helper_tag, tag);
        imageView.setImageResource(R.drawable.ic_avatar_default);
        AsyncTaskThreadPool.getInstance().execute(() -> {
            User user = UserManager.getInstance().queryUserInSyncByUserId(BaseApplicationLike.baseContext, userId, domainId);
            AtworkApplicationLike.runOnMainThread(() -> {
                if (!tag.equals(imageView.getTag(R.id.avatar_helper_tag))) {
                    return;
                }
                if (null != user) {
                    ImageCacheHelper.displayImageByMediaId(user.mAvatar, imageView, needRound ? ImageCacheHelper.getRoundOptions(R.drawable.ic_avatar_default)
                            : ImageCacheHelper.getRectOptions(R.drawable.ic_avatar_default));
                }
                if (needOnlineGray && !OnlineManager.getInstance().isOnline(userId)) {
                    ColorMatrix gray = new ColorMatrix();
                    gray.setSaturation(0);
                    imageView.setColorFilter(new ColorMatrixColorFilter(gray));
                } else {
                    imageView.clearColorFilter();
                }
            });
        });
    }
}
