package com.selnotro.atwork.infrastructure.model.wallet;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.utils.StringUtils;

/**
 * The logged-in user's wallet as the backend keeps it: the coin balance in hundredths, bonus points, whether
 * red envelopes may go to several discussions at once, and the mobile bound (with the pay password set).
 */
public class WalletAccount {

    @SerializedName("fortunes")
    public long mFortunes;

    @SerializedName("bonus_points")
    public long mBonusPoints;

    @SerializedName("mass_enabled")
    public boolean mMassEnabled;

    @SerializedName("mobile")
    public String mMobile;

    /** A mobile is bound, which the backend does when the pay password is first set. */
    public boolean isBind() {
        return !StringUtils.isEmpty(mMobile);
    }
}
