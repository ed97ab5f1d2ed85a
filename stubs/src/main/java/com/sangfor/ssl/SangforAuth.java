/*
 * Stands in for the Sangfor SSL VPN SDK's SangforAuth (no registry serves the SDK): a plain VPN client. vpnInit checks
 * that the gateway answers at host:port; vpnLogin(1) sends the name and password to the gateway
 * (POST http://host:port/v1/vpn/gateway/login, which the backend stand-in serves) and keeps the session it gives. Each
 * outcome reaches the delegate from a worker thread, as the SDK's do. Status: 0 off, 3 initializing, 4 ready, 5 online.
 */
package com.sangfor.ssl;

import android.app.Application;
import android.content.Context;

import com.sangfor.ssl.service.setting.SystemConfiguration;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SangforAuth {

    private static final SangforAuth sInstance = new SangforAuth();

    private IVpnDelegate mDelegate;
    private final Map<String, String> mParams = new HashMap<>();
    private volatile String mGateway;
    private volatile int mStatus;
    private volatile String mError = "";

    public static SangforAuth getInstance() {
        return sInstance;
    }

    public void init(Application application, Context context, IVpnDelegate delegate, int mode) throws SFException {
        if (null == delegate) {
            throw new SFException("no delegate");
        }
        mDelegate = delegate;
    }

    public synchronized void setLoginParam(String key, String value) {
        mParams.put(key, value);
    }

    public boolean vpnInit(long host, int port) {
        if (null == mDelegate || 0 >= host || 0 >= port || 65535 < port) {
            mError = "invalid gateway address";
            return false;
        }
        String ip = ((host >> 24) & 0xff) + "." + ((host >> 16) & 0xff) + "." + ((host >> 8) & 0xff) + "." + (host & 0xff);
        mStatus = 3;
        new Thread(() -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(ip, port), 3000);
                mGateway = "http://" + ip + ":" + port;
                mStatus = 4;
                mDelegate.vpnCallback(1, 0);
            } catch (Exception e) {
                mStatus = 0;
                mError = "gateway " + ip + ":" + port + " not reachable";
                mDelegate.vpnCallback(-2, 0);
            }
        }).start();
        return true;
    }

    public String vpnGeterr() {
        return mError;
    }

    public boolean vpnLogin(int authType) {
        if (4 > mStatus || null == mGateway) {
            mError = "vpn not initialized";
            return false;
        }
        String name;
        String password;
        synchronized (this) {
            name = 1 == authType ? mParams.get("NamePasswordAuth.name") : null;
            password = 1 == authType ? mParams.get("NamePasswordAuth.password") : null;
        }
        new Thread(() -> {
            if (1 != authType) {
                mError = "the gateway asks for no such login";
                mDelegate.vpnCallback(-1, authType);
                return;
            }
            try {
                JSONObject answer = post(mGateway + "/v1/vpn/gateway/login", "name=" + encode(name) + "&password=" + encode(password));
                if (0 != answer.optInt("status", -1)) {
                    mError = answer.optString("message");
                    mDelegate.vpnCallback(-1, authType);
                    return;
                }
                SystemConfiguration.getInstance().setSessionId(answer.getJSONObject("result").optString("session_id"));
                mStatus = 5;
                mDelegate.vpnCallback(2, 17);
            } catch (Exception e) {
                mError = "gateway not reachable";
                mDelegate.vpnCallback(-1, authType);
            }
        }).start();
        return true;
    }

    public boolean vpnLogout() {
        if (4 > mStatus) {
            return false;
        }
        boolean wasOnline = 5 == mStatus;
        mStatus = 4;
        SystemConfiguration.getInstance().setSessionId("");
        if (wasOnline) {
            new Thread(() -> mDelegate.vpnCallback(3, 0)).start();
        }
        return true;
    }

    public int vpnQueryStatus() {
        return mStatus;
    }

    /** The module serving the resources: 1, the SSL tunnel. */
    public int getModuleUsed() {
        return 1;
    }

    public String getSmsPhoneNum() {
        return "";
    }

    public String getSmsCountDown() {
        return "0";
    }

    private static String encode(String text) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(null == text ? "" : text, "UTF-8");
    }

    private static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
