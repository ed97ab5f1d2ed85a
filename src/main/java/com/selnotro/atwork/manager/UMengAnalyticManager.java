/*
 * Wraps the Umeng MobclickAgent analytics calls in a singleton. Every method first checks a flag
 * taken from AtworkConfig.UMENG_ANALITICS and returns without doing anything when it is false.
 * init starts the agent with the app key and channel, then turns off automatic activity duration
 * tracking and enables catching of uncaught exceptions. Page tracking comes in two forms:
 * onUMengResume and onUMengPause for activities, and onUMengPageStart and onUMengPageEnd pairs
 * with a custom name. Events are counted by id, optionally with parameters and a numeric value.
 */
package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMengAnalyticManager {

    /**
     * Created eagerly. Because the field is public and not final, getInstance's null check only
     * matters if it is set to null from outside.
     */
    public static UMengAnalyticManager sInstance = new UMengAnalyticManager();
    public static final String TAG = UMengAnalyticManager.class.getSimpleName();
    /**
     * Read once when the instance is built, so later changes to the config value do not affect
     * this instance.
     */
    private boolean mIsAnalyticsConfig = AtworkConfig.UMENG_ANALITICS;

    public static UMengAnalyticManager getInstance() {
        // Locks on the TAG string, so only one caller at a time can check and replace the
        // instance.
        synchronized (TAG) {
            if (sInstance == null) {
                sInstance = new UMengAnalyticManager();
            }
            return sInstance;
        }
    }

    /**
     *
     * @param appkey  友盟appkey
     * @param channel 渠道id
     */
     public void init(String appkey, String channel) {

         if (!mIsAnalyticsConfig) { return;}

         MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(BaseApplicationLike.baseContext, appkey, channel);

         // The agent is started first; duration tracking is turned off and exception catching is
         // enabled only after that.
         MobclickAgent.startWithConfigure(config);

         //关闭友盟自带的页面统计
         getInstance().setUMengDurationTrack(false);
         MobclickAgent.setCatchUncaughtExceptions(true);
     }


     /**
     * @param isOpen 是否打开 activity 自动页面统计
     */
    public void setUMengDurationTrack(boolean isOpen) {

        if (!mIsAnalyticsConfig) { return;}

        MobclickAgent.openActivityDurationTrack(isOpen);

    }


    /**
     * 页面统计的activity, 在 onResume中调用
     */
    public void onUMengResume(Context context){

        if (!mIsAnalyticsConfig) { return;}

        MobclickAgent.onResume(context);
        LogUtil.i("Resume","show  "+context);

    }


    /**
     * 页面统计的activity, 在 onPause中调用
     */
    public void onUMengPause(Context context) {

        if (!mIsAnalyticsConfig) { return;}

        MobclickAgent.onPause(context);

    }

    /**
     * 自定义页面统计开始.
     * @param tag 自定义页面名称
     */
    public void onUMengPageStart(String tag){

        if (!mIsAnalyticsConfig) { return;}

        MobclickAgent.onPageStart(tag);
    }

    /**
     * 自定义页面统计结束.
     *
     * @param tag 自定义页面名称
     */
    public void onUMengPageEnd(String tag){

        if (!mIsAnalyticsConfig) { return;}

        MobclickAgent.onPageEnd(tag);

    }

    /**
     * 友盟强制停止.
     */
    public void onUMengKillProcess(Context context){

        if (!mIsAnalyticsConfig) { return;}

        MobclickAgent.onKillProcess(context);

    }

    /**
     * 统计事件被触发的次数.
     * @param eventId ui事件id
     */
    public void onUMengEvent(Context context, String eventId){

        if (!mIsAnalyticsConfig) { return;}

        MobclickAgent.onEvent(context, eventId);

    }


    /**
     * 统计行为次数和参数属性.
     * @param eventId ui事件id
     * @param map  参数属性集合
     */
    public void onUMengEvent(Context context, String eventId, HashMap<String, String> map){

        if (!mIsAnalyticsConfig) { return;}

        MobclickAgent.onEvent(context, eventId, map);
    }


    /**
     * 自定义事件统计方式.
     * @param eventId 　事件ｉｄ
     * @param map  事件参数
     * @param du  事件数值
     */

    public void onUMengEventValue(Context context, String eventId, Map<String,String> map, int du) {

        if (!mIsAnalyticsConfig) { return;}

        MobclickAgent.onEventValue(context, eventId, map, du);

        // Only the event id is logged, not the parameters or the value.
        LogUtil.i("eventvalue", "event show " + eventId);

    }

}
