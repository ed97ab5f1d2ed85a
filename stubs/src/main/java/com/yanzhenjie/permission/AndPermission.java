/*
 * Stand-in for AndPermission's runtime permission request: granted permissions go to onGranted, otherwise the
 * missing ones are asked for and reported to onDenied.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public interface Action<T> {
        void onAction(T data);
    }

    public static Options with(Activity activity) {
        return new Options(activity);
    }

    public static class Options {
        private final Activity mActivity;
        private final List<String> mPermissions = new ArrayList<>();
        private Action<List<String>> mGranted;
        private Action<List<String>> mDenied;

        Options(Activity activity) {
            mActivity = activity;
        }

        public Options runtime() {
            return this;
        }

        public Options permission(String[]... groups) {
            for (String[] group : groups) {
                mPermissions.addAll(Arrays.asList(group));
            }
            return this;
        }

        public Options onGranted(Action<List<String>> granted) {
            mGranted = granted;
            return this;
        }

        public Options onDenied(Action<List<String>> denied) {
            mDenied = denied;
            return this;
        }

        public void start() {
            List<String> missing = new ArrayList<>();
            for (String permission : mPermissions) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mActivity, permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                if (null != mGranted) mGranted.onAction(mPermissions);
                return;
            }
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), 0);
            if (null != mDenied) mDenied.onAction(missing);
        }
    }
}
