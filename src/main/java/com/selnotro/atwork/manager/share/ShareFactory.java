package com.selnotro.atwork.manager.share;

import android.app.Activity;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.model.share.ExternalShareType;

/**
 * Stand-in for the WeChat and QQ share SDKs (no registry serves them): text is handed to the system
 * share sheet, aimed at the chosen app when it is installed.
 */
public class ShareFactory {

    private static final ShareFactory sInstance = new ShareFactory();

    public static ShareFactory getInstance() {
        return sInstance;
    }

    public TextShare factory(Activity activity, ExternalShareType.ShareType type) {
        return new TextShare(activity, ExternalShareType.ShareType.QQ == type ? "com.tencent.mobileqq" : "com.tencent.mm");
    }

    public static class TextShare {
        private final Activity mActivity;
        private final String mPackage;

        TextShare(Activity activity, String packageName) {
            mActivity = activity;
            mPackage = packageName;
        }

        public void shareText(String text) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setPackage(mPackage);
            if (null == intent.resolveActivity(mActivity.getPackageManager())) {
                intent.setPackage(null);
                intent = Intent.createChooser(intent, null);
            }
            mActivity.startActivity(intent);
        }
    }
}
