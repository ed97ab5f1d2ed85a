/*
 * Holds a favorite as parsed by Gson from a server response, and turns it into a Favorite record
 * for the app. makeFavoriteByResponse copies fields into the record by position, re-serializes the
 * body map to JSON, and builds a search string with makeSearchAbleText. That string is one
 * concatenation of body text chosen by body type, then tags, source name and the formatted modify
 * time. The model is also Parcelable, and writeToParcel and the Parcel constructor must handle the
 * same fields in the same order.
 */
package com.selnotro.atwork.api.sdk.favorite.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.w6s.model.favorite.Favorite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteResponseModel implements Parcelable {

    @SerializedName("id")
    public String mId;

    @SerializedName("domain_id")
    public String mDomainId = "";

    @SerializedName("owner_id")
    public String mOwnerId = "";

    @SerializedName("delivery_id")
    public String mDeliveryId = "";

    /**
     * Kept as a String, unlike mModifyTime, and parcelled with writeString.
     */
    @SerializedName("delivery_time")
    public String mDeliveryTime;


    @SerializedName("source_id")
    public String mSourceId = "";

    @SerializedName("source_type")
    public String mSourceType = "";

    @SerializedName("source_domain")
    public String mSourceDomain = "";

    @SerializedName("source_name")
    public String mSourceName = "";

    @SerializedName("body_type")
    public String mBodyType = "";

    /**
     * Gson uses the no-argument constructor, so this empty map remains when the JSON omits body.
     * This lets lookups and size() run without a null check in that case.
     */
    @SerializedName("body")
    public Map<String, Object> mBody = new HashMap<>();

    /**
     * The body_string value is what Favorite later receives as its keyword.
     */
    @SerializedName("body_string")
    public String mKeyword = "";

    @SerializedName("tags")
    public List<String> mTags = new ArrayList<>();

    @SerializedName("cost")
    public long mCost;

    @SerializedName("modify_time")
    public long mModifyTime;

    @SerializedName("disabled")
    public boolean mDisabled;

    @SerializedName("media_ids")
    public List<String> mMediaIds = new ArrayList<>();

    public FavoriteResponseModel() {

    }

    /**
     * The mapping is by position: mDeliveryId becomes the message id, mModifyTime the date,
     * mSourceName the text and mSourceType the from value. metaData is always an empty string.
     */
    public static Favorite makeFavoriteByResponse(final Context context, final FavoriteResponseModel model) {
        final String id = model.mId;
        final String newMessageId = model.mDeliveryId;
        final String newMessageType = model.mBodyType;
        final long newMessageDate = model.mModifyTime;
        final String fromUserId = model.mSourceId;
        final String fromDomainId = model.mSourceDomain;
        final String newMessageText = model.mSourceName;
        final String from = model.mSourceType;
        // Gson writes the map back as JSON text, so an empty body becomes "{}".
        final String data = new Gson().toJson(model.mBody);
        final List<String> tags = model.mTags;
        final String keyword = model.mKeyword;
        final String searchable = makeSearchAbleText(context, model);
        final boolean disabled = model.mDisabled;
        final long cost = model.mCost;
        final List<String> mediaIds = model.mMediaIds;
        final String metaData = "";
        return new Favorite(id, newMessageId, newMessageType, newMessageDate, fromUserId, fromDomainId, newMessageText,
                from, data, tags, keyword, searchable, disabled, cost, mediaIds, metaData);
    }

    /**
     * The pieces are joined with no separators. For example, a TEXT body with content "hi", tags
     * [a, b] and source name "Ann" gives "hi[a, b]Ann" followed by the formatted time.
     */
    private static String makeSearchAbleText(Context context, FavoriteResponseModel model) {
        StringBuilder searchableStringBuilder = new StringBuilder();

        String bodyType = model.mBodyType;

        // Body types are compared ignoring case, so "text" matches as well. A missing "content"
        // key adds nothing.
        if ("TEXT".equalsIgnoreCase(bodyType) ||
                "MULTIPART".equalsIgnoreCase(bodyType)) {
            Object callBack = model.mBody.get("content");
            if (null != callBack) {
                searchableStringBuilder.append(callBack.toString());
            }

        }

        if ("FILE".equalsIgnoreCase(bodyType)) {
            Object callBack = model.mBody.get("name");
            if (null != callBack) {
                searchableStringBuilder.append(callBack.toString());
            }
        }

        // When parsing into Map<String, Object>, Gson represents a nested JSON object as a
        // LinkedTreeMap, which is why the cast is used. digest, summary and title are appended in
        // that order, and a missing one adds an empty string.
        if ("SHARE".equalsIgnoreCase(bodyType)) {
            Object atShareMessageText = model.mBody.get("share_message");
            if(null != atShareMessageText) {
                LinkedTreeMap<String, String> atShareMessageTextTreeMap = (LinkedTreeMap<String, String>) atShareMessageText;
                searchableStringBuilder.append(null != atShareMessageTextTreeMap.get("digest") ? atShareMessageTextTreeMap.get("digest") : "");
                searchableStringBuilder.append(null != atShareMessageTextTreeMap.get("summary") ? atShareMessageTextTreeMap.get("summary") : "");
                searchableStringBuilder.append(null != atShareMessageTextTreeMap.get("title") ? atShareMessageTextTreeMap.get("title") : "");
            }
        }



        if (!ListUtil.isEmpty(model.mTags)) {
            searchableStringBuilder.append(model.mTags.toString());
        }
        // If mSourceName is null, StringBuilder appends the text "null".
        searchableStringBuilder.append(model.mSourceName);


        // The pattern comes from TimeUtil using the application context rather than the passed
        // context. DateFormat.format(Object) treats the long as milliseconds since the epoch.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TimeUtil.getTimeFormat3(BaseApplicationLike.baseContext));
        String time = simpleDateFormat.format(model.mModifyTime);
        searchableStringBuilder.append(time);

        return searchableStringBuilder.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mDomainId);
        dest.writeString(mOwnerId);
        dest.writeString(mDeliveryId);
        dest.writeString(mDeliveryTime);

        dest.writeString(mSourceId);
        dest.writeString(mSourceType);
        dest.writeString(mSourceDomain);
        dest.writeString(mSourceName);
        dest.writeString(mBodyType);

        // Body values go through writeValue, which records a type tag with each value so readValue
        // can restore it.
        dest.writeInt(mBody.size());
        for (Map.Entry<String, Object> entry : mBody.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
        // The keyword follows the pairs, so the reader must consume exactly the counted pairs
        // before it.
        dest.writeString(mKeyword);

        dest.writeStringList(mTags);
        dest.writeLong(mCost);
        dest.writeLong(mModifyTime);
        // The boolean is sent as 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.mDisabled ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.mMediaIds);
    }

    /**
     * Mirrors writeToParcel step by step. Any field added there must be read here at the same
     * position.
     */
    protected FavoriteResponseModel(Parcel in) {
        this.mId = in.readString();
        this.mDomainId = in.readString();
        this.mOwnerId = in.readString();
        this.mDeliveryId = in.readString();
        this.mDeliveryTime = in.readString();

        this.mSourceId = in.readString();
        this.mSourceType = in.readString();
        this.mSourceDomain = in.readString();
        this.mSourceName = in.readString();
        this.mBodyType = in.readString();

        // Despite its name, this count is the number of body entries written by writeToParcel.
        int mediaSize = in.readInt();
        this.mBody = new HashMap<>(mediaSize);
        for (int i = 0; i < mediaSize; ++i) {
            String key = in.readString();
            // The class loader given here is what readValue uses to resolve any Parcelable values
            // it meets.
            Object value = in.readValue(FavoriteResponseModel.class.getClassLoader());
            this.mBody.put(key, value);
        }
        this.mKeyword = in.readString();

        this.mTags = in.createStringArrayList();
        this.mCost = in.readLong();
        this.mModifyTime = in.readLong();
        this.mDisabled = in.readByte() != 0;
        this.mMediaIds = in.createStringArrayList();
    }

    /**
     * Android looks up this field by the name CREATOR, and createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<FavoriteResponseModel> CREATOR = new Parcelable.Creator<FavoriteResponseModel>() {
        @Override
        public FavoriteResponseModel createFromParcel(Parcel source) {
            return new FavoriteResponseModel(source);
        }

        @Override
        public FavoriteResponseModel[] newArray(int size) {
            return new FavoriteResponseModel[size];
        }
    };
}
