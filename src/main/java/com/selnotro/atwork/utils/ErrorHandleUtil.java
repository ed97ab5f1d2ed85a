package com.selnotro.atwork.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;

/**
 * Tells the user why a request failed.
 */
public class ErrorHandleUtil {

    /** No network or no answer. */
    public static final int CODE_NETWORK_ERROR = -1;

    /** The login token is unknown or expired: the user must log in again. */
    public static final int CODE_TOKEN_INVALID = 201001;

    /** The parts whose failures are told apart. */
    public enum Module {
        BingPost, Group, WalletModifyPwd, WalletPay, WalletSetInfo
    }

    /**
     * Handles the failures every request can meet (no network, an invalid login); true when it was one of them.
     */
    public static boolean handleBaseError(int errorCode, String errorMsg) {
        if (CODE_NETWORK_ERROR == errorCode) {
            toast(AtworkApplicationLike.getResourceString(R.string.network_error));
            return true;
        }
        return handleTokenError(errorCode, errorMsg);
    }

    /** An invalid login token logs the user out; true when that was the failure. */
    public static boolean handleTokenError(int errorCode, String errorMsg) {
        if (CODE_TOKEN_INVALID != errorCode) {
            return false;
        }
        AtworkApplicationLike.clearData();
        toast(AtworkApplicationLike.getResourceString(R.string.login_token_invalid));
        return true;
    }

    public static void handleError(int errorCode, String errorMsg) {
        if (handleBaseError(errorCode, errorMsg)) {
            return;
        }
        toast(TextUtils.isEmpty(errorMsg) ? AtworkApplicationLike.getResourceString(R.string.request_fail_code, errorCode) : errorMsg);
    }

    public static void handleError(Module module, int errorCode, String errorMsg) {
        handleError(errorCode, errorMsg);
    }

    private static void toast(String text) {
        AtworkApplicationLike.runOnMainThread(() -> Toast.makeText(AtworkApplicationLike.baseContext, text, Toast.LENGTH_SHORT).show());
    }
}
