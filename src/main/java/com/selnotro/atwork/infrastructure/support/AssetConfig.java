package com.selnotro.atwork.infrastructure.support;

/**
 * The wallet's (asset's) part of the app's configuration: whether red envelopes are offered, the wallet's
 * help document, and the limits of a red envelope.
 */
public class AssetConfig extends BaseConfig {

    private boolean mRedEnvelopeEnable = true;

    private String mHelpDoc = "";

    private int mMaxGiveMultiDiscussionCount = 10;

    private int mMaxEnvelopeGiveCount = 100;

    /** The most one red envelope (or one send to several discussions) may hold, in coins. */
    private double mMaxEnvelopeGiveAmount = 200;

    public boolean isRedEnvelopeEnable() {
        return mRedEnvelopeEnable;
    }

    public String getHelpDoc() {
        return mHelpDoc;
    }

    public int getMaxGiveMultiDiscussionCount() {
        return mMaxGiveMultiDiscussionCount;
    }

    public int getMaxEnvelopeGiveCount() {
        return mMaxEnvelopeGiveCount;
    }

    public double getMaxEnvelopeGiveAmount() {
        return mMaxEnvelopeGiveAmount;
    }
}
