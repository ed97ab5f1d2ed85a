package com.selnotro.atwork.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.infrastructure.utils.FileProviderUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.UriCompat;

import java.io.File;

public class IntentUtil {

    private static final String TAG = "IntentUtil";

    /**
     * Opens the camera to take a photo into a new file of the image dir; the result comes to the
     * activity's onActivityResult with requestCode. Returns the photo's path.
     */
    public static String camera(Activity activity, int requestCode) {
        String photoPath = newPhotoPath(activity);
        Intent intent = getCameraIntent(activity, photoPath);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "no camera app");
        }
        return photoPath;
    }

    /**
     * As {@link #camera(Activity, int)}, with the result going to the fragment.
     */
    public static String camera(Fragment fragment, int requestCode) {
        Context context = fragment.requireContext();
        String photoPath = newPhotoPath(context);
        Intent intent = getCameraIntent(context, photoPath);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "no camera app");
        }
        return photoPath;
    }

    /**
     * Opens the system settings page of this app.
     */
    public static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    /**
     * Hands the mail uri ("mailto:...") to the mail app registered in the system; a null uri
     * opens an empty mail.
     */
    public static void startRegisteredEmail(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, null == uri ? Uri.parse("mailto:") : uri);
        start(context, intent);
    }

    public static void startBLESetting(Activity activity) {
        start(activity, new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    public static void startLocationSetting(Activity activity) {
        start(activity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private static String newPhotoPath(Context context) {
        return AtWorkDirUtils.getInstance().getImageDir(context) + System.currentTimeMillis() + ".jpg";
    }

    private static Intent getCameraIntent(Context context, String photoPath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriCompat.getUriForFile(context, new File(photoPath)));
        FileProviderUtil.grantRWPermission(intent);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "no activity for " + intent.getAction());
        }
    }
}
