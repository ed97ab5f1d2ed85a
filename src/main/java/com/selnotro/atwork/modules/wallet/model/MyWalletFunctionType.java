package com.selnotro.atwork.modules.wallet.model;

/** The functions listed under the wallet's header. */
public enum MyWalletFunctionType {
    DISCUSSION_ENVELOPE, MY_ENVELOPE, INCOME_EXPENSES_DETAIL, PAY_PASSWORD_MANAGER, TOP_BONUS_POINT_CHAMPION_LIST, BONUS_POINT_DETAIL
}
