package com.selnotro.atwork.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.util.BingHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * The system notifications of new bings and replies, one a bing; tapping one opens the bing.
 */
public class BingNoticeManager {

    private static final String CHANNEL_ID = "bing";
    private static final String TAG = "bing";

    private static final BingNoticeManager sInstance = new BingNoticeManager();

    private final Set<Integer> mNoticeIds = new HashSet<>();

    public static BingNoticeManager getInstance() {
        return sInstance;
    }

    public void notify(ChatPostMessage message) {
        Context context = BaseApplicationLike.baseContext;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null == manager) {
            return;
        }
        String bingId = BingHelper.getBingId(message);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.message_bing), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent open = PendingIntent.getActivity(context, bingId.hashCode(), BingDetailActivity.getIntent(context, bingId), PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.message_bing))
                .setContentText(BingHelper.getChatMsgContent(message))
                .setContentIntent(open)
                .setAutoCancel(true);
        synchronized (mNoticeIds) {
            mNoticeIds.add(bingId.hashCode());
        }
        manager.notify(TAG, bingId.hashCode(), builder.build());
    }

    public void clear() {
        NotificationManager manager = (NotificationManager) BaseApplicationLike.baseContext.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (mNoticeIds) {
            for (Integer id : mNoticeIds) {
                if (null != manager) {
                    manager.cancel(TAG, id);
                }
            }
            mNoticeIds.clear();
        }
    }
}
