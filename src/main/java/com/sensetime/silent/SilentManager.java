/*
 * Keeps one shared set of server URL, user id, token, logging settings and result callbacks for
 * silent liveness detection, and opens the detection screen. Callers run init, optionally
 * enableLog, then startDetector or startDetectorWithInterface. Each of those stores its callback
 * and starts SilentActivity with a mode extra, and that activity reads everything back through the
 * getters. All state sits on a single lazily created instance, so each later init or enableLog
 * replaces earlier values for every later run.
 */
package com.sensetime.silent;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sensetime.silent.model.Result;
import com.sensetime.silent.model.User;
import com.sensetime.silent.ui.SilentActivity;
import com.sensetime.silent.utils.HttpUtil;
import com.sensetime.ssidmobile.sdk.liveness.silent.OnLogsCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class SilentManager {

    private static final String TAG = "SilentManager";
    private String mUrl;
    private SilentCallback mAttendanceCallback;
    private SilentCallback mUpdateCallback;
    private String userId;
    private String token;
    private boolean isEnableLog;
    private OnLogsCallback logsCallback;

    /**
     * The holder class is loaded, and the instance built, on the first call; class loading
     * guarantees one instance even when first calls run concurrently.
     */
    public static SilentManager getInstance() {
        return SilentManagerHolder.INSTANCE;
    }

    private SilentManager() {
    }

    private static class SilentManagerHolder {
        public static SilentManager INSTANCE = new SilentManager();
    }

    public void init(String userId, String token) {
        init("https://attendance-test.example", userId, token);
    }

    public void init(String url, String userId, String token) {
        this.mUrl = url;
        this.userId = userId;
        this.token = token;
    }

    public String getServerUrl() {
        return this.mUrl;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getToken() {
        return this.token;
    }

    public SilentCallback getAttendanceCallback() {
        return this.mAttendanceCallback;
    }

    public SilentCallback getUpdateCallback() {
        return this.mUpdateCallback;
    }

    public boolean isEnableLog() {
        return isEnableLog;
    }

    public OnLogsCallback getLogsCallback() {
        return logsCallback;
    }

    /**
     * Returns silently, never calling the callback, unless the callback and all three init values
     * are non-null. Mode 55 makes SilentActivity post the face to the attendance endpoint and
     * answer through this stored callback.
     */
    public void startDetector(Activity activity, SilentCallback callback) {
        if (callback == null || mUrl == null || userId == null || token == null) {
            return;
        }
        this.mAttendanceCallback = callback;
        Intent intent = new Intent(activity, SilentActivity.class);
        intent.putExtra("mode", 55);
        activity.startActivityForResult(intent, 55);
    }

    public void startDetectorWithInterface(Activity activity, SilentCallback callback) {
        if (callback == null || mUrl == null || userId == null || token == null) {
            return;
        }
        // Stored apart from the attendance callback; mode 56 makes SilentActivity ask for
        // confirmation and then upload the face as the staff image.
        this.mUpdateCallback = callback;
        Intent intent = new Intent(activity, SilentActivity.class);
        intent.putExtra("mode", 56);
        activity.startActivityForResult(intent, 56);
    }

    /**
     * SilentActivity reads these only when its detector starts, so calls made after startDetector
     * do not affect that run.
     */
    public void enableLog(boolean isEnable, OnLogsCallback logsCallback) {
        this.isEnableLog = isEnable;
        this.logsCallback = logsCallback;
    }

    public interface SilentCallback {
        void onSuccess(User user);

        void onFailure(int code, String msg);
    }

    /**
     * 更新人事头像接口
     * 这个接口是同步接口，需要放在子线程执行，不用应用主线程
     * @param imgBytes 照片文件的字节数组
     */
    private boolean updateStaffImage(byte[] imgBytes) throws IOException {
        // Sends the user id and the unwrapped Base64 image as JSON with this instance's token;
        // returns true only when the parsed reply code is SUCCESS.
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", SilentManager.getInstance().getUserId());
        param.put("imgFile", Base64.encodeToString(imgBytes, Base64.NO_WRAP));
        String paramJSON = JSON.toJSONString(param);
        Response response = HttpUtil.post(SilentManager.getInstance().getServerUrl() + "/checking-in/updateStaffImage", paramJSON, this.token);
        Result<String> result = new Result<>();
        if (response != null) {
            JSONObject jsonObject = JSON.parseObject(response.body().string());
            result = JSON.toJavaObject(jsonObject, Result.class);
        }
        return (result != null && "SUCCESS".equals(result.getCode()));
    }
}
