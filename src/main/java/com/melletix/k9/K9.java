package com.melletix.k9;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.melletix.k9.controller.OnK9AccountListener;
import com.selnotro.atwork.infrastructure.model.domain.OrganizationSettings;

import java.util.Map;

/**
 * The mail module's process-wide state, set by the host app (see K9MailHelper).
 */
public class K9 {

    public static Application app;
    /** The host's package and its lock screen, opened when the gesture lock is due. */
    public static String sPackageName;
    public static String sLockActivity;
    /** Each organization's mail settings, by organization code. */
    public static Map<String, OrganizationSettings> sEmailSettings;
    /** The host's callbacks for account and mail events. */
    public static OnK9AccountListener sOnK9AccountListener;
    /** Where mail attachments are kept; the app's files when unset. */
    public static String sAttachmentPath;

    public static boolean sSessionOpen;
    public static Activity mCurrentActivity;

    /** Leaves mail for the host's main screen. */
    public static void backToMain(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent main = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (main != null) {
            activity.startActivity(main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        activity.finish();
    }
}
