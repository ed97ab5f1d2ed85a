/*
 * Stand-in for the Aliyun NLS token client (com.alibaba.nls.client.AccessToken; the cloud token service can't be had
 * here): apply() issues a token for the key pair given, valid for 24 hours; an empty key pair is refused.
 */
package com.alibaba.nls.client;

import java.io.IOException;
import java.util.UUID;

public class AccessToken {

    private final String accessKeyId;
    private final String accessKeySecret;
    private String token;
    private long expireTime;

    public AccessToken(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public void apply() throws IOException {
        if (null == accessKeyId || accessKeyId.isEmpty() || null == accessKeySecret || accessKeySecret.isEmpty()) {
            throw new IOException("InvalidAccessKeyId.NotFound");
        }
        token = UUID.randomUUID().toString().replace("-", "");
        expireTime = System.currentTimeMillis() / 1000 + 24 * 60 * 60;
    }

    public String getToken() {
        return token;
    }

    /** When the token runs out, in seconds since the epoch. */
    public long getExpireTime() {
        return expireTime;
    }
}
