package com.selnotro.atwork.modules.chat.component;

import android.Manifest;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager;
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener;
import com.selnotro.atwork.utils.AtworkUtil;

/**
 * A chat's input bar: text (typing "@" asks for a member to mention) or a voice recording held down
 * (slide up to cancel), the emoji and "more" panels, send.
 */
public class ChatDetailInputView extends LinearLayout {

    /** Several members were picked for the @ just inserted. */
    public boolean isMore;
    /** The text changes now come from an @ picked, not from typing. */
    public boolean isBackForAT;
    public boolean isAppendAtMembersDirectly;

    private ImageView mIvSwitchMode;
    private EditText mEtInput;
    private TextView mTvRecord;
    private ImageView mIvSwitchEmoji;
    private ImageView mIvMore;
    private TextView mTvSend;

    private ChatInputType mChatInputType = ChatInputType.Text;
    private ChatDetailInputListener mListener;
    private Fragment mFragment;
    private boolean mMoreShown;
    private boolean mRecording;
    private boolean mReadyCancel;
    private boolean mTouchDown;
    private int mAtPosition = -1;

    public ChatDetailInputView(Context context) {
        this(context, null);
    }

    public ChatDetailInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_chat_detail_input, this);
        mIvSwitchMode = findViewById(R.id.iv_chat_input_switch_mode);
        mEtInput = findViewById(R.id.et_chat_input);
        mTvRecord = findViewById(R.id.tv_chat_input_record);
        mIvSwitchEmoji = findViewById(R.id.iv_chat_input_emoji);
        mIvMore = findViewById(R.id.iv_chat_input_more);
        mTvSend = findViewById(R.id.tv_chat_input_send);
        registerListener();
        textMode(false);
    }

    private void registerListener() {
        mIvSwitchMode.setOnClickListener(v -> {
            if (ChatInputType.Text == mChatInputType) {
                voiceMode();
            } else {
                textMode(true);
            }
        });
        mEtInput.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.inputShow();
            }
        });
        mEtInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean typedAt = 1 == count && '@' == s.charAt(start);
                if (typedAt && !isBackForAT && !isAppendAtMembersDirectly && null != mListener) {
                    mAtPosition = start;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (0 <= mAtPosition) {
                    // the picked members come in as "@name ", in place of the "@" typed
                    int position = mAtPosition;
                    mAtPosition = -1;
                    s.delete(position, position + 1);
                    mListener.inputAt();
                    return;
                }
                mTvSend.setVisibility(0 == s.length() ? GONE : VISIBLE);
                mIvMore.setVisibility(0 == s.length() ? VISIBLE : GONE);
                if (0 == s.length() && null != mListener) {
                    mListener.onEditTextEmpty();
                }
            }
        });
        mTvSend.setOnClickListener(v -> {
            String text = mEtInput.getText().toString();
            if (!text.trim().isEmpty() && null != mListener) {
                mListener.sendText(text);
            }
        });
        mIvSwitchEmoji.setOnClickListener(v -> {
            if (null != mListener) {
                mMoreShown = false;
                mListener.emoticonsShow();
            }
        });
        mIvMore.setOnClickListener(v -> {
            if (null == mListener) {
                return;
            }
            mMoreShown = !mMoreShown;
            if (mMoreShown) {
                mListener.moreFunctionShow();
            } else {
                mListener.moreFunctionHidden();
            }
        });
        mTvRecord.setOnTouchListener((v, event) -> onRecordTouch(v, event));
    }

    private boolean onRecordTouch(View v, MotionEvent event) {
        if (null == mListener) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mReadyCancel = false;
                mTouchDown = true;
                mRecording = false;
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        if (!mTouchDown) {
                            return;
                        }
                        mRecording = true;
                        mListener.record();
                    }

                    @Override
                    public void onDenied(String permission) {
                        AtworkUtil.popAuthSettingAlert(getContext(), permission);
                    }
                });
                return true;
            case MotionEvent.ACTION_MOVE:
                boolean outside = event.getY() < 0;
                if (mRecording && outside != mReadyCancel) {
                    mReadyCancel = outside;
                    if (outside) {
                        mListener.recordReadyCancel();
                    } else {
                        mListener.recordNotCancel();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                mTouchDown = false;
                if (mRecording) {
                    mRecording = false;
                    if (mReadyCancel || mListener.getRecordViewStatus()) {
                        mListener.recordCancel();
                    } else {
                        mListener.recordEnd();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mTouchDown = false;
                if (mRecording) {
                    mRecording = false;
                    mListener.onSystemCancel();
                }
                return true;
            default:
                return false;
        }
    }

    private void voiceMode() {
        mChatInputType = ChatInputType.Voice;
        mEtInput.setVisibility(GONE);
        mTvSend.setVisibility(GONE);
        mIvMore.setVisibility(VISIBLE);
        mTvRecord.setVisibility(VISIBLE);
        mIvSwitchMode.setImageResource(R.drawable.ic_chat_input_keyboard);
        ((android.view.inputmethod.InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEtInput.getWindowToken(), 0);
        if (null != mListener) {
            mListener.voiceMode();
        }
    }

    /** Back to typing, with the keyboard up when showKeyboard. */
    public void textMode(boolean showKeyboard) {
        mChatInputType = ChatInputType.Text;
        mTvRecord.setVisibility(GONE);
        mEtInput.setVisibility(VISIBLE);
        mTvSend.setVisibility(0 == mEtInput.length() ? GONE : VISIBLE);
        mIvMore.setVisibility(0 == mEtInput.length() ? VISIBLE : GONE);
        mIvSwitchMode.setImageResource(R.drawable.ic_chat_input_voice);
        if (showKeyboard) {
            mEtInput.requestFocus();
            AtworkUtil.showInput(getContext(), mEtInput);
        }
    }

    public void setChatDetailInputListener(ChatDetailInputListener listener) {
        mListener = listener;
    }

    /** The screen's fragment, which permission requests are made for. */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public EditText getEmojiIconEditText() {
        return mEtInput;
    }

    public ChatInputType getChatInputType() {
        return mChatInputType;
    }

    /** Adds at the end (an @ mention picked, an emoji). */
    public void appendText(CharSequence text) {
        mEtInput.append(text);
    }

    /** The @ just inserted is done with. */
    public void clearData() {
        isMore = false;
        isBackForAT = false;
    }

    public void clearEditText() {
        mEtInput.setText("");
    }

    /** The emoji button is shown again (a panel closed). */
    public void showIvSwitchEmoji() {
        mMoreShown = false;
        mIvSwitchEmoji.setVisibility(VISIBLE);
    }
}
