package com.selnotro.atwork.api.sdk;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * The backend's URLs: the API address of the configuration in use (AtworkConfig.API_URL) and each call's
 * path. Most are String.format templates whose last %s is the access token.
 */
public class UrlConstantManager {

    private static final UrlConstantManager sInstance = new UrlConstantManager();

    public static UrlConstantManager getInstance() {
        return sInstance;
    }

    /** The API address, ending in '/'. */
    public String getApiUrl() {
        String api = AtworkConfig.API_URL;
        return api.endsWith("/") ? api : api + "/";
    }

    /** Base + path, no token. */
    public String setupApi(String path) {
        return getApiUrl() + path;
    }

    /** Base + a path without query + the token placeholder. */
    public String setupApiWithAccessToken(String path) {
        return getApiUrl() + path + "?access_token=%s";
    }

    /** Base + a path that has a query already + the token placeholder. */
    public String appendApiWithAccessToken(String pathWithQuery) {
        return getApiUrl() + pathWithQuery + "&access_token=%s";
    }

    // login

    public String getLoginUrl() {
        return setupApi("token");
    }

    /** %s: token */
    public String getLoginAuthUrl() {
        return setupApiWithAccessToken("token/auth");
    }

    /** %s: domain id, token */
    public String getDomainSettingsUrl() {
        return setupApiWithAccessToken("domains/%s/settings");
    }

    /** %s: org code, token */
    public String getOrganizationSettingsUrl() {
        return setupApiWithAccessToken("organizations/%s/settings");
    }

    // people

    /** %s: user id, token */
    public String getUserUrl() {
        return setupApiWithAccessToken("users/%s");
    }

    /** %s: keyword, token */
    public String getSearchUsersUrl() {
        return appendApiWithAccessToken("users?query=%s");
    }

    /** %s: user ids joined with ',', token */
    public String getUsersOnlineUrl() {
        return appendApiWithAccessToken("users/online?ids=%s");
    }

    /** %s: user id, token */
    public String getUserOrganizationsUrl() {
        return setupApiWithAccessToken("users/%s/organizations");
    }

    /** %s: org code, user id, token */
    public String getEmployeeUrl() {
        return setupApiWithAccessToken("organizations/%s/employees/%s");
    }

    /** %s: keyword, token */
    public String getSearchEmployeesUrl() {
        return appendApiWithAccessToken("employees?query=%s");
    }

    // media

    /** %s: token; the file is the request body, its name in the query. */
    public String getMediaUploadUrl() {
        return setupApiWithAccessToken("medias");
    }

    /** %s: media id, token */
    public String V2_getDownloadUrl() {
        return setupApiWithAccessToken("medias/%s");
    }

    // advertisements

    /** %s: org code, kind, token */
    public String getAdvertisements() {
        return appendApiWithAccessToken("organizations/%s/advertisements?kind=%s");
    }

    /** %s: token */
    public String postAdvertisementsEvent() {
        return setupApiWithAccessToken("advertisements/events");
    }

    // messages

    /** %s: token; the message's wire map is the body. */
    public String getSendMessageUrl() {
        return setupApiWithAccessToken("messages");
    }

    /** %s: since (delivery time, ms), page size, token; the messages to the user after since, oldest first. */
    public String getSyncMessagesUrl() {
        return appendApiWithAccessToken("messages?since=%s&limit=%s");
    }

    /** %s: token; an acknowledgement (read receipt) of messages is the body. */
    public String getMessageReceiptsUrl() {
        return setupApiWithAccessToken("messages/receipts");
    }

    /** %s: media id, token */
    public String getMediaKeepAliveUrl() {
        return setupApiWithAccessToken("medias/%s/keep-alive");
    }

    /** %s: token */
    public String getCreateDiscussionUrl() {
        return setupApiWithAccessToken("discussions");
    }

    /** %s: discussion id, token */
    public String getDiscussionUrl() {
        return setupApiWithAccessToken("discussions/%s");
    }

    // robot

    /** %s: updated after (ms), skip, limit, token; the voice instructions changed since, and those deleted. */
    public String getRobotInstructionsUrl() {
        return appendApiWithAccessToken("robot/instructions?updated_after=%s&skip=%s&limit=%s");
    }

    /** The colleague circle's web page of the organization. */
    public String getColleagueCircleUrl(String orgCode) {
        return getApiUrl() + "organizations/" + orgCode + "/circle";
    }

    /** %s: org code, app id, token */
    public String getAppUrl() {
        return setupApiWithAccessToken("organizations/%s/apps/%s");
    }

    // biometric lock, face login
    public String getSecureCodeUrl() {
        return setupApiWithAccessToken("token/secure-code");
    }

    public String getFaceBioTokenUrl() {
        return appendApiWithAccessToken("face-bio/tokens?provider=%s&liveness_type=%s&last_token=%s");
    }

    public String getFaceBioUnAuthorizedTokenUrl() {
        return setupApi("face-bio/tokens/anonymous?username=%s&liveness_type=%s");
    }

    public String getFaceBioOpenUrl() {
        return setupApi("face-bio/open?username=%s");
    }

    /** The first %s is "enable" or "disable". */
    public String getFaceBioToggleUrl() {
        return appendApiWithAccessToken("face-bio/%s?provider=%s");
    }

    public String getFaceBioFilmUrl() {
        return setupApiWithAccessToken("face-bio/film");
    }

    public String getFaceBioVerifyUrl() {
        return setupApiWithAccessToken("face-bio/verify");
    }

    public String getFaceBioAgreementUrl() {
        return setupApiWithAccessToken("face-bio/agreement");
    }

    // mail

    /** %s: source type, source id, domain id, token */
    public String getDropboxItemsUrl() {
        return appendApiWithAccessToken("dropbox/%s/%s/items?domain_id=%s");
    }

    /** %s: token; the feedback is the body. */
    public String getFeedbackUrl() {
        return setupApiWithAccessToken("feedbacks");
    }

    // wallet

    /** %s: token */
    public String getWalletAccountUrl() {
        return setupApiWithAccessToken("wallet/account");
    }

    /** %s: token; the mobile is the body. */
    public String getWalletSecureCodeUrl() {
        return setupApiWithAccessToken("wallet/secure-codes");
    }

    /** %s: token; the mobile and code are the body, the captcha key the result. */
    public String getWalletVerifySecureCodeUrl() {
        return setupApiWithAccessToken("wallet/secure-codes/verify");
    }

    /** %s: token; the pay password and a captcha key are the body. */
    public String getWalletMobileUrl() {
        return setupApiWithAccessToken("wallet/mobile");
    }

    /** %s: token; the current and new pay passwords are the body. */
    public String getWalletPayPasswordUrl() {
        return setupApiWithAccessToken("wallet/pay-password");
    }

    /** %s: token; a captcha key and the new pay password are the body. */
    public String getWalletForcedPayPasswordUrl() {
        return setupApiWithAccessToken("wallet/pay-password/forced");
    }

    /** %s: token; a payment (display_name, amount, password, ...) is the body. */
    public String getWalletTransactionsUrl() {
        return setupApiWithAccessToken("wallet/transactions");
    }

    /** %s: token */
    public String getGiveRedEnvelopeUrl() {
        return setupApiWithAccessToken("red-envelopes");
    }

    /** %s: token */
    public String getGiveMultiDiscussionRedEnvelopeUrl() {
        return setupApiWithAccessToken("red-envelopes/discussions");
    }

    /** %s: envelope id, token */
    public String getGrabRedEnvelopeUrl() {
        return setupApiWithAccessToken("red-envelopes/%s/grabs");
    }

    /** %s: envelope id, token */
    public String getRedEnvelopeDetailUrl() {
        return setupApiWithAccessToken("red-envelopes/%s");
    }

    // favorites

    /** %s: user id, token; the space used and the user's tags. */
    public String getFavoriteUsage() {
        return setupApiWithAccessToken("users/%s/favorites/usage");
    }

    /** %s: user id, token */
    public String getFavoritesTagsUrl() {
        return setupApiWithAccessToken("users/%s/favorites/tags");
    }

    /** %s: user id, skip, limit, refresh time (ms), token; the favorites changed or deleted since then. */
    public String getFavoritesUrl() {
        return appendApiWithAccessToken("users/%s/favorites?skip=%s&limit=%s&refresh_time=%s");
    }

    /** %s: user id, token; the favorite is the body. */
    public String postFavoritesUrl() {
        return setupApiWithAccessToken("users/%s/favorites");
    }

    /** %s: user id, favorite id, token; {"tags": [..]} is the body. */
    public String modifyFavoritesUrl() {
        return setupApiWithAccessToken("users/%s/favorites/%s/tags");
    }

    /** %s: user id, token; {"favorites_ids": [..]} is the body. */
    public String deleteFavoritesUrl() {
        return setupApiWithAccessToken("users/%s/favorites/delete");
    }

    /** %s: sticker category id, sticker name, token; the sticker's picture. */
    public String getStickerUrl() {
        return setupApiWithAccessToken("stickers/%s/%s");
    }

    /** %s: user id, token; the user's white lists. */
    public String getUserCustomizationsUrl() {
        return setupApiWithAccessToken("users/%s/customizations");
    }

    // the rest

    /** %s: token; the logs are the body. */
    public String getBehaviorLogUrl() {
        return setupApiWithAccessToken("behavior-logs");
    }

    /** %s: token; an install of the client is the body. */
    public String clientReleaseLogsUrl() {
        return setupApiWithAccessToken("client-release-logs");
    }

    /** %s: the APK's md5 (lower case); no token. */
    public String getApkVerifyInfoUrl() {
        return setupApi("apk-verify-infos/%s");
    }

    /** %s: user id, token */
    public String getConversationsSetting() {
        return setupApiWithAccessToken("users/%s/conversations-settings");
    }

    /** %s: token; a new temporary token of the user for a web page. */
    public String getCordovaUserTokenUrl() {
        return setupApiWithAccessToken("user/tokens");
    }

    /** %s: token; a new one-time ticket of the user for a web page. */
    public String getCordovaUserTicketUrl() {
        return setupApiWithAccessToken("user/tickets");
    }

    /** %s: org code, widget id, token; the rows of a workbench list card's widget. */
    public String getWorkbenchListContentUrl() {
        return setupApiWithAccessToken("organizations/%s/workbench/widgets/%s/list-items");
    }

    // bing

    /** %s: token; the bing (PostBingRequest) is the body, the bing's message the result. */
    public String getPostBingUrl() {
        return setupApiWithAccessToken("bings");
    }

    /** %s: bing id, token; a HandleBingRequest (confirm, star, unstar) is the body. */
    public String getHandleBingUrl() {
        return setupApiWithAccessToken("bings/%s/ops");
    }

    /** %s: begin, end (delivery times, ms), page size, token; older bings, newest first. */
    public String getLoadMoreBingsUrl() {
        return appendApiWithAccessToken("bings?begin=%s&end=%s&size=%s");
    }

    /** %s: bing id, bing domain, begin (delivery time, ms), token; the bing's messages after begin. */
    public String getBingMessagesUrl() {
        return appendApiWithAccessToken("bings/%s/messages?domain_id=%s&begin=%s");
    }

    /** %s: begin (delivery time, ms), page size, token; the user's bing messages from begin on. */
    public String getBingSyncMessagesUrl() {
        return appendApiWithAccessToken("bings/messages?begin=%s&limit=%s");
    }

    /** %s: the page's address, token; what the page shows shared as a link. */
    public String getParseUrlForShareUrl() {
        return appendApiWithAccessToken("articles/parse?url=%s");
    }
}
