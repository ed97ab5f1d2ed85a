/*
 * Stand-in for the FingerprintIdentify library (the fingerprint sensor): it asks the system's FingerprintManager,
 * so it reports what the device (or Robolectric's shadow of it) reports.
 */
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

@SuppressWarnings("deprecation")
public class FingerprintIdentify {

    public interface IdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);
    }

    private final Context mContext;
    private FingerprintManager mManager;
    private CancellationSignal mCancel;

    public FingerprintIdentify(Context context) {
        mContext = context;
    }

    public void init() {
        mManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public boolean isHardwareEnable() {
        return null != mManager && mManager.isHardwareDetected();
    }

    public boolean isFingerprintEnable() {
        return isHardwareEnable() && mManager.hasEnrolledFingerprints();
    }

    /** Listens to the sensor until a finger matches or maxAvailableTimes wrong ones were read. */
    public void startIdentify(int maxAvailableTimes, IdentifyListener listener) {
        if (!isFingerprintEnable()) {
            listener.onFailed(false);
            return;
        }
        mCancel = new CancellationSignal();
        int[] left = {maxAvailableTimes};
        mManager.authenticate(null, mCancel, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.onSucceed();
            }

            @Override
            public void onAuthenticationFailed() {
                if (--left[0] <= 0) {
                    cancelIdentify();
                    listener.onFailed(false);
                } else {
                    listener.onNotMatch(left[0]);
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                listener.onFailed(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT == errorCode);
            }
        }, null);
    }

    public void cancelIdentify() {
        if (null != mCancel) {
            mCancel.cancel();
            mCancel = null;
        }
    }
}
