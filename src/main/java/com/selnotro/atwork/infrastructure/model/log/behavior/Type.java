package com.selnotro.atwork.infrastructure.model.log.behavior;

/** What a behaviour log records; stored and sent by its name. */
public enum Type {
    CLIENT_VISIT, CLIENT_CLICK, VISIT, CLICK, APP_VISIT, APP_CLICK, TAB_VISIT, TAB_CLICK, SHAKE_URL_VISIT,
    LOCAL_EMAIL_LOGIN_CLICK, LOCAL_EMAIL_WRITE
}
