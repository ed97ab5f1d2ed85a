package com.selnotro.atwork.infrastructure.model.user;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.manager.OnlineManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A user of the app's domain.
 */
public class User implements ShowListItem {

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("username")
    public String mUsername;

    @SerializedName("name")
    public String mName;

    @SerializedName("pinyin")
    public String mPinyin;

    @SerializedName("avatar")
    public String mAvatar;

    @SerializedName("account_name")
    public String mAccountName;

    @SerializedName("email")
    public String mEmail;

    @SerializedName("phone")
    public String mPhone;

    @SerializedName("status")
    public String mStatus;

    /** Face login is on. */
    @SerializedName("cloud_auth_enabled")
    public boolean mCloudAuthEnabled;

    /** The media id of the face photo that face login compares with. */
    @SerializedName("cloud_auth_avatar")
    public String mCloudAuthAvatar;

    /** The user has agreed to face login's terms. */
    @SerializedName("biological_auth_enable")
    public boolean biologicalAuthEnable;

    /** When the user read what is being shown, in millis; -1 when unread. */
    public transient long readTime = -1;

    private transient boolean mSelect;

    public static boolean isYou(Context context, String userId) {
        return !TextUtils.isEmpty(userId) && userId.equals(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    public static List<String> toUserIdList(List<User> users) {
        List<String> ids = new ArrayList<>();
        for (User user : users) {
            ids.add(user.mUserId);
        }
        return ids;
    }

    public String getShowName() {
        return TextUtils.isEmpty(mName) ? mUsername : mName;
    }

    @Override
    public String getTitle() {
        return getShowName();
    }

    @Override
    public String getTitleI18n(Context context) {
        return getShowName();
    }

    @Override
    public String getTitlePinyin() {
        return mPinyin;
    }

    @Override
    public String getParticipantTitle() {
        return getShowName();
    }

    @Override
    public String getInfo() {
        return mUsername;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getId() {
        return mUserId;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public String getStatus() {
        return mStatus;
    }

    @Override
    public boolean isOnline() {
        return OnlineManager.getInstance().isOnline(mUserId);
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    @Override
    public void select(boolean isSelect) {
        mSelect = isSelect;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof User && TextUtils.equals(mUserId, ((User) o).mUserId);
    }

    @Override
    public int hashCode() {
        return null == mUserId ? 0 : mUserId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
        dest.writeLong(readTime);
        dest.writeByte((byte) (mSelect ? 1 : 0));
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            User user = new Gson().fromJson(in.readString(), User.class);
            user.readTime = in.readLong();
            user.mSelect = 0 != in.readByte();
            return user;
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
