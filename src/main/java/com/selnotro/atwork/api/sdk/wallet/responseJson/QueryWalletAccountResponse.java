package com.selnotro.atwork.api.sdk.wallet.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;

public class QueryWalletAccountResponse extends BasicResponseJSON {

    @SerializedName("result")
    public WalletAccount mWalletAccount;
}
