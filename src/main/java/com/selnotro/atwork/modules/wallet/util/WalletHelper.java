/*
 * Handles red envelope messages in chat. It decides what a tap on one does, asks the wallet
 * service to grab it, and keeps the message's grabbed amount, snapped-up flag and expired flag in
 * step across the message object, the message cache and the chat database. A tap goes through
 * handleRedEnvelopeClick, which either opens the detail screen or calls grabRedEnvelope. The
 * grab's result or error code then updates the message state and picks the detail screen, the grab
 * dialog or a toast. Other helpers gate the feature on config and domain settings, pick a
 * locale-specific coin name, and format amounts.
 */
package com.selnotro.atwork.modules.wallet.util;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.cache.MessageCache;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GrabRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GrabRedEnvelopeResponseJson;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.fragment.GrabRedEnvelopeDiaLogFragment;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WalletHelper {

    /**
     * Receivers of the local broadcast filter on this action and read the message id list from the
     * DATA_MSG_IDS extra.
     */
    public static final String ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY = "ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY";
    public static final String DATA_MSG_IDS = "DATA_MSG_IDS";
    /**
     * replaceCoinName treats this literal as a regular-expression pattern, so it has to stay free
     * of regex metacharacters to match literally.
     */
    private static final String DEFAULT_COIN_NAME = "金币";

    /**
     * The list is cast to ArrayList, so callers must pass an ArrayList. Only in-process receivers
     * registered through LocalBroadcastManager for this action get the intent.
     */
    public static void notifyRedEnvelopeMessageSuccessfully(List<String> msgIdList) {
        Intent intent = new Intent(ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY);
        intent.putStringArrayListExtra(DATA_MSG_IDS,  (ArrayList<String>)msgIdList);

        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(intent);
    }

    public static String replaceCoinName(String defaultText) {
        // Every occurrence of the default coin name is replaced, not just the first.
        return defaultText.replaceAll(DEFAULT_COIN_NAME, getAssetCoinNameCompatible());
    }

    /**
     * Both the app-level config flag and the domain setting must allow it. The domain setting is
     * only consulted once the config flag is on.
     */
    public static boolean isEnable() {
        if(!AtworkConfig.ASSET_CONFIG.isRedEnvelopeEnable()) {
            return false;
        }

        if(!DomainSettingsManager.getInstance().handleAssetEnableFeature()) {
            return false;
        }

        return true;
    }


    public static String getAssetCoinNameCompatible() {
        String name = getAssetCoinName();

        // When the domain gives no coin name for the current language, the localized string
        // resource is used instead.
        if(StringUtils.isEmpty(name)) {
            return AtworkApplicationLike.getResourceString(R.string.coin);
        }

        return name;
    }

    public static String getAssetCoinName() {

        Context context = BaseApplicationLike.baseContext;
        // Only the two Chinese locale tags get their own names, compared ignoring case. Any other
        // tag falls through to the English name.
        if("zh-cn".equalsIgnoreCase(LanguageUtil.getWorkplusLocaleTag(context))) {
            return DomainSettingsManager.getInstance().getAssetCoinCnName();
        } else if("zh-rtw".equalsIgnoreCase(LanguageUtil.getWorkplusLocaleTag(context))) {
            return DomainSettingsManager.getInstance().getAssetCoinTwName();
        }

        return DomainSettingsManager.getInstance().getAssetCoinEnName();
    }


    public static boolean isFromDiscussionChatAndFromMe(RedEnvelopeChatMessage redEnvelopeChatMessage) {
        return redEnvelopeChatMessage.isFromDiscussionChat() && User.isYou(BaseApplicationLike.baseContext, redEnvelopeChatMessage.from);
    }

    /**
     * Chooses between opening the detail screen, grabbing, or a toast. A message that is neither a
     * user chat nor a discussion chat, and not expired, does nothing.
     */
    public static void handleRedEnvelopeClick(Fragment fragment, RedEnvelopeChatMessage message) {
        if(message.mRedEnvelopeExpired) {
            // Example: an expired envelope sent by someone else with a grabbed amount of 0 only
            // shows a toast. The sender, or anyone who grabbed something before expiry, is taken
            // to the details.
            if(0 >= message.mGrabbedMoney && !User.isYou(BaseApplicationLike.baseContext, message.from)) {
                AtworkToast.showResToast(R.string.red_envelope_expired);
            } else {
                //具体看红包是否收完，收完或者收的时候过期了，但是至少存在领取金额
                jumpRedEnvelopeDetailActivity(fragment, message);
            }
            return;
        }

        // In a one-to-one chat the sender can always open the details. The receiver grabs only
        // while the envelope is not snapped up.
        if(message.isFromUserChat()) {

            //我发的红包，可以一直点击看详情
            if(User.isYou(BaseApplicationLike.baseContext, message.from)) {
                jumpRedEnvelopeDetailActivity(fragment, message);
                return;
            } else {
                if(message.mSnappedUp) {
                    jumpRedEnvelopeDetailActivity(fragment, message);
                    return;
                } else {

                    grabRedEnvelope(fragment, message);
                }
            }

        } else if(message.isFromDiscussionChat()) {


            // In a discussion chat a snapped-up envelope opens details for everyone. Otherwise a
            // member with a grabbed amount of 0 or less may grab, and a member with a positive
            // amount only sees details.
            if(message.mSnappedUp) {
                //群红包被抢完了，但是查看所有人都可以点击红包详情
                jumpRedEnvelopeDetailActivity(fragment, message);
                return;

            } else {

                if (0 >= message.mGrabbedMoney) {
                    //还没领过红包
                    grabRedEnvelope(fragment, message);
                    return;
                }

                //本领取了红包，即使没领完，也不可能再领了
                jumpRedEnvelopeDetailActivity(fragment, message);
            }

        }
    }

    /**
     * This can run from a network callback after the fragment has been detached. The isAdded check
     * avoids using a null activity.
     */
    private static void jumpRedEnvelopeDetailActivity(Fragment fragment, RedEnvelopeChatMessage message) {
        if(fragment.isAdded()) {
            Intent intent = RedEnvelopeDetailActivity.getIntent(fragment.getActivity(), message);
            fragment.startActivity(intent);
        }
    }


    public static String getDefaultCongratulations() {
        return AtworkApplicationLike.getResourceString(R.string.give_red_envelope_congratulations_hint);
    }

    /**
     * The progress dialog is shown before the request, and both callbacks dismiss it first so it
     * never stays on screen.
     */
    public static void grabRedEnvelope(Fragment fragment, RedEnvelopeChatMessage message) {

        final ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(fragment.getActivity());
        progressDialogHelper.show();

        GrabRedEnvelopeRequestJson requestJson = GrabRedEnvelopeRequestJson.newBuilder()
                .setEnvelopeId(message.mTransactionId)
                .setReceiverId(message.to)
                .setReceiverType(message.mToType.stringValue())
                .build();
        WalletService.doGrabRedEnvelopeRemote(requestJson, new BaseNetWorkListener<GrabRedEnvelopeResponseJson>() {
            @Override
            public void onSuccess(GrabRedEnvelopeResponseJson result) {
                progressDialogHelper.dismiss();

                if (fragment instanceof ChatDetailFragment) {
                    ((ChatDetailFragment) fragment).hideInput();
                }

                // The grabbed amount is written into the message before the dialog is built, so
                // the dialog receives a message that already carries the amount.
                updateGrabbedMoney(message, result.mResult.mAmount);
                jumpGrabRedEnvelopeFragment(fragment, message);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                progressDialogHelper.dismiss();

                // Known error codes each set message state and choose a screen. 207043 marks the
                // envelope snapped up and shows details, 207042 only shows details, and 207040
                // marks it expired. Any other code goes to the generic error handler.
                if (207043 == errorCode) {
                    //扑
                    updateSnappedUpStatus(message);
                    jumpRedEnvelopeDetailActivity(fragment, message);
                    return;
                } else if (207042 == errorCode) {
                    //已领
                    jumpRedEnvelopeDetailActivity(fragment, message);
                    return;

                } else if (207040 == errorCode) {
                    //过期
                    updateRedEnvelopeExpiredStatus(message);

                    // After expiry the sender still gets the detail screen, while others get only
                    // the expired toast, matching the expired branch of handleRedEnvelopeClick.
                    if (User.isYou(BaseApplicationLike.baseContext, message.from)) {
                        //我发的过期红包
                        jumpRedEnvelopeDetailActivity(fragment, message);
                    } else {
                        AtworkToast.showResToast(R.string.red_envelope_expired);
                    }

                    return;

                } else {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            }
        });
    }

    private static void jumpGrabRedEnvelopeFragment(Fragment fragment, RedEnvelopeChatMessage message) {
        // As with the detail screen, a callback arriving after detachment must not show the
        // dialog. The dialog goes into the child fragment manager under a fixed tag.
        if(!fragment.isAdded()) {
            return;
        }
        GrabRedEnvelopeDiaLogFragment grabRedEnvelopeDiaLogFragment = new GrabRedEnvelopeDiaLogFragment();
        grabRedEnvelopeDiaLogFragment.setData(message);
        grabRedEnvelopeDiaLogFragment.show(fragment.getChildFragmentManager(), "grabRedEnvelope");
    }

    /**
     * The amount is in hundredths and FLOOR rounding never rounds up a partial cent. For example,
     * 1500 gives "15.00" and 0 gives "0.00".
     */
    public static String getShowFortune(long amount) {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format((double)amount / 100);
    }

    /**
     * The update is applied to the passed message and, if the cache returns an entry for it, to
     * that cached copy too. The message is then persisted and the chat list is asked to redraw.
     * The cast assumes the cached entry is a red envelope message.
     */
    public static void updateGrabbedMoney(RedEnvelopeChatMessage message, long amount) {
        message.updateGrabbedMoney(amount);

        ChatPostMessage chatPostMessage = MessageCache.getInstance().queryMessage(message);
        if(null != chatPostMessage) {
            ((RedEnvelopeChatMessage)chatPostMessage).updateGrabbedMoney(amount);
        }

        ChatDaoService.getInstance().updateMessage(message);

        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
    }

    /**
     * Follows the same order as updateGrabbedMoney: object, cached copy, database, then UI
     * refresh.
     */
    public static void updateSnappedUpStatus(RedEnvelopeChatMessage message) {
        message.updateSnappedUpStatus();

        ChatPostMessage chatPostMessage = MessageCache.getInstance().queryMessage(message);
        if(null != chatPostMessage) {
            ((RedEnvelopeChatMessage)chatPostMessage).updateSnappedUpStatus();
        }

        ChatDaoService.getInstance().updateMessage(message);

        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
    }

    /**
     * Follows the same order as updateGrabbedMoney, so the expired flag survives a reload from the
     * cache or the database.
     */
    public static void updateRedEnvelopeExpiredStatus(RedEnvelopeChatMessage message) {
        message.updateRedEnvelopeExpiredStatus();

        ChatPostMessage chatPostMessage = MessageCache.getInstance().queryMessage(message);
        if(null != chatPostMessage) {
            ((RedEnvelopeChatMessage)chatPostMessage).updateRedEnvelopeExpiredStatus();
        }

        ChatDaoService.getInstance().updateMessage(message);

        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
    }

}
