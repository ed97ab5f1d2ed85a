/*
 * Builds pre-filled LogItem.Builder objects for behavior logging: email and moments usage,
 * bottom-tab clicks and visits, shake-jump URLs, app clicks and visits, entering the app, and
 * visits to several built-in features. Every public factory starts from newBasicBuilder. That
 * method stamps a fresh UUID, device model, OS release, version name and code, platform, NORMAL
 * status, IP and package name. It then fills country, province and city from the cached location
 * through assembleLocationInfo. Each factory then adds its own key tag, type, begin time from
 * BehaviorLogService's clock and the client identity fields. Callers get back the builder rather
 * than a built item, so they can still change fields before building.
 */
package com.selnotro.atwork.modules.log.service;

import android.content.Context;
import android.os.Build;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.location.LocationDataInfo;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Platform;
import com.selnotro.atwork.infrastructure.model.log.behavior.Status;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppUtil;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;

import java.util.UUID;

/**
 * Holds no state of its own: each call reads the current org, location, network address and clock
 * afresh, so two builders made at different times can differ in those fields.
 */
public class LogItemFactory {


    /**
     * 本地应用架构 ~ 邮箱 click builder
     */
    public static LogItem.Builder newLocalEmailLoginClickBuilder() {
        // Every begin time here comes from BehaviorLogService's clock, so begin and end values
        // from different builders share one time base.
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // The key tag joins a fixed prefix to the Type's string form. setStatus(LOCAL) comes after
        // newBasicBuilder has already set NORMAL, so it replaces that status; the two local email
        // builders are the only ones here that change status.
        return newBasicBuilder(AtworkApplicationLike.baseContext)
                .setKeyTag("local_email_" + Type.LOCAL_EMAIL_LOGIN_CLICK)
                .setType(Type.LOCAL_EMAIL_LOGIN_CLICK)
                .setBegin(begin)
                .setClientId("local_email")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(AtworkApplicationLike.baseContext))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.my_email))
                .setStatus(Status.LOCAL);
    }

    /**
     * 本地应用架构 ~ 邮箱 write builder
     */
    public static LogItem.Builder newLocalEmailWriteBuilder() {
        // Shares client id "local_email" with the click builder, so both events count against one
        // client and differ only in key tag and type.
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        return newBasicBuilder(AtworkApplicationLike.baseContext)
                .setKeyTag("local_email_" + Type.LOCAL_EMAIL_WRITE)
                .setType(Type.LOCAL_EMAIL_WRITE)
                .setBegin(begin)
                .setClientId("local_email")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(AtworkApplicationLike.baseContext))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.my_email))
                .setStatus(Status.LOCAL);
    }


    /**
     * 邮箱 click builder
     */
    public static LogItem.Builder newEmailClickBuilder() {
        // No end time is set for click events, and the status stays NORMAL from newBasicBuilder,
        // unlike the local email builders.
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        return newBasicBuilder(BaseApplicationLike.baseContext)
                .setKeyTag("email_" + Type.CLICK)
                .setType(Type.CLICK)
                .setBegin(begin)
                .setClientId("email")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseContext))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.my_email));

    }


    /**
     * 邮箱 visit 浏览 builder
     */
    public static LogItem.Builder newEmailVisitBuilder() {
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // The end defaults to one minute after begin: 60 * 1000 = 60,000 ms, so a begin of
        // 1,000,000 gives an end of 1,060,000.
        return newBasicBuilder(BaseApplicationLike.baseContext)
                .setKeyTag("email_" + Type.VISIT)
                .setType(Type.VISIT)
                .setBegin(begin)
                .setEnd(begin + 60 * 1000)
                .setClientId("email")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseContext))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.my_email));

    }


    /**
     * 朋友圈 click builder
     */
    public static LogItem.Builder newMomentsClickBuilder() {
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // Moments events use client id "moments" and take their display name from the
        // college_circle string resource.
        return newBasicBuilder(BaseApplicationLike.baseContext)
                .setKeyTag("moments_" + Type.CLICK)
                .setType(Type.CLICK)
                .setBegin(begin)
                .setClientId("moments")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseContext))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.college_circle));

    }




    /**
     * 朋友圈 visit 浏览 builder
     */
    public static LogItem.Builder newMomentsVisitBuilder() {
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // Same one-minute default span as the other visit builders: end = begin + 60,000 ms.
        return newBasicBuilder(BaseApplicationLike.baseContext)
                .setKeyTag("moments_" + Type.VISIT)
                .setType(Type.VISIT)
                .setBegin(begin)
                .setEnd(begin + 60 * 1000)
                .setClientId("moments")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseContext))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.college_circle));

    }



    /**
     * tab 点击事件 builder
     */
    public static LogItem.Builder newTabClickBuilder(BeeWorksTab tab) {
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // The raw tab.tabId is the key tag. getTabClientId switches on that String, so a tab whose
        // tabId is null throws NullPointerException here.
        return newBasicBuilder(BaseApplicationLike.baseContext)
                .setKeyTag(tab.tabId)
                .setType(Type.TAB_CLICK)
                .setBegin(begin)
                .setClientId(getTabClientId(tab))
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseContext))
                .setClientName(getTabClientName(tab));

    }


    /**
     * tab visit 浏览 builder
     */
    public static LogItem.Builder newTabVisitBuilder(BeeWorksTab tab) {
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // Same identity fields as the tab click builder, plus the one-minute default end.
        return newBasicBuilder(BaseApplicationLike.baseContext)
                .setKeyTag(tab.tabId)
                .setType(Type.TAB_VISIT)
                .setBegin(begin)
                .setEnd(begin + 60 * 1000)
                .setClientId(getTabClientId(tab))
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseContext))
                .setClientName(getTabClientName(tab));

    }


    /**
     * Falls back to a localized label only when the tab's own name is empty. The id match ignores
     * case here, so "im" and "IM" both give item_chat, while getTabClientId matches
     * case-sensitively.
     */
    private static String getTabClientName(BeeWorksTab tab) {
        final String tabTitle = tab.name;

        if(StringUtils.isEmpty(tabTitle)) {
            if("im".equalsIgnoreCase(tab.tabId)) {
                return AtworkApplicationLike.getResourceString(R.string.item_chat);
            } else if("contact".equalsIgnoreCase(tab.tabId)) {
                return AtworkApplicationLike.getResourceString(R.string.item_contact);
            } else if("app".equalsIgnoreCase(tab.tabId)) {
                return AtworkApplicationLike.getResourceString(R.string.item_app);
            } else if("me".equalsIgnoreCase(tab.tabId)) {
                return AtworkApplicationLike.getResourceString(R.string.item_about_me);
            }

        }

        // A non-empty name always wins. An empty name with an unrecognized id passes through
        // unchanged.
        return tabTitle;

    }

    /**
     * Maps the built-in tab ids to fixed client ids. The match is case-sensitive, so "IM" gives
     * "TAB_SESSION" but "im" falls to the default and is returned as "im".
     */
    private static String getTabClientId(BeeWorksTab tab) {

        switch (tab.tabId) {
            case "IM":
                return "TAB_SESSION";

            case "Contact":
                //contact view mode 1 is the current contact tab, any other mode the classic one
                if(1 == ContactHelper.getContactViewMode(BaseApplicationLike.baseContext)) {
                    return "TAB_CONTACT";
                }

                return "TAB_CONTACT_CLASSIC";

            case "App":
                return "TAB_APP";

            case "Me":
                return "TAB_ME";

            // Any other tab, such as a configured custom one, is identified by its own tab id.
            default:
                return tab.tabId;
        }



    }


    /**
     * 摇一摇跳转的链接浏览 builder
     */
    public static LogItem.Builder newVisitShakeUrlBuilder(String url) {
        // Sets no client id, domain, org or name. The visited URL goes into intro, and the fixed
        // key tag groups every shake visit under one tag whatever the URL.
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        return newBasicBuilder(BaseApplicationLike.baseContext)
                .setKeyTag("KEY_SHAKE_JUMP_URL")
                .setType(Type.SHAKE_URL_VISIT)
                .setBegin(begin)
                .setEnd(begin + 60 * 1000)
                .setIntro(url);
    }


    /**
     * 应用点击 builder
     */
    public static LogItem.Builder newVisitClickBuilder(App app) {
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // The key tag is the app id, "_", and the type's string form, so with app id "a1" it
        // starts "a1_". Domain and org come from the app itself, not from AtworkConfig or the
        // current org, and the name comes from the app's localized title.
        return newBasicBuilder(BaseApplicationLike.baseContext)
                .setKeyTag(app.getId() + "_" + Type.APP_CLICK)
                .setType(Type.APP_CLICK)
                .setBegin(begin)
                .setClientId(app.getId())
                .setClientDomainId(app.getDomainId())
                .setClientOrgCode(app.mOrgId)
                .setClientName(app.getTitleI18n(BaseApplicationLike.baseContext));

    }


    /**
     * 应用浏览 builder
     */
    public static LogItem.Builder newVisitAppBuilder(App app) {
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // Same app-derived identity as the click builder, plus the one-minute default end of begin
        // + 60,000 ms.
        return newBasicBuilder(BaseApplicationLike.baseContext)
                .setKeyTag(app.getId() + "_" + Type.APP_VISIT)
                .setType(Type.APP_VISIT)
                .setBegin(begin)
                .setEnd(begin + 60 * 1000)
                .setClientId(app.getId())
                .setClientDomainId(app.getDomainId())
                .setClientOrgCode(app.mOrgId)
                .setClientName(app.getTitleI18n(BaseApplicationLike.baseContext));

    }




    /**
     * 进入这个应用 builder
     */
    public static LogItem.Builder newEnterWorkplusBuilder(Context context) {
        // Uses the caller's context for the basic fields, the org and the app name. It leaves key
        // tag, type, begin and end unset for the caller to fill.
        return newBasicBuilder(context)
                .setClientId(AtworkConfig.PROFILE)
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(context))
                .setClientName(context.getString(R.string.app_name));
    }



    /**
     * 蓝牙基站浏览 builder
     */
    public static LogItem.Builder ibeaconBuilder() {
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // Logs as APP_VISIT with a 1 ms span (begin 5,000 gives end 5,001). It is told apart from
        // real app visits only by the "BLUETOOTH_IBEACON" client id and key tag prefix.
        return newBasicBuilder(BaseApplicationLike.baseContext)
                .setKeyTag("BLUETOOTH_IBEACON_" + Type.APP_VISIT)
                .setType(Type.APP_VISIT)
                .setBegin(begin)
                .setEnd(begin + 1)
                .setClientId("BLUETOOTH_IBEACON")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseContext))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.log_bluetooth_ibeacon));
    }

    /**
     * 智能传输浏览 builder
     */
    public static LogItem.Builder smartTransferBuilder() {
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // Same 1 ms APP_VISIT pattern as ibeaconBuilder, identified by the "SMART_TRANSFER" client
        // id and key tag prefix.
        return newBasicBuilder(BaseApplicationLike.baseContext)
                .setKeyTag("SMART_TRANSFER_" + Type.APP_VISIT)
                .setType(Type.APP_VISIT)
                .setBegin(begin)
                .setEnd(begin + 1)
                .setClientId("SMART_TRANSFER")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseContext))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.log_smart_transfer));
    }

    /**
     * 语音识别浏览 builder
     */
    public static LogItem.Builder voiceRecognitionBuilder() {
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // Same 1 ms APP_VISIT pattern, identified by the "VOICE_RECOGNITION" client id and key tag
        // prefix.
        return newBasicBuilder(BaseApplicationLike.baseContext)
                .setKeyTag("VOICE_RECOGNITION_" + Type.APP_VISIT)
                .setType(Type.APP_VISIT)
                .setBegin(begin)
                .setEnd(begin + 1)
                .setClientId("VOICE_RECOGNITION")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseContext))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.log_voice_recognition));
    }

    /**
     * 人脸识别浏览 builder
     */
    public static LogItem.Builder faceRecognitionBuilder() {
        long begin = BehaviorLogService.getInstance().getCurrentTimeInMillis();

        // Same 1 ms APP_VISIT pattern, identified by the "FACE_RECOGNITION" client id and key tag
        // prefix.
        return newBasicBuilder(BaseApplicationLike.baseContext)
                .setKeyTag("FACE_RECOGNITION_" + Type.APP_VISIT)
                .setType(Type.APP_VISIT)
                .setBegin(begin)
                .setEnd(begin + 1)
                .setClientId("FACE_RECOGNITION")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseContext))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.log_face_recognition));
    }


    /**
     * Shared base for every public factory. Any field it sets can be overwritten by the later
     * chained setters, which is how status becomes LOCAL for local email.
     */
    private static LogItem.Builder newBasicBuilder(Context context) {
        // A new random UUID per call gives each log item a distinct id. The version code is read
        // twice and turned into a decimal string for both build number and release, so the two
        // fields always match.
        LogItem.Builder basicBuilder = LogItem.newBuilder()
                .setId(UUID.randomUUID().toString())
                .setSystemModel(Build.MODEL)
                .setSystemVersion(Build.VERSION.RELEASE)
                .setProductVersion(AppUtil.getVersionName(context))
                .setPlatform(Platform.ANDROID)
                .setBuildNo(AppUtil.getVersionCode(context) + "")
                .setRelease(AppUtil.getVersionCode(context) + "")
                .setStatus(Status.NORMAL)
                .setIp(NetworkStatusUtil.getIpAddress(true))
                .setBundle(AppUtil.getPackageName(context));


        // Location is filled last. Every builder leaves here with country, province and city set,
        // either to real values or to the unknown marker.
        assembleLocationInfo(context, basicBuilder);

        return basicBuilder;
    }


    private static void assembleLocationInfo(Context context, LogItem.Builder basicBuilder) {

        // Reads the location already stored in shared info; nothing here starts a new location
        // lookup, so the values may date from an earlier fix.
        LocationDataInfo locationDataInfo = CommonShareInfo.getLocationDataInfo(context);


        //无定位信息时, 地区为未知
        if (null == locationDataInfo) {
            setUnknownLocationInfo(basicBuilder);
            return;
        }


        //没有国家信息时, 地区为未知
        if (StringUtils.isEmpty(locationDataInfo.getCountry())) {
            setUnknownLocationInfo(basicBuilder);
            return;
        }

        // Reached only when a location exists and its country is non-empty. The country is written
        // unchanged; only province and city are adjusted.
        String province = locationDataInfo.getProvince();
        String city = locationDataInfo.getCity();


        //若省市, 均是空的, 则地区显示为未知
        if (StringUtils.isEmpty(province) && StringUtils.isEmpty(city)) {
            setUnknownLocationInfo(basicBuilder);
            return;
        }

        //如果只有一个有值, 则直接赋值到空的那一个字段上去
        if (StringUtils.isEmpty(province)) {
            province = city;
        }
        if (StringUtils.isEmpty(city)) {
            city = province;
        }

        // Stripping runs after the fallback so that both copies are trimmed alike; in the example
        // above both become "上海".
        province = removeLocationInfoIllegalChar(province);
        city = removeLocationInfoIllegalChar(city);

        basicBuilder.setCountry(locationDataInfo.getCountry()).setProvince(province).setCity(city);
    }

    /**
     * Drops the final character whenever "省" or "市" occurs anywhere in the value, so "广东省" becomes
     * "广东". Otherwise the value is returned unchanged. Callers pass only values that already
     * passed the emptiness checks above.
     */
    private static String removeLocationInfoIllegalChar(String locationInfoValue) {


        if (-1 == locationInfoValue.lastIndexOf("省") && -1 == locationInfoValue.lastIndexOf("市")) {
            return locationInfoValue;
        }

        return locationInfoValue.substring(0, locationInfoValue.length() - 1);
    }

    /**
     * Writes the same literal to all three fields, so the "no location", "no country" and "no
     * province or city" cases all look alike in the log.
     */
    private static void setUnknownLocationInfo(LogItem.Builder basicBuilder) {
        basicBuilder.setCountry("未知");
        basicBuilder.setProvince("未知");
        basicBuilder.setCity("未知");
    }


}
