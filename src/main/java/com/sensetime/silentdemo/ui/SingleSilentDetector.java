/*
 * Keeps one process-wide STSilentLivenessDetector and shares it between screens. init copies the
 * license and seven model files from assets into the cache directory in parallel and waits for
 * every copy. It then builds the SDK detector on a background thread from those paths with default
 * thresholds. The public methods forward to that detector, and its callbacks fan out to every
 * registered listener. Until construction succeeds the detector field is null, and checkNull makes
 * every forwarding method and callback return without effect, so init has to run first and its
 * background thread has to finish.
 */
package com.sensetime.silentdemo.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import com.sensetime.silent.utils.FileUtil;
import com.sensetime.ssidmobile.sdk.liveness.silent.OnLogsCallback;
import com.sensetime.ssidmobile.sdk.liveness.silent.OnSilentLivenessListener;
import com.sensetime.ssidmobile.sdk.liveness.silent.STException;
import com.sensetime.ssidmobile.sdk.liveness.silent.STSilentLivenessDetector;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.config.ModelsConfig;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.config.SilentConfig;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.config.ThresholdConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class SingleSilentDetector implements OnSilentLivenessListener, OnLogsCallback {
    private static final String TAG = "SingleSilentDetector";
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static SingleSilentDetector instance;
    /**
     * Volatile because init's background thread writes it while the UI and camera threads read it;
     * this makes the finished instance visible to them.
     */
    private volatile STSilentLivenessDetector stSilentLivenessDetector;
    /**
     * Copy-on-write, so a listener can be added or removed while a callback loop iterates over its
     * snapshot, without a ConcurrentModificationException.
     */
    private List<OnSilentLivenessListener> silentListeners;
    /**
     * Made anew by each init call and counted down once by every copy task.
     */
    private CountDownLatch countDownLatch;

    private SingleSilentDetector() {
        silentListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Synchronized so two threads calling this at the same time for the first time cannot each
     * create an instance.
     */
    public static synchronized SingleSilentDetector getInstance() {
        if (instance == null) {
            instance = new SingleSilentDetector();
        }
        return instance;
    }

    /**
     * Blocks the caller until every copy task has run, but returns before the detector exists,
     * because that is built afterwards on a separate thread.
     */
    public void init(final Context context) {
        long startTime = System.currentTimeMillis();
        //---加载License，模型文件并初始化--

        //---加载license--
        FutureTask<String> schemeFutureTask = copyFutureTask(context, "SSID-3.0_A2156054-C8DC-4427-8E61-A9CA6B498F53.lic");

        //---加载模型1--
        FutureTask<String> alignModelFutureTask = copyFutureTask(context, "KM_Align_occlusion_106_1.19.6.model");
        //---加载模型2--
        FutureTask<String> augustModelFutureTask = copyFutureTask(context, "KM_August_Face_Gray_PPL_2.6.3_half_compression_v2_origin.model");

        //---加载模型3--
        FutureTask<String> eyeStateModelFutureTask = copyFutureTask(context, "KM_eyestate_ppl_3.6.1_half_compression_v2_origin.model");

        //---加载模型4--
        FutureTask<String> headPoseModelFutureTask = copyFutureTask(context, "KM_Headpose_106_ppl_2.3.0_half_compression_v2_origin.model");

        //---加载模型5--
        FutureTask<String> hunterModelFutureTask = copyFutureTask(context, "KM_Hunter_SmallFace_Gray_ppl_9.6.1_half_compression_v1_weak.model");

        //---加载模型6--
        FutureTask<String> pageantModelFutureTask = copyFutureTask(context, "KM_Pageant_88id_Fcfp32_ppl_1.0.7_half_compression_v2_origin.model");

        //---加载模型7--
        FutureTask<String> livenessModelFutureTask = copyFutureTask(context, "KM_RGB_Liveness_General_Face_FP32_12.1.44_half_compression_v2_origin.model");

        //---Copy tasks--
        final FutureTask<String>[] assetsCopyFutureTasks = new FutureTask[]{schemeFutureTask,
                alignModelFutureTask, augustModelFutureTask, eyeStateModelFutureTask, headPoseModelFutureTask,
                hunterModelFutureTask, pageantModelFutureTask, livenessModelFutureTask
        };

        // The count equals the number of tasks, eight, so await returns only after each task has
        // counted down once.
        countDownLatch = new CountDownLatch(assetsCopyFutureTasks.length);
        //---Thread pool--
        final ExecutorService executorService = Executors.newCachedThreadPool();
        // Each FutureTask runs on the pool, and its path is read later with get.
        for (FutureTask futureTask : assetsCopyFutureTasks) {
            executorService.submit(futureTask);
        }
        // An interruption is only printed and init carries on; the get calls below still block
        // until each copy is done.
        try {
            //---waiting file copy completion--
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //---全局共用一个检测实例--
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Array positions fix which file feeds which setting: index 0 is the license
                    // and indexes 1 to 7 are the models in the order listed, so the array and
                    // these calls must change together. If any copy threw, its get throws an
                    // ExecutionException, which is caught below, and the detector stays null.
                    stSilentLivenessDetector = new STSilentLivenessDetector(context,
                            new SilentConfig.Builder()
                                    .withLicensePath(assetsCopyFutureTasks[0].get())
                                    .withModelsConfig(new ModelsConfig.Builder()
                                            //---Align model--
                                            .withAlignModelPath(assetsCopyFutureTasks[1].get())

                                            //---August model--
                                            .withAugustModelPath(assetsCopyFutureTasks[2].get())

                                            //---Eye model--
                                            .withEyeStateModelPath(assetsCopyFutureTasks[3].get())

                                            //---HeadPose model--
                                            .withHeadPoseModelPath(assetsCopyFutureTasks[4].get())

                                            //---Hunter model--
                                            .withHunterModelPath(assetsCopyFutureTasks[5].get())

                                            //---Pageant model--
                                            .withPageantModelPath(assetsCopyFutureTasks[6].get())

                                            //---Live model--
                                            .withLivenessModelPath(assetsCopyFutureTasks[7].get())
                                            .build())

                                    //---Default thresholds--
                                    .withThresholdConfig(new ThresholdConfig.Builder()
                                            .build())
                                    .build(), SingleSilentDetector.this);
                    // Sends SDK log lines to onLogs, which ignores them.
                    STSilentLivenessDetector.enableLog(true, SingleSilentDetector.this);
                } catch (STException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Lets the submitted copies finish but accepts no new tasks, so the pool's threads can end
        // once idle.
        executorService.shutdown();
        new Handler();
    }

    /**
     * 设置检测区域
     *
     * @param rect 检测区域
     */
    public void setTargetRect(Rect rect) {
        // A value set before the detector is built is dropped, not stored for later;
        // setOrientation behaves the same way.
        if (checkNull()) return;
        stSilentLivenessDetector.setTargetRect(rect);
    }

    /**
     * 设置视频流方向
     *
     * @param orientation 视频流方向
     */
    public void setOrientation(int orientation) {
        if (checkNull()) return;
        stSilentLivenessDetector.setOrientation(orientation);
    }

    /**
     * 开始一次活体检测
     */
    public void start() {
        if (checkNull()) return;
        stSilentLivenessDetector.start();
    }

    /**
     * 重新开始活体检测
     */
    public void reStart() {
        if (checkNull()) return;
        stSilentLivenessDetector.reStart();
    }

    /**
     * 移除监听
     *
     * @param listener 要移除的监听
     */
    public void stop(OnSilentLivenessListener listener) {
        // Removal also runs only once the detector exists; List.remove takes out just the first
        // matching entry.
        if (checkNull()) return;
        if (listener != null) {
            if (silentListeners.contains(listener)) {
                silentListeners.remove(listener);
            }
        }
    }

    /**
     * 设置监听，作为唯一对外接口CallBack
     *
     * @param listener 活体结果监听
     */
    public void setListener(OnSilentLivenessListener listener) {
        if (checkNull()) return;
        // The listener is added only after the detector exists, so one registered earlier is never
        // added. Each call appends a new entry, even for a listener already in the list.
        silentListeners.add(listener);
    }

    /**
     * 将视频帧数据传给检测器
     *
     * @param bytes  视频流
     * @param format 图片格式
     * @param width  图片宽
     * @param height 图片高
     */
    public void input(byte[] bytes, int format, int width, int height) {
        if (checkNull()) return;
        // Frames that arrive before the detector is built are discarded without any error.
        stSilentLivenessDetector.input(bytes, format, width, height);
    }

    public void release() {
        if (checkNull()) return;
        stSilentLivenessDetector.release();
    }

    /**
     * 将assets文件复制到缓存目录的任务
     *
     * @param context 上下文
     * @param file    模块文件或者Lic名
     * @return 复制后的文件路径
     */
    private FutureTask<String> copyFutureTask(final Context context, final String file) {
        return new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The copy goes to cacheDir/assets/<name>. An existing file of that name is reused
                // as is, without comparing it to the asset, so a changed asset under the same name
                // is not copied again.
                File targetFile = new File(context.getCacheDir().getAbsolutePath() + "/assets/" + file);
                try {
                    if (targetFile.exists()) {
                        return targetFile.getAbsolutePath();
                    } else {
                        // Whatever path the copy helper returns is what the future yields and what
                        // the SDK is later given.
                        return FileUtil.copyAssetsToFile(context, file, context.getCacheDir().getAbsolutePath() + "/assets/");
                    }
                } finally {
                    // Counted down in finally, whether the copy returned or threw, so the await in
                    // init does not hang on a failed copy.
                    countDownLatch.countDown();
                }
            }
        });
    }

    @Override
    public void onFaceLocation(Location faceLocation) {
        if (checkNull()) return;
        if (silentListeners == null) {
            return;
        }
        // Listeners are called in registration order, on whatever thread the SDK uses for the
        // callback; the other callbacks forward the same way.
        for (OnSilentLivenessListener listener : silentListeners) {
            listener.onFaceLocation(faceLocation);
        }
    }

    @Override
    public void onFaceCount(int faceCount) {
        if (checkNull()) return;
        if (silentListeners == null) {
            return;
        }
        for (OnSilentLivenessListener listener : silentListeners) {
            listener.onFaceCount(faceCount);
        }
    }

    @Override
    public void onFaceStatus(int faceStatus) {
        if (checkNull()) return;
        if (silentListeners == null) {
            return;
        }
        for (OnSilentLivenessListener listener : silentListeners) {
            listener.onFaceStatus(faceStatus);
        }
    }

    @Override
    public void onSuccess(SilentResult silentResult) {
        if (checkNull()) return;
        if (silentListeners == null) {
            return;
        }
        for (OnSilentLivenessListener listener : silentListeners) {
            // Every listener receives the same result object; SingleSilentActivity responds by
            // closing itself and opening the result screen.
            listener.onSuccess(silentResult);
        }
    }

    @Override
    public void onFailure(int errorCode, SilentResult silentResult) {
        if (checkNull()) return;
        if (silentListeners == null) {
            return;
        }
        for (OnSilentLivenessListener listener : silentListeners) {
            listener.onFailure(errorCode, silentResult);
        }
    }

    /**
     * True until the background construction in init succeeds. It writes a debug log line on every
     * true result, so frames arriving during start-up each produce one.
     */
    private boolean checkNull() {
        if (stSilentLivenessDetector == null) {
            Log.d(TAG, "checkNull: stSilentLivenessDetector is null");
            return true;
        }
        return false;
    }

    @Override
    public void onLogs(int level, String msg) {
        // SDK log messages are dropped here, whether or not the detector exists.
        if (checkNull()) return;
    }
}
