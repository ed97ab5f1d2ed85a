package com.selnotro.atwork.infrastructure.model.log.behavior;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.employee.Position;

import java.util.List;

/**
 * One behaviour log: what was used, from when to when (millis; an end of -1 was never set), on which device and
 * client. The exposed fields are what is uploaded; the key tag, day and upload flag are the device's own.
 */
public class LogItem {

    @Expose
    @SerializedName("id")
    public String mId;

    public String mKeyTag;

    @Expose
    @SerializedName("type")
    public Type mType;

    @Expose
    @SerializedName("begin")
    public long mBegin;

    @Expose
    @SerializedName("end")
    public long mEnd = -1L;

    @Expose
    @SerializedName("status")
    public Status mStatus;

    @Expose
    @SerializedName("platform")
    public Platform mPlatform;

    @Expose
    @SerializedName("system_model")
    public String mSystemModel;

    @Expose
    @SerializedName("system_version")
    public String mSystemVersion;

    @Expose
    @SerializedName("product_version")
    public String mProductVersion;

    @Expose
    @SerializedName("build_no")
    public String mBuildNo;

    @Expose
    @SerializedName("release")
    public String mRelease;

    @Expose
    @SerializedName("ip")
    public String mIp;

    @Expose
    @SerializedName("bundle")
    public String mBundle;

    @Expose
    @SerializedName("country")
    public String mCountry;

    @Expose
    @SerializedName("province")
    public String mProvince;

    @Expose
    @SerializedName("city")
    public String mCity;

    @Expose
    @SerializedName("client_id")
    public String mClientId;

    @Expose
    @SerializedName("client_domain_id")
    public String mClientDomainId;

    @Expose
    @SerializedName("client_org_code")
    public String mClientOrgCode;

    @Expose
    @SerializedName("client_name")
    public String mClientName;

    @Expose
    @SerializedName("intro")
    public String mIntro;

    @Expose
    @SerializedName("positions")
    public List<Position> mPositions;

    public boolean mUpload;

    public String mDay;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final LogItem mItem = new LogItem();

        public Builder setId(String val) {
            mItem.mId = val;
            return this;
        }

        public Builder setKeyTag(String val) {
            mItem.mKeyTag = val;
            return this;
        }

        public Builder setType(Type val) {
            mItem.mType = val;
            return this;
        }

        public Builder setBegin(long val) {
            mItem.mBegin = val;
            return this;
        }

        public Builder setEnd(long val) {
            mItem.mEnd = val;
            return this;
        }

        public Builder setStatus(Status val) {
            mItem.mStatus = val;
            return this;
        }

        public Builder setPlatform(Platform val) {
            mItem.mPlatform = val;
            return this;
        }

        public Builder setSystemModel(String val) {
            mItem.mSystemModel = val;
            return this;
        }

        public Builder setSystemVersion(String val) {
            mItem.mSystemVersion = val;
            return this;
        }

        public Builder setProductVersion(String val) {
            mItem.mProductVersion = val;
            return this;
        }

        public Builder setBuildNo(String val) {
            mItem.mBuildNo = val;
            return this;
        }

        public Builder setRelease(String val) {
            mItem.mRelease = val;
            return this;
        }

        public Builder setIp(String val) {
            mItem.mIp = val;
            return this;
        }

        public Builder setBundle(String val) {
            mItem.mBundle = val;
            return this;
        }

        public Builder setCountry(String val) {
            mItem.mCountry = val;
            return this;
        }

        public Builder setProvince(String val) {
            mItem.mProvince = val;
            return this;
        }

        public Builder setCity(String val) {
            mItem.mCity = val;
            return this;
        }

        public Builder setClientId(String val) {
            mItem.mClientId = val;
            return this;
        }

        public Builder setClientDomainId(String val) {
            mItem.mClientDomainId = val;
            return this;
        }

        public Builder setClientOrgCode(String val) {
            mItem.mClientOrgCode = val;
            return this;
        }

        public Builder setClientName(String val) {
            mItem.mClientName = val;
            return this;
        }

        public Builder setIntro(String val) {
            mItem.mIntro = val;
            return this;
        }

        public LogItem build() {
            return mItem;
        }
    }
}
