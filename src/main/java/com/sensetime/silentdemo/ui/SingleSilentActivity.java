/*
 * Runs one silent liveness check on the camera preview and hands its outcome to the result screen.
 * On each resume it converts the overlay's mask bounds into preview coordinates, gives the
 * orientation and that region to the shared SingleSilentDetector, registers itself as a listener
 * and restarts detection. It removes itself as a listener on destroy. Preview frames go to the
 * detector, and face-status callbacks become on-screen hints. A success or failure closes this
 * screen and opens SilentResultActivity, with the SDK result passed through a static field of that
 * class.
 */
package com.sensetime.silentdemo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;

import com.sensetime.silent.ui.AbstractCameraActivity;
import com.sensetime.silentdemo.R;
import com.sensetime.ssidmobile.sdk.liveness.silent.OnLogsCallback;
import com.sensetime.ssidmobile.sdk.liveness.silent.OnSilentLivenessListener;
import com.sensetime.ssidmobile.sdk.liveness.silent.STException;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;

public class SingleSilentActivity extends AbstractCameraActivity implements OnSilentLivenessListener, OnLogsCallback {
    private static final String TAG = "SingleSilentActivity";

    private Rect mApertureRect;

    /**
     * Launches this screen with a plain intent carrying no extras; everything the check needs
     * comes from the detector singleton.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SingleSilentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the result left by an earlier run, because the callbacks below set this field
        // only when the SDK hands over a non-null result; otherwise the result screen could show a
        // stale one.
        if (SilentResultActivity.silentResult != null) {
            SilentResultActivity.silentResult = null;
        }
        // The first face-status callback replaces this starting hint.
        changeHint(R.string.common_face_not_found);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mask bounds are in view coordinates and are converted to camera preview coordinates,
        // so the target region matches the frames passed to input.
        mApertureRect = mCameraPreview.convertViewRectToCameraPreview(mFaceOverlayView.getMaskBounds());
        //---设置视频流方向--
        SingleSilentDetector.getInstance().setOrientation(mFaceOrientation);
        //---设置检测区域--
        SingleSilentDetector.getInstance().setTargetRect(mApertureRect);
        //---设置接口监听，能获得活体结果--
        SingleSilentDetector.getInstance().setListener(this);
        // Orientation, region and listener are set before reStart so the new run uses them. Each
        // of these calls passes through the detector's checkNull, so all of them do nothing while
        // the detector is still being built.
        SingleSilentDetector.getInstance().reStart();
    }

    @Override
    protected void onDestroy() {
        // Only this screen's listener is removed; the shared detector is not released and stays
        // available to the next screen.
        super.onDestroy();
        //---移除监听--
        SingleSilentDetector.getInstance().stop(this);
    }

    @Override
    public void onFaceLocation(Location faceLocation) {

    }

    @Override
    public void onFaceCount(int faceCount) {

    }

    @Override
    public void onFaceStatus(int faceStatus) {
        // Each listed SDK status code selects its own hint string; any code not listed falls
        // through to the normal hint.
        if (faceStatus == 2006) {
            changeHint(R.string.error_status_occlusion_brow);
        } else if (faceStatus == 2005) {
            changeHint(R.string.error_status_occlusion_mouth);
        } else if (faceStatus == 2004) {
            changeHint(R.string.error_status_occlusion_nose);
        } else if (faceStatus == 2003) {
            changeHint(R.string.error_status_occlusion_eye);
        } else if (faceStatus == 2007) {
            changeHint(R.string.error_status_eye_closed);
        } else if (faceStatus == 2010) {
            changeHint(R.string.error_status_too_close);
        } else if (faceStatus == 2009) {
            changeHint(R.string.error_status_too_far);
        } else if (faceStatus == 2008) {
            changeHint(R.string.error_status_out_bound);
        } else if (faceStatus == 23) {
            changeHint(R.string.error_status_blur);
        } else if (faceStatus == 24) {
            changeHint(R.string.error_status_too_dark);
        } else if (faceStatus == 25) {
            changeHint(R.string.error_status_overexposure);
        } else if (faceStatus == 33) {
            changeHint(R.string.error_face_multiple_normal);
        } else if (faceStatus == 3002) {
            changeHint(R.string.error_face_mangle_fail);
        } else if (faceStatus == 3003) {
            changeHint(R.string.error_status_no_target);
        } else if (faceStatus == 20) {
            changeHint(R.string.error_status_mouth_open);
        } else {
            changeHint(R.string.error_status_normal);
        }
    }

    @Override
    public void onSuccess(final SilentResult silentResult) {
        // The work is moved to a new thread, and runOnUiThread then puts finish and the activity
        // launch on the main thread, whichever thread delivered the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SilentResultActivity.Result result = new SilentResultActivity.Result();
                // Code 0 marks success; onFailure stores the SDK error code here instead.
                result.resultCode = 0;
                if (silentResult != null) {
                    // With a null result the static field stays as onCreate left it, which is
                    // null.
                    SilentResultActivity.silentResult = silentResult;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //---目前是一次检测，检测一次后，销毁当前页面，显示结果页面--
                        finish();
                        // The Result object carries only the code; the result screen gets the
                        // SilentResult from the static field set above.
                        SilentResultActivity.start(SingleSilentActivity.this, result);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onFailure(final int errorCode, final SilentResult silentResult) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SilentResultActivity.Result result = new SilentResultActivity.Result();
                // The SDK error code is forwarded unchanged for the result screen to show.
                result.resultCode = errorCode;
                if (silentResult != null) {
                    SilentResultActivity.silentResult = silentResult;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //---目前是一次检测，检测一次后，销毁当前页面，显示结果页面--
                        finish();
                        SilentResultActivity.start(SingleSilentActivity.this, result);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            // The frame is described as WIDTH by HEIGHT from the base activity, so those constants
            // have to match the preview size actually delivered.
            SingleSilentDetector.getInstance().input(data, 3, WIDTH, HEIGHT);
        } catch (final STException e) {
            // Only code 40 changes the hint; any other STException is swallowed and that frame is
            // simply skipped.
            if (e.code == 40) {
                changeHint(R.string.common_error_system_risk);
            }
        }
    }

    /**
     * SDK log messages are ignored on this screen.
     */
    @Override
    public void onLogs(final int level, String msg) {

    }
}
