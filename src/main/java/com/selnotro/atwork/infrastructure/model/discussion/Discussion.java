package com.selnotro.atwork.infrastructure.model.discussion;

/**
 * A group chat (discussion); the document center's minimal form, the messages part owns the full model.
 */
public class Discussion {

    public String mDiscussionId;

    public String mOrgId;

    public String mName;

    public String mPinyin;
}
