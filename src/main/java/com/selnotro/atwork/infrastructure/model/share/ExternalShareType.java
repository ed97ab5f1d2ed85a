package com.selnotro.atwork.infrastructure.model.share;

/** Where a share outside the app goes. */
public class ExternalShareType {

    public enum ShareType {
        WXSession, QQ
    }
}
