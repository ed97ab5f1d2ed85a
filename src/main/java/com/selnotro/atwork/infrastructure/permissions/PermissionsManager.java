package com.selnotro.atwork.infrastructure.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions and runs an action once they are granted, or tells it which one was denied.
 * Screens pass the system's answer on through {@link #notifyPermissionsChange}.
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 0x0100;

    private static final PermissionsManager sInstance = new PermissionsManager();

    private final List<Pending> mPending = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return sInstance;
    }

    public boolean hasPermission(Context context, String permission) {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission);
    }

    public void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions, PermissionsResultAction action) {
        requestPermissionsIfNecessaryForResult(fragment.getActivity(), permissions, action);
    }

    public void requestPermissionsIfNecessaryForResult(Context context, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        if (!(context instanceof Activity)) {
            action.onDenied(missing.get(0));
            return;
        }
        synchronized (mPending) {
            mPending.add(new Pending(missing, action));
        }
        ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * The system's answer to a request: each waiting action whose permissions are all answered learns the result.
     */
    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        List<Pending> done = new ArrayList<>();
        synchronized (mPending) {
            for (Pending pending : mPending) {
                if (Arrays.asList(permissions).containsAll(pending.permissions)) {
                    done.add(pending);
                }
            }
            mPending.removeAll(done);
        }
        for (Pending pending : done) {
            String denied = null;
            for (int i = 0; i < permissions.length; i++) {
                if (pending.permissions.contains(permissions[i]) && PackageManager.PERMISSION_GRANTED != grantResults[i]) {
                    denied = permissions[i];
                    break;
                }
            }
            if (null == denied) {
                pending.action.onGranted();
            } else {
                pending.action.onDenied(denied);
            }
        }
    }

    private static class Pending {
        final List<String> permissions;
        final PermissionsResultAction action;

        Pending(List<String> permissions, PermissionsResultAction action) {
            this.permissions = permissions;
            this.action = action;
        }
    }
}
