/*
 * Stand-in for the SenseTime demo's HTTP helper: posts JSON with the face token.
 */
package com.sensetime.silent.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Response post(String url, String json, String token) throws IOException {
        Request request = new Request.Builder().url(url).header("token", null == token ? "" : token)
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8"))).build();
        return CLIENT.newCall(request).execute();
    }
}
