/*
 * Stands in for Cordova 10.1.1's org.apache.cordova.CordovaInterface (Apache License 2.0), which android-libs
 * leaves out: the same interface with getFragment(), which the app's plug-ins call and this Cordova lacks.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    AppCompatActivity getActivity();

    Context getContext();

    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();

    void requestPermission(CordovaPlugin plugin, int requestCode, String permission);

    void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions);

    boolean hasPermission(String permission);

    /** The fragment the Cordova view is shown in: the host's, added to it on first use. */
    default Fragment getFragment() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag("cordova");
        if (null == fragment) {
            fragment = new Fragment();
            manager.beginTransaction().add(fragment, "cordova").commitNowAllowingStateLoss();
        }
        return fragment;
    }
}
