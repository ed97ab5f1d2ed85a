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

    // biometric lock, face login
    public String getAppUrl() {
        return setupApiWithAccessToken("organizations/%s/apps/%s");
    }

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
}
