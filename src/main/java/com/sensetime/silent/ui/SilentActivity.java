/*
 * Runs one face liveness capture. It copies the licence file and seven model files from the app
 * assets to the cache directory on worker threads, builds the liveness detector from those paths,
 * feeds it camera preview frames and turns its status callbacks into on-screen hints. The mode
 * extra set by SilentManager decides what happens to the captured JPEG. Mode 55 posts it to the
 * attendance endpoint and reports a similarity-checked result. Mode 56 shows it in a confirmation
 * dialog and uploads it as the staff image on confirm. Results go to the callbacks stored in
 * SilentManager, and the activity finishes before each callback runs.
 */
package com.sensetime.silent.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sensetime.silent.SilentManager;
import com.sensetime.silent.model.Result;
import com.sensetime.silent.model.User;
import com.sensetime.silent.utils.FileUtil;
import com.sensetime.silent.utils.HttpUtil;
import com.sensetime.silent.widget.ResultDialog;
import com.sensetime.silentdemo.R;
import com.sensetime.ssidmobile.sdk.liveness.silent.OnLogsCallback;
import com.sensetime.ssidmobile.sdk.liveness.silent.OnSilentLivenessListener;
import com.sensetime.ssidmobile.sdk.liveness.silent.STException;
import com.sensetime.ssidmobile.sdk.liveness.silent.STSilentLivenessDetector;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.config.CustomConfig;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.config.ModelsConfig;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.config.SilentConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import okhttp3.Response;

public class SilentActivity extends AbstractCameraActivity implements OnSilentLivenessListener, OnLogsCallback {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SilentActivity.class));
    }

    private static final String TAG = "SilentActivity";

    /**
     * Created in init before any copy task is submitted, because each task's call reads this field
     * when it ends.
     */
    private CountDownLatch countDownLatch;

    /**
     * Face mask bounds in camera preview coordinates, computed once when the detector starts and
     * passed to it as the target rect.
     */
    private Rect mApertureRect;

    /**
     * Null until the posted construction in init succeeds; onPreviewFrame and onDestroy both check
     * for that.
     */
    STSilentLivenessDetector stSilentLivenessDetector;

    /**
     * Stays 0 when the intent has no extras, in which case onSuccess does nothing and onFailure
     * only finishes the activity.
     */
    private int mode;

    /** * 加载so库 */
    static {
        // Any Throwable from loading is caught and dropped, so class initialisation never fails
        // here.
        try {
            System.loadLibrary("nllvm");
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                mode = intent.getExtras().getInt("mode");
            }
        }
        init();
    }

    private void init() {
        // The array order is fixed by the builder below, which reads index 0 as the licence path
        // and indexes 1 to 7 as the align, August, eye state, head pose, Hunter, Pageant and
        // liveness model paths.
        final FutureTask<String>[] assetsCopyFutureTasks = new FutureTask[] {
                copyFutureTask("SSID-3.0_A2156054-C8DC-4427-8E61-A9CA6B498F53.lic"),
                copyFutureTask("KM_Align_occlusion_106_1.19.6.model"),
                copyFutureTask("KM_August_Face_Gray_PPL_2.6.3_half_compression_v2_origin.model"),
                copyFutureTask("KM_eyestate_ppl_3.6.1_half_compression_v2_origin.model"),
                copyFutureTask("KM_Headpose_106_ppl_2.3.0_half_compression_v2_origin.model"),
                copyFutureTask("KM_Hunter_LargeFace_Gray_ppl_4.13.0_half_compression_v2_origin.model"),
                copyFutureTask("KM_Pageant_88id_Fcfp32_ppl_1.0.7_half_compression_v2_origin.model"),
                copyFutureTask("KM_RGB_Liveness_General_Full_FP16_7.1.28_half_compression_v2_origin.model")
                };
        // One count per copy task, 8 here. Each task counts down once its copy has finished or
        // failed.
        countDownLatch = new CountDownLatch(assetsCopyFutureTasks.length);
        // A cached pool gives each of the eight tasks its own thread so the copies run in
        // parallel; the shutdown at the end lets those threads end after their tasks without
        // cancelling them.
        ExecutorService executorService = Executors.newCachedThreadPool();
        for (FutureTask futureTask : assetsCopyFutureTasks) {
            executorService.submit(futureTask);
        }

        // Once this returns, every copy has counted down, so the get calls in the posted block
        // below do not wait. An interrupt is ignored and setup carries on regardless.
        try {
            countDownLatch.await(); //等待线程拷贝完成
        } catch (InterruptedException e1) {
        }
        // Posted to the overlay view so the detector is built on the UI thread in a later message
        // rather than inside onCreate.
        mFaceOverlayView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each get yields the cache path FileUtil returned for that asset. If a copy
                    // threw, get throws ExecutionException. That, like an STException from the
                    // constructor, is handled below with the load error hint and a toast.
                    stSilentLivenessDetector = new STSilentLivenessDetector(SilentActivity.this,
                            new SilentConfig.Builder()
                                    .withLicensePath(assetsCopyFutureTasks[0].get())
                                    .withModelsConfig(new ModelsConfig.Builder()
                                            .withAlignModelPath(assetsCopyFutureTasks[1].get())
                                            .withAugustModelPath(assetsCopyFutureTasks[2].get())
                                            .withEyeStateModelPath(assetsCopyFutureTasks[3].get())
                                            .withHeadPoseModelPath(assetsCopyFutureTasks[4].get())
                                            .withHunterModelPath(assetsCopyFutureTasks[5].get())
                                            .withPageantModelPath(assetsCopyFutureTasks[6].get())
                                            .withLivenessModelPath(assetsCopyFutureTasks[7].get())
                                            .build())
                                    .withCustomConfig(new CustomConfig.Builder()
                                            .build())
                                    .build(), SilentActivity.this);

                    // A second post moves logging, orientation, target rect and start into a still
                    // later message, after construction has returned.
                    mFaceOverlayView.post(new Runnable() {
                        @Override
                        public void run() {
                            // When SilentManager has a logs callback, its enable flag and sink are
                            // used. Otherwise logging is switched on with this activity as the
                            // sink, and its onLogs ignores every message.
                            if (SilentManager.getInstance().getLogsCallback() != null) {
                                STSilentLivenessDetector.enableLog(SilentManager.getInstance().isEnableLog(), SilentManager.getInstance().getLogsCallback());
                            } else {
                                STSilentLivenessDetector.enableLog(true, SilentActivity.this);
                            }
                            stSilentLivenessDetector.setOrientation(mFaceOrientation);
                            // The mask bounds are in overlay view coordinates and are converted to
                            // camera preview coordinates before becoming the target rect; this
                            // precedes start so the first frames already use it.
                            mApertureRect = mCameraPreview.convertViewRectToCameraPreview(mFaceOverlayView.getMaskBounds());
                            stSilentLivenessDetector.setTargetRect(mApertureRect);

                            stSilentLivenessDetector.start();
                            changeHint(R.string.common_face_not_found);
                        }
                    });
                } catch (STException e) {
                    e.printStackTrace();
                    changeHint(R.string.common_load_error);
                    Toast.makeText(SilentActivity.this, "STException：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    changeHint(R.string.common_load_error);
                    Toast.makeText(SilentActivity.this, "InterruptedException：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    changeHint(R.string.common_load_error);
                    Toast.makeText(SilentActivity.this, "ExecutionException：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {

                return false;
            }
        });

        executorService.shutdown();
    }

    /**
     * 异步拷贝assets数据
     *
     * @param name 数据文件名
     * @return 异步Task
     */
    private FutureTask<String> copyFutureTask(final String name) {
        // Wraps one asset copy in a FutureTask whose result is the path FileUtil returns for the
        // file copied into the cache directory's assets folder.
        FutureTask<String> futureTask = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    return FileUtil.copyAssetsToFile(getApplicationContext(), name, getCacheDir().getAbsolutePath() + "/assets/");
                } finally {
                    // Counting down in finally, not only after a normal return, keeps init from
                    // waiting forever when a copy throws; the exception still reaches init through
                    // FutureTask.get.
                    countDownLatch.countDown();
                }
            }
        });
        return futureTask;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when construction failed or never ran, since both depend on posted messages.
        if (stSilentLivenessDetector!=null) {
            stSilentLivenessDetector.release();
        }
    }

    @Override
    public void onSuccess(SilentResult silentResult) {
        // JSON body with userId and the JPEG as unwrapped Base64, the same shape updateStaffImage
        // sends.
        final Map<String, String> param = new HashMap<String, String>();
        param.put("userId", SilentManager.getInstance().getUserId());
        param.put("imgFile", Base64.encodeToString(silentResult.resultJPEGImage, Base64.NO_WRAP));
        String paramJSON = JSON.toJSONString(param);
        if (mode == 55) {
            // The post runs on a new thread, and the outcome is handed back to the UI thread,
            // where finish and the callback run.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Starts as a new Result so that an exception before parsing still has an
                    // object to carry the exception message; a null response leaves it as is.
                    Result<String> result = new Result<>();
                    try {
                        Response response = HttpUtil.post(SilentManager.getInstance().getServerUrl() + "/checking-in/getAttendance", paramJSON, SilentManager.getInstance().getToken());
                        if (response != null) {
                            JSONObject jsonObject = JSON.parseObject(response.body().string());
                            result = JSON.toJavaObject(jsonObject, Result.class);
                        }
                    } catch (Exception e) {
                        result.setMsg(e.getMessage());
                    }
                    final Result<String> finalResult = result;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            // A null result, or one with no code, goes to the else branch and
                            // reports 500 with its message, if any.
                            if (finalResult != null && finalResult.getCode() != null) {
                                if (SilentManager.getInstance().getAttendanceCallback() != null) {
                                    if ("SUCCESS".equals(finalResult.getCode())) {
                                        // Data holds the similarity as text, and null counts as 0.
                                        // Only a value strictly above 0.85 succeeds: "0.9" builds
                                        // a User and calls onSuccess, while "0.85" or null gives
                                        // failure 600.
                                        float similarity = null == finalResult.getData() ? 0f : Float.parseFloat(finalResult.getData());
                                        if (similarity > 0.85f) {
                                            com.sensetime.silent.model.User user = new com.sensetime.silent.model.User();
                                            user.setAvatarImage(silentResult.resultJPEGImage);
                                            user.setSilentResult(silentResult);
                                            user.setSimilarity(similarity);
                                            SilentManager.getInstance().getAttendanceCallback().onSuccess(user);
                                        } else {
                                            SilentManager.getInstance().getAttendanceCallback().onFailure(600, "人脸匹配分数过低");
                                        }
                                    } else {
                                        // Other codes are passed on as integers when numeric, so
                                        // "401" becomes 401. A non-numeric code such as "FAIL"
                                        // makes parseInt throw and is reported as 500 with the
                                        // same message.
                                        try {
                                            SilentManager.getInstance().getAttendanceCallback().onFailure(Integer.parseInt(finalResult.getCode()), finalResult.getMsg());
                                        } catch (Exception e) {
                                            SilentManager.getInstance().getAttendanceCallback().onFailure(500, finalResult.getMsg());
                                        }
                                    }
                                }
                            } else {
                                if (SilentManager.getInstance().getAttendanceCallback() != null) {
                                    SilentManager.getInstance().getAttendanceCallback().onFailure(500, finalResult != null ? finalResult.getMsg() : null);
                                }
                            }
                        }
                    });
                }
            }).start();
        } else if (mode == 56) {
            // Mode 56 does not upload at once. The JPEG is decoded for the dialog, and cancel just
            // closes the screen with no callback. OK shows the uploading hint and calls
            // updateStaffImage with the same bytes.
            final byte[] bytes = silentResult.resultJPEGImage;
            final ResultDialog.Builder builder = new ResultDialog.Builder()
                    .setContext(SilentActivity.this)
                    .setImage(BitmapFactory.decodeByteArray(bytes, 0, bytes.length))
                    .setOnClickListener(new ResultDialog.OnClickListener() {
                        @Override
                        public void onCancelClick(ResultDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onOkClick(ResultDialog dialog) {
                            dialog.dismiss();
                            changeHint(R.string.uploading);
                            updateStaffImage(bytes);
                        }
                    });
            ResultDialog rd = builder.build();
            rd.show();
        }
    }

    @Override
    public void onFailure(int resultCode) {
        // Finishes first, then maps the detector's code to a message: 1, 2 and 30 get their own
        // strings and any other code gets the cancelled text. The raw code goes unchanged to the
        // callback of the current mode.
        finish();
        if (mode == 55) {
            if (SilentManager.getInstance().getAttendanceCallback() != null) {
                if (resultCode == 1) {
                    SilentManager.getInstance().getAttendanceCallback().onFailure(resultCode, getString(R.string.txt_detect_fail));
                } else if (resultCode == 2) {
                    SilentManager.getInstance().getAttendanceCallback().onFailure(resultCode, getString(R.string.txt_error_timeout));
                } else if (resultCode == 30) {
                    SilentManager.getInstance().getAttendanceCallback().onFailure(resultCode, getString(R.string.error_status_no_target));
                } else {
                    SilentManager.getInstance().getAttendanceCallback().onFailure(resultCode, getString(R.string.txt_error_canceled));
                }
            }
        } else if (mode == 56) {
            if (SilentManager.getInstance().getUpdateCallback() != null) {
                if (resultCode == 1) {
                    SilentManager.getInstance().getUpdateCallback().onFailure(resultCode, getString(R.string.txt_detect_fail));
                } else if (resultCode == 2) {
                    SilentManager.getInstance().getUpdateCallback().onFailure(resultCode, getString(R.string.txt_error_timeout));
                } else if (resultCode == 30) {
                    SilentManager.getInstance().getUpdateCallback().onFailure(resultCode, getString(R.string.error_status_no_target));
                } else {
                    SilentManager.getInstance().getUpdateCallback().onFailure(resultCode, getString(R.string.txt_error_canceled));
                }
            }
        }


    }

    @Override
    public void onFaceLocation(Location location) {
    }

    @Override
    public void onFaceCount(int count) {
    }

    @Override
    public void onFaceStatus(int status) {
        // Maps each listed detector status code to its hint string; any code not listed shows the
        // normal hint.
        if(status == 2006) {
            changeHint(R.string.error_status_occlusion_brow);
        } else if (status == 2005) {
            changeHint(R.string.error_status_occlusion_mouth);
        } else if (status == 2004) {
            changeHint(R.string.error_status_occlusion_nose);
        } else if (status == 2003) {
            changeHint(R.string.error_status_occlusion_eye);
        } else if (status == 2007) {
            changeHint(R.string.error_status_eye_closed);
        } else if (status == 2010) {
            changeHint(R.string.error_status_too_close);
        } else if (status == 2009) {
            changeHint(R.string.error_status_too_far);
        } else if (status == 2008) {
            changeHint(R.string.error_status_out_bound);
        } else if (status == 23) {
            changeHint(R.string.error_status_blur);
        } else if (status == 24) {
            changeHint(R.string.error_status_too_dark);
        } else if (status == 25) {
            changeHint(R.string.error_status_overexposure);
        } else if (status == 33) {
            changeHint(R.string.error_face_multiple_normal);
        } else if (status == 3002) {
            changeHint(R.string.error_face_mangle_fail);
        } else if (status == 3003) {
            changeHint(R.string.error_status_no_target);
        } else if (status == 20) {
            changeHint(R.string.error_status_mouth_open);
        } else {
            changeHint(R.string.error_status_normal);
        }
    }

    @Override
    public void onPreviewFrame(byte[] rawData, Camera camera) {
        // Read into a local once so the null check and the input call see the same reference;
        // frames that arrive before the detector exists are dropped.
        final STSilentLivenessDetector lp = stSilentLivenessDetector;
        if (lp == null) {
            return;
        }

        try {
            lp.input(rawData, 3, WIDTH, HEIGHT);
        } catch (STException e) {
            // Only exception code 40 changes the hint; every other STException is dropped and the
            // next frame is tried.
            if (e.code == 40) {
                changeHint(R.string.common_error_system_risk);
            }
        }
    }

    /**
     * Used as the log sink only when SilentManager has no logs callback; messages are discarded.
     */
    @Override
    public void onLogs(int priority, String message) {

    }

    /**
     * 更新人事头像接口
     *
     * @param image 人脸照片
     */
    private void updateStaffImage(final byte[] image) {
        // Follows the same request flow as the attendance path in onSuccess, but against the
        // updateStaffImage endpoint. The post runs on a new thread, then finish and the update
        // callback run on the UI thread.
        final Map<String, String> param = new HashMap<String, String>();
        param.put("userId", SilentManager.getInstance().getUserId());
        param.put("imgFile", Base64.encodeToString(image, Base64.NO_WRAP));
        String paramJSON = JSON.toJSONString(param);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result<String> result = new Result<>();
                try {
                    Response response = HttpUtil.post(SilentManager.getInstance().getServerUrl() + "/checking-in/updateStaffImage", paramJSON, SilentManager.getInstance().getToken());
                    if (response != null) {
                        JSONObject jsonObject = JSON.parseObject(response.body().string());
                        result = JSON.toJavaObject(jsonObject, Result.class);
                    }
                } catch (Exception e) {
                    result.setMsg(e.getMessage());
                }
                final Result<String> finalResult = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        if (finalResult != null && finalResult.getCode() != null) {
                            if (SilentManager.getInstance().getUpdateCallback() != null) {
                                // Success needs only code SUCCESS, with no similarity check, and
                                // the User passed on carries just the uploaded image.
                                if ("SUCCESS".equals(finalResult.getCode())) {
                                    User user = new User();
                                    user.setAvatarImage(image);
                                    SilentManager.getInstance().getUpdateCallback().onSuccess(user);
                                } else {
                                    try {
                                        // Non-success codes are converted as in the attendance
                                        // path: numeric codes pass through, others become 500.
                                        SilentManager.getInstance().getUpdateCallback().onFailure(Integer.parseInt(finalResult.getCode()), finalResult.getMsg());
                                    } catch (Exception e) {
                                        SilentManager.getInstance().getUpdateCallback().onFailure(500, finalResult.getMsg());
                                    }
                                }
                            }
                        } else {
                            if (SilentManager.getInstance().getUpdateCallback() != null) {
                                SilentManager.getInstance().getUpdateCallback().onFailure(500, finalResult != null ? finalResult.getMsg() : null);
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
