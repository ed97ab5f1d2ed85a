/*
 * Displays a floating notice for an incoming message. A voice bing shows its duration, a text bing
 * shows its content, and any other message is treated as a reply, with an "@" title when it
 * mentions the user. Titles are filled asynchronously by BingManager.setReadableTitle into
 * mTvTitle. Touches are handled by hand in onTouchEvent. A tap that moves under 5 px fires the
 * stored main click listener and then ignores later touches. An upward drag of more than 10 px
 * asks BingManager to remove the window, as does the cancel icon. setOnClickListener is overridden
 * to store the listener in a field instead of registering it with the framework.
 */
package com.selnotro.atwork.modules.bing.component;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.util.BingHelper;

public class BingNoticeFloatWindow extends FrameLayout {

    private static final String TAG = "BingNoticeFloatWindow";
    /**
     * Taken from the application context so the window manager outlives the context passed in.
     */
    WindowManager mWindowManager;
    Context mContext;
    Handler mHandler;

    private WindowManager.LayoutParams mWmParams;
    private float mXInView;
    private float mYInView;
    private float mXInScreen;
    private float mYInScreen;
    private float mStartX;
    private float mStartY;

    /**
     * Set once a tap has fired the main click listener; after that every touch is consumed with no
     * action.
     */
    private boolean mViewIsDestroying;

    private ImageView mIvCancel;

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvVoice;
    private View.OnClickListener mOnMainClickListener;

    public BingNoticeFloatWindow(Context context) {
        super(context);
        mContext=context;
        mWindowManager = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mHandler = new Handler(Looper.getMainLooper());
        initView();
    }


    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.component_new_bing_float, this);

        mTvTitle = view.findViewById(R.id.tv_title_label);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvVoice = view.findViewById(R.id.tv_voice);
        mIvCancel = view.findViewById(R.id.iv_cancel);

        // Inflating with this view as root returns this view, so this call reaches the overridden
        // setOnClickListener below and only stores the current value of the listener field.
        view.setOnClickListener(mOnMainClickListener);
        mIvCancel.setOnClickListener(v -> {
            BingManager.getInstance().removeBingNewWindow();
        });
    }

    public void setParams(WindowManager.LayoutParams params){
        mWmParams=params;
    }


    /**
     * Voice messages get the voice label; everything else gets the content label, split into text
     * bings and the reply case.
     */
    public void refresh(ChatPostMessage chatPostMessage) {
        if (chatPostMessage instanceof BingVoiceMessage) {
            refreshVoiceBingMessage((BingVoiceMessage) chatPostMessage);
        } else {
            // Visibility is reset on each refresh because an earlier voice message may have
            // swapped the labels.
            mTvContent.setVisibility(View.VISIBLE);
            mTvVoice.setVisibility(View.GONE);

            if (chatPostMessage instanceof BingTextMessage) {
                refreshTextBingMessage(chatPostMessage);
            } else {
                refreshReplyBingMessage(chatPostMessage);
            }

        }
    }

    private void refreshReplyBingMessage(ChatPostMessage chatPostMessage) {
        boolean isAtMe = false;
        // Only a TextChatMessage can carry an @-mention here; every other type falls through to
        // the sender-name title.
        if (chatPostMessage instanceof TextChatMessage) {
            TextChatMessage textChatMessage = (TextChatMessage) chatPostMessage;
            isAtMe = textChatMessage.isAtMe(BaseApplicationLike.baseContext);
        }

        if (isAtMe) {
            mTvTitle.setText(R.string.at);
            mTvTitle.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.common_message_num_bg));

        } else {
            // A discussion ID is passed only when the message was sent to a discussion; otherwise
            // it stays null.
            String discussionId = null;
            if (ParticipantType.Discussion == chatPostMessage.mToType) {
                discussionId = chatPostMessage.to;
            }

            SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                    .setTextView(mTvTitle)
                    .setUserId(chatPostMessage.from)
                    .setDomainId(chatPostMessage.mFromDomain)
                    .setDiscussionId(discussionId)
                    .setTitleHolder(mContext.getString(R.string.bing_reply_receive_title));
            BingManager.getInstance().setReadableTitle(setReadableNameParams);

            mTvTitle.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.light_black));
        }


        String content = BingHelper.getChatMsgContent(chatPostMessage);
        mTvContent.setText(content);
    }

    private void refreshTextBingMessage(ChatPostMessage chatPostMessage) {
        BingTextMessage bingTextMessage = (BingTextMessage) chatPostMessage;
        SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvTitle)
                .setUserId(chatPostMessage.from)
                .setDomainId(chatPostMessage.mFromDomain)
                .setDiscussionId(bingTextMessage.getDiscussionId())
                .setTitleHolder(mContext.getString(R.string.bing_msg_receive_title));
        BingManager.getInstance().setReadableTitle(setReadableNameParams);

        mTvContent.setText(bingTextMessage.mContent);
        mTvTitle.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.light_black));
    }

    private void refreshVoiceBingMessage(BingVoiceMessage chatPostMessage) {
        BingVoiceMessage bingVoiceMessage =chatPostMessage;
        mTvContent.setVisibility(View.GONE);
        mTvVoice.setVisibility(View.VISIBLE);

        SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvTitle)
                .setUserId(bingVoiceMessage.from)
                .setDomainId(bingVoiceMessage.mFromDomain)
                .setDiscussionId(bingVoiceMessage.getDiscussionId())
                .setTitleHolder(mContext.getString(R.string.bing_msg_receive_title));
        BingManager.getInstance().setReadableTitle(setReadableNameParams);

        mTvVoice.setText(bingVoiceMessage.getShowDuration());
        mTvTitle.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.light_black));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once a tap has been handled, the view swallows all further events.
        if(mViewIsDestroying){
            return true;
        }

        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        //状态栏高度
        int statusBar = rect.top;
        Log.d(TAG, "statusBar: " + statusBar);

        //移动到边界时候控制
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        mWindowManager.getDefaultDisplay().getHeight();

        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        mXInScreen = event.getRawX();
        // The status bar height is subtracted so y lines up with window coordinates rather than
        // raw screen coordinates.
        mYInScreen = event.getRawY() - statusBar;
        Log.i("onTouchEvent","x: "+mXInScreen + ", y: "+mYInScreen);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The finger's offset inside the view, later used by updateViewPosition to keep
                // the same point under the finger.
                mXInView = event.getX();
                mYInView = event.getY();

                mStartX=mXInScreen;
                mStartY=mYInScreen;
                Log.i("ACTION_DOWN","mXInView: "+mXInView +", mTouchStartY: "+mYInView);
                break;
            case MotionEvent.ACTION_MOVE:

                mXInScreen = event.getRawX();
                mYInScreen = event.getRawY() - statusBar;

                Log.i("ACTION_MOVE","mXInScreen: "+mXInScreen + ", mYInScreen: "
                        + mYInScreen+", mXInView: "+mXInView+", mYInView: "+mYInView);
                break;
            case MotionEvent.ACTION_UP:
                // 当手指离开的时候，判断移动的间距是否小于5，如果少于5则触发OnClick点击
                if (Math.abs(mXInScreen - mStartX) < 5 && Math.abs(mYInScreen - mStartY) < 5) {
                    // The destroying flag is set only when a listener actually ran, so a tap with
                    // no listener leaves the view interactive.
                    if (mOnMainClickListener != null) {
                        mOnMainClickListener.onClick(this);
                        mViewIsDestroying=true;
                        Log.i(TAG,"click floating window");
                    }
                } else {
                    // Snaps the stored x to the nearer screen edge. With a 1080 px width, a
                    // release at 400 gives 0 and a release at 700 gives 1080.
                    if (mXInScreen < screenWidth / 2) {
                        mXInScreen = 0;
                    } else {
                        mXInScreen = screenWidth;
                    }
                }

                // Detects an upward swipe. For example, a start y of 300 and an end y of 280 give
                // 20 > 10, so the window is removed. A tap has moved under 5 px, so it never
                // reaches this branch.
                if (10f < (mStartY - mYInScreen)) {
                    BingManager.getInstance().removeBingNewWindow();
                    return true;
                }

                break;
        }
        // Every event is consumed, so touches never pass through to views behind the window.
        return true;
    }


    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mOnMainClickListener = l;
    }

    /**
     * 更新悬浮窗在屏幕中的位置
     */
    private void updateViewPosition() {
        // The window origin is the finger's screen point minus its offset inside the view.
        // mWmParams has to be set through setParams before this runs.
        mWmParams.x = (int) (mXInScreen - mXInView);
        mWmParams.y = (int) (mYInScreen - mYInView);
        mWindowManager.updateViewLayout(this, mWmParams);
    }

}
