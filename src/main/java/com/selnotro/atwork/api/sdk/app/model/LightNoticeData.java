package com.selnotro.atwork.api.sdk.app.model;

/** What a light app's notice address answers: the notice its tab shows. */
public class LightNoticeData {
}
