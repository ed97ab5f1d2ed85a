package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;

/**
 * The user asks to upload an attachment again after its upload failed.
 */
public interface OnReUploadListener {

    void reUpload(BingAttachment bingAttachment);
}
