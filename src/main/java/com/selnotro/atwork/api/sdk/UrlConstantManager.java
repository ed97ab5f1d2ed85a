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
