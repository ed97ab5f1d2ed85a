package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;

/**
 * Taps on a bing's links and attachments.
 */
public interface BingMediaAttachItemClickListener {

    void linkClick(BingHyperlink bingHyperlink);

    void imageClick(BingAttachment bingAttachment);

    void fileClick(BingAttachment bingAttachment);
}
