/*
 * Keeps a sticky background service that shows a floating new-bing notice over other apps. Callers
 * send local broadcasts through the static send methods, and the service's receiver shows or
 * removes the window. init must have started the service first, because a local broadcast with no
 * registered receiver is simply dropped. The window is held in a static field, so isPopFloating
 * can answer without a service reference.
 */
package com.selnotro.atwork.modules.bing.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.ServiceCompat;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.component.BingNoticeFloatWindow;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.utils.FloatWinHelper;

public class NewBingNoticeFloatPopService extends Service {

    public static final String ACTION_SHOW_BING_FLOAT_VIEW = "action_show_bing_float_view";
    public static final String ACTION_KILL_BING_FLOAT_VIEW = "action_kill_bing_float_view";

    public static final String DATA_BING = "data_bing";


    private WindowManager wm;

    /**
     * Static so that isPopFloating and the next create call see the window the running service
     * added. Null means no window is held.
     */
    private static BingNoticeFloatWindow sFloatCallView;

    public static void init() {
        Context theAppContext = BaseApplicationLike.baseContext;
        ServiceCompat.startServiceCompat(theAppContext, NewBingNoticeFloatPopService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context appContext = getApplicationContext();
        wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SHOW_BING_FLOAT_VIEW);
        intentFilter.addAction(ACTION_KILL_BING_FLOAT_VIEW);
        // The receiver lives from onCreate to onDestroy, so broadcasts reach it only while the
        // service exists.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(mFloatViewBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The float window is removed before unregistering, so a destroyed service leaves no
        // window attached to the WindowManager.
        removeFloatView();

        LocalBroadcastManager.getInstance(AtworkApplicationLike.baseContext).unregisterReceiver(mFloatViewBroadcastReceiver);
    }

    private BroadcastReceiver mFloatViewBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ACTION_SHOW_BING_FLOAT_VIEW.equals(action)) {

                // The show request is ignored when floating windows cannot be shown, for example
                // without the overlay permission the helper checks.
                if(FloatWinHelper.canPopFloatWin(NewBingNoticeFloatPopService.this)) {
                    ChatPostMessage chatPostMsg = (ChatPostMessage) intent.getSerializableExtra(DATA_BING);

                    createFloatingWindow(chatPostMsg);
                }

            } else if(ACTION_KILL_BING_FLOAT_VIEW.equals(action)){
                removeFloatView();

            }
        }
    };





    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which
        // re-registers the receiver in onCreate.
        return START_STICKY;
    }

    public static void sendCreateFloatingWindow(ChatPostMessage chatPostMessage) {
        Intent intent = new Intent(ACTION_SHOW_BING_FLOAT_VIEW);
        intent.putExtra(DATA_BING, chatPostMessage);

        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(intent);
    }

    public static void sendRemoveFloatingWindow() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(new Intent(ACTION_KILL_BING_FLOAT_VIEW));
    }




    //BING弹窗
    private void createFloatingWindow(ChatPostMessage chatPostMessage) {
        // Only one notice is shown at a time. While one is visible, new bings do not replace it.
        if (null != sFloatCallView && sFloatCallView.isShown()) {
            return;
        }
        final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        createFloatView();

        sFloatCallView.refresh(chatPostMessage);


        // Tapping the notice first removes the window through BingManager, then opens the bing's
        // detail screen.
        sFloatCallView.setOnClickListener((v) -> {
            BingManager.getInstance().removeBingNewWindow();

            Intent intent = BingDetailActivity.getIntent(BaseApplicationLike.baseContext, BingHelper.getBingId(chatPostMessage));
            startActivity(intent);
        });


        wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();

        FloatWinHelper.setFloatType(wmParams);

        wmParams.format = 1;
        // Not focusable and not touch-modal, so keys stay with the app underneath and touches
        // outside the notice pass through to it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;  //调整悬浮窗口显示的停靠位置为左侧置顶
        wmParams.x = 0;// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.y = 0;
        wmParams.width = -1;
        wmParams.height = -2;
        // The view keeps its own copy of the params, set before addView, so it can use them while
        // attached.
        sFloatCallView.setParams(wmParams);
        wm.addView(sFloatCallView, wmParams);
    }


    /**
     * 创建悬浮窗
     */
    private void createFloatView() {
        sFloatCallView = new BingNoticeFloatWindow(this);
    }


    /**
     * 移除悬浮窗
     */
    private void removeFloatView() {
        // removeView throws if the view is no longer attached, and the catch absorbs this. A clean
        // removal also clears the static field.
        try {
            if (null != sFloatCallView) {
                wm.removeView(sFloatCallView);
                sFloatCallView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false when no window is held, otherwise whether the held view is currently shown on
     * screen.
     */
    public static boolean isPopFloating() {
        if(null == sFloatCallView) {
            return false;
        }

        return sFloatCallView.isShown();
    }




}
