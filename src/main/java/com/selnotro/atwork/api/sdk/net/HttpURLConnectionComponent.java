package com.selnotro.atwork.api.sdk.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP requests to the backend with java.net.HttpURLConnection; bodies are JSON.
 */
public class HttpURLConnectionComponent {

    private static final int TIMEOUT = 15 * 1000;

    private static final HttpURLConnectionComponent sInstance = new HttpURLConnectionComponent();

    public static HttpURLConnectionComponent getInstance() {
        return sInstance;
    }

    public HttpResult getHttp(String url) {
        return request("GET", url, null, "application/json", TIMEOUT);
    }

    public HttpResult postHttp(String url, String body) {
        return request("POST", url, body, "application/json", TIMEOUT);
    }

    public HttpResult postHttp(String url, String body, int timeout) {
        return request("POST", url, body, "application/json", timeout);
    }

    public HttpResult putHttp(String url, String body) {
        return request("PUT", url, body, "application/json", TIMEOUT);
    }

    public HttpResult deleteHttp(String url) {
        return request("DELETE", url, null, "application/json", TIMEOUT);
    }

    /** Posts the fields as a form. */
    public HttpResult postForMultiFormData(String url, Map<String, String> fields) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(null == field.getValue() ? "" : field.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return request("POST", url, body.toString(), "application/x-www-form-urlencoded", TIMEOUT);
    }

    private HttpResult request(String method, String url, String body, String contentType, int timeout) {
        HttpResult httpResult = HttpResult.getInstance();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestProperty("Accept", "application/json");
            if (null != body) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            httpResult.statusCode = code;
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            httpResult.result = null == in ? "" : read(in);
            if (code >= 200 && code < 300) {
                httpResult.netStatsOK();
                readEnvelope(httpResult);
            } else {
                httpResult.error = "HTTP " + code;
            }
        } catch (IOException e) {
            httpResult.status = HttpResult.NET_ERROR;
            httpResult.error = String.valueOf(e.getMessage());
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
        return httpResult;
    }

    /** A JSON answer's business status and message go into the result's status code and error. */
    private static void readEnvelope(HttpResult httpResult) {
        try {
            JSONObject envelope = new JSONObject(httpResult.result);
            if (envelope.has("status")) {
                httpResult.statusCode = envelope.optInt("status", -1);
                if (0 != httpResult.statusCode) {
                    httpResult.error = envelope.optString("message", "");
                }
            }
        } catch (JSONException e) {
            // not an envelope: a file or plain text
        }
    }

    /** The stream's text, or null when there is no stream, as for an error without a body. */
    static String read(InputStream in) throws IOException {
        if (null == in) {
            return null;
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
