package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;

/**
 * What a shared link shows.
 */
public class ArticleItemHelper {

    public static String getCoverUrl(ArticleItem articleItem) {
        return null == articleItem ? null : articleItem.mCoverUrl;
    }
}
