package com.selnotro.atwork.runner;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * android-all carries Android's own copies of three org.apache.http hostname verifiers, and Robolectric loads those
 * ahead of httpclient's; they lack the INSTANCE fields that httpclient's SSLConnectionSocketFactory reads when it is
 * initialized (which every ExchangeService does). Its static initializer builds them with their constructors instead.
 */
@Implements(className = "org.apache.http.conn.ssl.SSLConnectionSocketFactory")
public class ShadowSSLConnectionSocketFactory {

    @Implementation
    protected static void __staticInitializer__() throws Exception {
        Class<?> c = Class.forName("org.apache.http.conn.ssl.SSLConnectionSocketFactory");
        ReflectionHelpers.setStaticField(c, "ALLOW_ALL_HOSTNAME_VERIFIER", new AllowAllHostnameVerifier());
        ReflectionHelpers.setStaticField(c, "BROWSER_COMPATIBLE_HOSTNAME_VERIFIER", new BrowserCompatHostnameVerifier());
        ReflectionHelpers.setStaticField(c, "STRICT_HOSTNAME_VERIFIER", new StrictHostnameVerifier());
    }
}
