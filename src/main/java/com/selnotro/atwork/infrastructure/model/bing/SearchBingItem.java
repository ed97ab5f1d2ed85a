package com.selnotro.atwork.infrastructure.model.bing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;

/**
 * A search hit: a bing, or a reply to one. As a list item it stands for the sender.
 */
public class SearchBingItem implements ShowListItem {

    public BingPostMessage mBingPostMessage;

    public ChatPostMessage mBingReplyPostMessage;

    public SearchBingItem() {
    }

    protected SearchBingItem(Parcel in) {
        mBingPostMessage = (BingPostMessage) in.readSerializable();
        mBingReplyPostMessage = (ChatPostMessage) in.readSerializable();
    }

    public void setBingPostMessage(BingPostMessage bingPostMessage) {
        mBingPostMessage = bingPostMessage;
    }

    public void setBingReplyPostMessage(ChatPostMessage bingReplyPostMessage) {
        mBingReplyPostMessage = bingReplyPostMessage;
    }

    /** The message found: the bing or the reply. */
    public ChatPostMessage getMessage() {
        return null != mBingPostMessage ? mBingPostMessage : mBingReplyPostMessage;
    }

    /** A reply is addressed to its bing. */
    public String getBingId() {
        return null != mBingPostMessage ? mBingPostMessage.mBingId : mBingReplyPostMessage.to;
    }

    public long getTime() {
        return getMessage().deliveryTime;
    }

    public String getDiscussionId() {
        return null != mBingPostMessage ? mBingPostMessage.getDiscussionId() : null;
    }

    @Override
    public String getTitle() {
        return getMessage().getSearchAbleString();
    }

    @Override
    public String getId() {
        return getMessage().from;
    }

    @Override
    public String getDomainId() {
        return getMessage().mFromDomain;
    }

    @Override
    public String getAvatar() {
        return getMessage().mMyAvatar;
    }

    @Override
    public String getTitleI18n(Context context) {
        return getTitle();
    }

    @Override
    public String getTitlePinyin() {
        return null;
    }

    @Override
    public String getParticipantTitle() {
        return getMessage().mMyName;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isSelect() {
        return false;
    }

    @Override
    public void select(boolean isSelect) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(mBingPostMessage);
        dest.writeSerializable(mBingReplyPostMessage);
    }

    public static final Parcelable.Creator<SearchBingItem> CREATOR = new Parcelable.Creator<SearchBingItem>() {
        @Override
        public SearchBingItem createFromParcel(Parcel source) {
            return new SearchBingItem(source);
        }

        @Override
        public SearchBingItem[] newArray(int size) {
            return new SearchBingItem[size];
        }
    };
}
