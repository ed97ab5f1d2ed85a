package com.selnotro.atwork.modules.group.module;

import java.io.Serializable;

/** How the discussion picker runs: how many may be picked, the tip when more are, and its title. */
public class DiscussionSelectControlAction implements Serializable {

    public int mMax = Integer.MAX_VALUE;

    public String mMaxTip;

    public String mViewTitle;

    public DiscussionSelectControlAction setMax(int max) {
        mMax = max;
        return this;
    }

    public DiscussionSelectControlAction setMaxTip(String maxTip) {
        mMaxTip = maxTip;
        return this;
    }

    public DiscussionSelectControlAction setViewTitle(String viewTitle) {
        mViewTitle = viewTitle;
        return this;
    }
}
