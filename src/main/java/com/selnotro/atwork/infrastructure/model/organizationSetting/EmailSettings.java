package com.selnotro.atwork.infrastructure.model.organizationSetting;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An organization's mail server settings for one address domain, as the backend delivers them.
 */
public class EmailSettings implements Comparable<EmailSettings> {

    /** The address domain these settings are for, e.g. "selnotro.com". */
    @SerializedName("suffix")
    public String mSuffix;

    /** The user name is the whole address (else its local part). */
    @SerializedName("suffix_enable")
    public boolean mSuffixEnable;

    /** The Exchange Web Services address. */
    @SerializedName("exchange")
    public String mExchange;

    @SerializedName("imap")
    public Server mImap;

    @SerializedName("pop3")
    public Server mPop3;

    @SerializedName("smtp")
    public Server mSmpt;

    /** The position paths whose holders the settings are for; everyone when empty. */
    @SerializedName("scopes")
    public List<String> mScopes;

    /** The order among the organization's settings; lower first. */
    @SerializedName("priority")
    public int mPriority;

    public static class Server {
        @SerializedName("host")
        public String mHost;

        @SerializedName("port")
        public int mPort;

        @SerializedName("ssl")
        public boolean mSsl;
    }

    @Override
    public int compareTo(EmailSettings other) {
        return Integer.compare(mPriority, other.mPriority);
    }
}
