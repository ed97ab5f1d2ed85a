/*
 * Drives a record and playback control for a short voice clip: a status icon, a seconds label, a
 * circular progress bar and a delete button. Callers move it between four statuses with
 * startRecord, stopRecord, play, stop/playEnd and clearRecord. Each of these first cancels the
 * running tick. A one-thread scheduled executor fires once per second and posts each update to the
 * view's Handler, so view changes run on the main thread. mCountDownTime holds elapsed
 * milliseconds and mVoiceDuration the clip length in milliseconds. Detaching cancels the tick and
 * shuts the executor down, and stopCountDown builds a new executor when it finds the old one shut
 * down.
 */
package com.selnotro.atwork.modules.bing.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.modules.bing.component.circleProgressBar.DonutProgress;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BingNewVoiceRecordView extends RelativeLayout {


    private ImageView mIvRecordStatus;
    private TextView mTvVoiceTime;
    private DonutProgress mVCircleProgress;
    private ImageView mIvDelete;




    /**
     * Only one tick task is tracked at a time, through mCountDownFuture.
     */
    private ScheduledExecutorService mCountDownService = Executors.newScheduledThreadPool(1);

    private ScheduledFuture mCountDownFuture;

    /**
     * Elapsed milliseconds of the current recording or playback, advanced by 1000 on each tick.
     */
    private int mCountDownTime;

    /**
     * Clip length in milliseconds. It follows mCountDownTime while recording and is replaced by
     * the value given to stopRecord.
     */
    private int mVoiceDuration;


    public enum Status {
        STILL, RECORDING, DONE, PLAYING
    }

    @NonNull
    private Status mStatus = Status.STILL;

    public BingNewVoiceRecordView(Context context) {
        super(context);

        findViews();

        refreshStatus(Status.STILL);
    }

    public BingNewVoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();

        refreshStatus(Status.STILL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
        // After shutdown, the next stopCountDown call replaces the executor, so the view can still
        // be used if it is attached again.
        mCountDownService.shutdown();
    }



    private void findViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.component_bing_new_voice_record, this);

        mIvRecordStatus = contentView.findViewById(R.id.iv_record_status);
        mTvVoiceTime = contentView.findViewById(R.id.tv_voice_time);
        mVCircleProgress = contentView.findViewById(R.id.v_circle_progress);
        mIvDelete = contentView.findViewById(R.id.iv_delete);
    }


    public void setMainClickListener(OnClickListener mainClickListener) {
        mIvRecordStatus.setOnClickListener(mainClickListener);
    }

    public void setDeleteClickListener(OnClickListener onClickListener) {
        mIvDelete.setOnClickListener(onClickListener);
    }

    public void clearRecord() {
        mCountDownTime = 0;
        mVoiceDuration = 0;
        mVCircleProgress.setProgress(0);
        refreshStatus(Status.STILL);
        stopCountDown();
    }


    public void startRecord() {
        mCountDownTime = 0;
        mVoiceDuration = 0;
        refreshStatus(Status.RECORDING);
        // Cancels any earlier tick before scheduling, so two tasks never advance the same counter.
        stopCountDown();

        mTvVoiceTime.setText(getTimeShow(0));
        mVCircleProgress.setProgress(0);
        // The first tick comes after 1 s, so the label reads 0" until then.
        mCountDownFuture = mCountDownService.scheduleAtFixedRate(() -> {
            Handler handler = getHandler();
            // getHandler returns null while the view is detached; that tick is skipped and the
            // counter does not advance.
            if (handler == null) {
                return;
            }
            handler.post(() -> {
                mCountDownTime+=1000;
                mVoiceDuration = mCountDownTime;
                mTvVoiceTime.setText(getTimeShow(mCountDownTime));
                // Progress is measured against a 60 s scale, multiplying before dividing so
                // integer division does not drop to 0. For example, 15000 ms gives 100*15000/60000
                // = 25.
                mVCircleProgress.setProgress(100* mCountDownTime/60000);

            });
            LogUtil.e("recording ~~~  " + mCountDownTime);
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns to STILL but leaves both counters as they were; startRecord resets them on the next
     * run.
     */
    public void tooShortRecord() {
        refreshStatus(Status.STILL);
        stopCountDown();
    }

    public void failRecord() {
        refreshStatus(Status.STILL);
        stopCountDown();
    }

    /**
     * voiceDuration is in seconds here, hence the multiplication by 1000, while the fields are in
     * milliseconds.
     */
    public void stopRecord(int voiceDuration) {
        mVoiceDuration = voiceDuration * 1000;
        refreshStatus(Status.DONE);
        stopCountDown();

        mVCircleProgress.setProgress(0);
        mTvVoiceTime.setText(getTimeShow(voiceDuration * 1000));
    }



    public void play() {
        mCountDownTime = 0;
        refreshStatus(Status.PLAYING);
        stopCountDown();

        // Playback ticks start at once (delay 0) and display before incrementing. With a 4 s clip
        // (4000 ms) the bar goes 0, 25, 50, 75, 100 on successive ticks.
        mCountDownFuture = mCountDownService.scheduleAtFixedRate(() -> {
            Handler handler = getHandler();
            if (handler == null) {
                return;
            }
            handler.post(() -> {
                mTvVoiceTime.setText(getTimeShow(mCountDownTime));
                mVCircleProgress.setProgress(100 * mCountDownTime/ mVoiceDuration);
                mCountDownTime+=1000;

            });
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public void playEnd() {
        stop();
    }

    public void stop() {
        refreshStatus(Status.DONE);
        stopCountDown();
        mVCircleProgress.setProgress(0);
        mTvVoiceTime.setText(getTimeShow(mVoiceDuration));
    }


    /**
     * Recreating a shut-down executor here keeps the later scheduleAtFixedRate calls from being
     * rejected. cancel(true) also interrupts a tick that is mid-run.
     */
    private void stopCountDown() {
        if (mCountDownService.isShutdown()) {
            mCountDownService = Executors.newScheduledThreadPool(1);
        }
        if (null == mCountDownFuture) {
            return;
        }

        mCountDownFuture.cancel(true);
        mCountDownFuture = null;
    }


    /**
     * The progress bar stays visible in every status, and the time label is hidden only in STILL.
     * DONE does not set a stroke colour, so it keeps the colour from the status before it.
     */
    public void refreshStatus(@NonNull Status status) {
        mStatus = status;
        if (Status.PLAYING == status) {
            mIvRecordStatus.setImageResource(R.mipmap.icon_bing_voice_new_stop);
            mIvDelete.setVisibility(View.VISIBLE);
            mVCircleProgress.setVisibility(View.VISIBLE);
            mTvVoiceTime.setVisibility(View.VISIBLE);
            mVCircleProgress.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.common_blue_bg));
        } else if (Status.RECORDING == status) {
            mIvRecordStatus.setImageResource(R.mipmap.icon_bing_voice_new_still);
            mIvDelete.setVisibility(View.GONE);
            mVCircleProgress.setVisibility(View.VISIBLE);
            mTvVoiceTime.setVisibility(View.VISIBLE);
            mVCircleProgress.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.bing_new_voice_recording_green));

        } else if (Status.DONE == status) {
            mIvRecordStatus.setImageResource(R.mipmap.icon_bing_voice_new_play);
            mIvDelete.setVisibility(View.VISIBLE);
            mVCircleProgress.setVisibility(View.VISIBLE);
            mTvVoiceTime.setVisibility(View.VISIBLE);

        } else {
            mIvRecordStatus.setImageResource(R.mipmap.icon_bing_voice_new_still);
            mIvDelete.setVisibility(View.GONE);
            mVCircleProgress.setVisibility(View.VISIBLE);
            mTvVoiceTime.setVisibility(View.GONE);
        }
    }

    /**
     * Converts milliseconds to whole seconds with a trailing quote mark, truncating the rest, so
     * 5400 gives 5".
     */
    public String getTimeShow(int time) {
        return (time/1000) + "\"";
    }

    public @NonNull Status getStatus() {
        return mStatus;
    }

    public interface OnMainHandleClickListener {
        void onClick();
    }
}
