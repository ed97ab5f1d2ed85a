package com.selnotro.atwork.manager.model;

import android.widget.TextView;

/**
 * Whose name to show (a user, as named in a discussion when one is given), where (a TextView) and in what
 * text (a title holder with one %s).
 */
public class SetReadableNameParams {

    public TextView mTextView;

    public String mUserId;

    public String mDomainId;

    public String mDiscussionId;

    public String mTitleHolder;

    public static SetReadableNameParams newSetReadableNameParams() {
        return new SetReadableNameParams();
    }

    public SetReadableNameParams setTextView(TextView textView) {
        mTextView = textView;
        return this;
    }

    public SetReadableNameParams setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public SetReadableNameParams setDomainId(String domainId) {
        mDomainId = domainId;
        return this;
    }

    public SetReadableNameParams setDiscussionId(String discussionId) {
        mDiscussionId = discussionId;
        return this;
    }

    public SetReadableNameParams setTitleHolder(String titleHolder) {
        mTitleHolder = titleHolder;
        return this;
    }
}
