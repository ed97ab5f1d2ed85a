/*
 * Records user behaviour logs (client visits, page and app visits, one-off feature uses) in the
 * local repository and uploads pending ones to the server. Open visits stay in an in-memory map
 * keyed by key tag from their enter or visit call until a leave. While they stay open, a
 * fixed-rate timer keeps pushing their end times forward, and the leave writes the final end and
 * drops them. Database work runs on AsyncTask's serial executor under sLock, so enters, visits and
 * leaves are applied in call order; only hurried instant logs skip that queue. The entry points
 * that record, leave or clear behaviour entries return early when the behaviour-log config is
 * disabled.
 */
package com.selnotro.atwork.modules.log.service;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.db.service.repository.BehaviorLogRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.threadGear.DbThreadPoolExecutor;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.behaviorLog.BehaviorLogSyncNetService;
import com.selnotro.atwork.api.sdk.behaviorLog.ClientReleaseLogSyncNetService;
import com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson.BehaviorLogRequestJson;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.plugin.behavior.IBehaviorLogManager;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.dev.LogCommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.dev.SendMsgLogDisplay;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.MapUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.manager.listener.BaseQueryListener;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BehaviorLogService implements IBehaviorLogManager {

    public static final String TAG = "BehaviorLog";


    //不能随意更改
    public static final String KEY_MOMENTS = "moments";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_LOCAL_EMAIL = "local_email";

    public static final String KEY_BLUETOOTH_IBEACON = "BLUETOOTH_IBEACON";
    public static final String KEY_FACE_RECOGNITION = "FACE_RECOGNITION";
    public static final String KEY_SMART_TRANSFER = "SMART_TRANSFER";
    public static final String KEY_VOICE_RECOGNITION = "VOICE_RECOGNITION";
    public static final String KEY_SHAKE_JUMP_URL = "KEY_SHAKE_JUMP_URL";

    /**
     * Key tag of the client visit itself; logEnterWorkplus only puts entries under this key, and
     * clear always adds it to the keys it leaves.
     */
    private static final String KEY_VISIT_WORKPLUS = "KEY_VISIT_WORKPLUS";

    /** 初始化应用日志 end 时间 */
    public static final long INIT_END_TIME_GAP = 60 * 1000L;

    /**
     * Guards singleton creation and also serialises the database steps of the log tasks and the
     * timer task; Java monitors are reentrant, so checkStartVisitTimer can take it again from
     * inside those tasks.
     */
    private static final Object sLock = new Object();

    /**
     * Open visits keyed by key tag; an entry exists from its enter or visit call until
     * logLeaveBehavior removes it, and only these entries get their end moved by the timer.
     */
    private HashMap<String, LogItem> mRecordingLogItemMap = new HashMap<>();

    private ScheduledExecutorService mLogProtectTimer = Executors.newScheduledThreadPool(1);

    private static BehaviorLogService sInstance = null;


    /**
     * Handle of the scheduled end-update task; null means no timer is running, which lets
     * checkStartVisitTimer schedule again after a stop.
     */
    private ScheduledFuture mControlRecordingWorkplusLog;

    /**
     * Wall time of the last successful upload, set on the main thread after the request; -1 means
     * none yet, which makes the first interval check in isLogRemoteLegal pass.
     */
    private long mLastLogRequestSuccessfullyTime = -1L;


    /**
     * Lazily creates the instance, checking again under sLock so two racing first callers do not
     * both create one.
     */
    public static BehaviorLogService getInstance() {
        if(null == sInstance) {

            synchronized (sLock)  {

                if(null == sInstance) {
                    sInstance = new BehaviorLogService();
                }

            }


        }

        return sInstance;
    }

    /**
     * Sends the install log until it succeeds once: the pool task sets the persisted flag only on
     * a successful request, so a failed send is tried again on the next call.
     */
    public void installLog(final Context context) {
        if(CommonShareInfo.isRequestSuccessfullyInstallLog(context)) {
            return;
        }

        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult httpResult = new ClientReleaseLogSyncNetService().installLog(context);

            if(httpResult.isRequestSuccess()) {
                CommonShareInfo.setRequestSuccessfullyInstallLog(context);
            }
        });
    }

    public boolean isLogRecording(App app) {
        if (null == app) {
            return false;
        }

        return isLogRecording(app.getId());
    }

    public boolean isLogRecording(String logKey) {
        return mRecordingLogItemMap.containsKey(logKey);
    }


    /**
     * Only a real org change ends the current client visit and starts a new one; the leave is
     * queued on the serial executor before the enter, so the old row's end is written before the
     * new row is inserted, and this re-entry never uploads.
     */
    public void logWorkplusSwitchOrg(String currentOrgCode) {
        Context context = BaseApplicationLike.baseContext;
        String ordOrgCode = PersonalShareInfo.getInstance().getCurrentOrg(context);
        if(currentOrgCode.equals(ordOrgCode)) {
            return;
        }

        //先停止
        logLeaveWorkplus();

        //然后记录
        logEnterWorkplus(currentOrgCode, false);
    }

    /**
     * A repeat enter while the visit is open only moves the in-memory begin to now. A new visit
     * gets a provisional end one minute after begin, e.g. begin 1,000,000 gives end 1,060,000. It
     * goes into the map at once and is inserted later on the serial executor, after old logs are
     * pruned and, when allowed, pending ones are uploaded.
     */
    public void logEnterWorkplus(String clientOrgCode, boolean remoteEnable) {
        if(!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        if(BehaviorLogService.getInstance().isLogRecording(KEY_VISIT_WORKPLUS)) {
            LogItem logItem = mRecordingLogItemMap.get(KEY_VISIT_WORKPLUS);
            logItem.mBegin = getCurrentTimeInMillis();
            return;
        }

        long begin = getCurrentTimeInMillis();
        final long end = begin + INIT_END_TIME_GAP;

        Context context = BaseApplicationLike.baseContext;
        LogItem.Builder builder = LogItemFactory.newEnterWorkplusBuilder(context)
                .setKeyTag(KEY_VISIT_WORKPLUS)
                .setType(Type.CLIENT_VISIT)
                .setBegin(begin)
                .setEnd(end);

        if(!StringUtils.isEmpty(clientOrgCode)) {
            builder.setClientOrgCode(clientOrgCode);
        }

        LogItem recordingWorkplusLogItem = builder.build();
        synchronized (mRecordingLogItemMap) {
            mRecordingLogItemMap.put(recordingWorkplusLogItem.mKeyTag, recordingWorkplusLogItem);
        }

        // The background part runs on the serial executor under sLock; its result reaches
        // onPostExecute on the main thread.
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... voids) {

                synchronized (sLock) {
                    LogUtil.e(TAG,"start logEnterWorkplus key id -> " + recordingWorkplusLogItem.mKeyTag + " end ->" + recordingWorkplusLogItem.mEnd);

                    BehaviorLogRepository.clearLogsBeforeToday();
                    BehaviorLogRepository.clearLocalLogsBeforeMonth();

                    HttpResult httpResult = null;
                    // The upload query is bounded by the current time, and the sent-message log
                    // list is then reported to the crash service as a caught exception.
                    if(isLogRemoteLegal(remoteEnable)) {
                        httpResult = logRemote(getCurrentTimeInMillis());

                        List<SendMsgLogDisplay> logsDisplay = LogCommonShareInfo.INSTANCE.getAllSentMsgLogs(AtworkApplicationLike.baseContext);
                        CrashReport.postCatchedException(new Throwable(LogUtil.jsonFormat(JsonUtil.toJson(logsDisplay))));
                    }
                    // The visit row is inserted after the upload query has run, so this upload
                    // round does not include it.
                    logEnterWorkplusLocal(context, recordingWorkplusLogItem);
                    checkStartVisitTimer();

                    return httpResult;
                }


            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                // Null means no upload was tried or nothing was pending; the success time then
                // stays as it was, so the next remote-enabled enter checks the interval again.
                if(null == httpResult) {
                    return;
                }

                if(httpResult.isRequestSuccess()) {
                    mLastLogRequestSuccessfullyTime = System.currentTimeMillis();
                } else {
                    ErrorHandleUtil.handleTokenError(httpResult.statusCode, httpResult.result);
                }

            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

    /**
     * True only when remote logging is asked for and more than the configured interval has passed
     * since the last successful upload; e.g. with an interval of 600,000 ms and a success 300,000
     * ms ago, it is false.
     */
    private boolean isLogRemoteLegal(boolean remoteEnable) {
        return remoteEnable &&
                AtworkConfig.BEHAVIOR_LOG_CONFIG.getLogRemoteRequestInterval(BaseApplicationLike.baseContext) < (System.currentTimeMillis() - mLastLogRequestSuccessfullyTime);
    }

    /**
     * The first call for a key tag wins: while that key is open, later visits with the same tag
     * are ignored and the first begin is kept. The item goes into the map on the caller thread and
     * is inserted later on the serial queue.
     */
    public void logVisitBehavior(final LogItem recordingWorkplusLogItem) {
        if(!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        if(BehaviorLogService.getInstance().isLogRecording(recordingWorkplusLogItem.mKeyTag)) {
            return;
        }

        synchronized (mRecordingLogItemMap) {
            mRecordingLogItemMap.put(recordingWorkplusLogItem.mKeyTag, recordingWorkplusLogItem);
        }

        LogUtil.e(TAG,"start logVisitBehavior key id -> " + recordingWorkplusLogItem.mKeyTag + " end ->" + recordingWorkplusLogItem.mEnd);

        doLogInSerial(recordingWorkplusLogItem);
    }

    /**
     * Queued on the serial executor and run under sLock, so it stays ordered with enters and
     * leaves.
     */
    private void doLogInSerial(LogItem recordingWorkplusLogItem) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                synchronized (sLock) {
                    doLogSync(recordingWorkplusLogItem);
                    return null;
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void doLogInHighPriority(final LogItem recordingWorkplusLogItem) {
        // This path uses the DB pool and inserts without sLock, outside the serial queue. It may
        // therefore run before serial work queued earlier.
        DbThreadPoolExecutor.getInstance().execute(() -> doLogSync(recordingWorkplusLogItem));
    }

    /**
     * Fills positions, inserts the row, then makes sure the end-update timer runs; the timer is
     * started even for instant logs, which are never in the map.
     */
    private void doLogSync(LogItem recordingWorkplusLogItem) {
        assembleLogItemPosition(recordingWorkplusLogItem);

        BehaviorLogRepository.insert(recordingWorkplusLogItem);

        checkStartVisitTimer();
    }




    /**
     * Instant logs are inserted once and never put in the map, so no leave or timer changes their
     * end; hurry picks the DB pool over the serial queue.
     */
    public void logInstantBehavior(final LogItem shortLogItem, boolean hurry) {
        if(!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        LogUtil.e(TAG,"start logInstantBehavior key id -> " + shortLogItem.mKeyTag + " end ->" + shortLogItem.mEnd);
        if(hurry) {
            doLogInHighPriority(shortLogItem);

        } else {

            doLogInSerial(shortLogItem);
        }





    }

    /**
     * Positions come from the login employee of the current org; when none is found, the item
     * keeps whatever positions it already had.
     */
    private void assembleLogItemPosition(LogItem recordingWorkplusLogItem) {
        Employee employee = AtworkApplicationLike.getLoginUserEmpSync(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseContext));
        if (null != employee) {
            recordingWorkplusLogItem.mPositions = employee.positions;
        }
    }

    public void logLeaveWorkplus() {
        logLeaveBehavior(KEY_VISIT_WORKPLUS);
    }

    /**
     * Timer task: it snapshots the open items under the map lock, then moves each end to now once
     * that end is at least INIT_END_TIME_GAP behind, using begin when end is -1. E.g. for a visit
     * entered at T with end T+60,000, a run at T+130,000 sees a gap of 70,000 and sets end to
     * T+130,000; a run at T+160,000 then sees 30,000 and leaves it. Every snapshot item is written
     * back, changed or not.
     */
    private void protectToUpdateLogEnd(){
        synchronized (sLock) {
            List<LogItem>   logItemList;
            synchronized (mRecordingLogItemMap) {
                logItemList = new ArrayList<>(mRecordingLogItemMap.values());
            }
            for(LogItem recordingLogItem : logItemList) {
                if(null == recordingLogItem) {
                    continue;
                }

                long end;
                if(-1L == recordingLogItem.mEnd) {
                    end = recordingLogItem.mBegin;

                } else {
                    end = recordingLogItem.mEnd;
                }

                long currentTimeInMillis = getCurrentTimeInMillis();
                if(INIT_END_TIME_GAP <= currentTimeInMillis - end) {
                    recordingLogItem.mEnd = currentTimeInMillis;
                }

                LogUtil.e(TAG,"protectToUpdateLogEnd in loop timer key id -> " + recordingLogItem.mKeyTag + " end ->" + recordingLogItem.mEnd);

            }

            BehaviorLogRepository.batchUpdateEndTime(logItemList);
        }
    }

    /**
     * Schedules the end-update task at a fixed rate only when none is scheduled; the first delay
     * and the period both come from the config.
     */
    private void checkStartVisitTimer() {

        synchronized (sLock) {
            if(null == mControlRecordingWorkplusLog) {
                mControlRecordingWorkplusLog = mLogProtectTimer.scheduleAtFixedRate(
                        BehaviorLogService.this::protectToUpdateLogEnd,
                        AtworkConfig.BEHAVIOR_LOG_CONFIG.getLogProtectTimerInterval(), AtworkConfig.BEHAVIOR_LOG_CONFIG.getLogProtectTimerInterval(), TimeUnit.MILLISECONDS);

            }
        }

    }

    /**
     * Stops the timer only once no visit is open; a leave calls this after writing its end times.
     */
    public void checkStopVisitWorkplusTimer() {
        if(!MapUtil.isEmpty(mRecordingLogItemMap)) {
            return;
        }

        stopVisitWorkplusTime();
    }

    /**
     * cancel(true) may interrupt a run in progress; the handle is cleared so a later
     * checkStartVisitTimer schedules a fresh task.
     */
    public void stopVisitWorkplusTime() {
        if(null != mControlRecordingWorkplusLog) {
            mControlRecordingWorkplusLog.cancel(true);
            mControlRecordingWorkplusLog = null;
        }

    }



    public void logVisitShakeUrlActivity(String shakeUrl) {
        LogItem.Builder builder = LogItemFactory.newVisitShakeUrlBuilder(shakeUrl);
        logVisitBehavior(builder.build());

    }

    @Deprecated
    public void logClickAppActivity(App app) {
        LogItem.Builder builder = LogItemFactory.newVisitClickBuilder(app);
        builder.build();
    }

    public void logVisitAppActivity(App app) {
        LogItem.Builder builder = LogItemFactory.newVisitAppBuilder(app);
        LogItem logItem = builder.build();
        logVisitBehavior(logItem);
    }

    @Override
    @Deprecated
    public void logLocalEmailLoginClick() {
        LogItemFactory.newLocalEmailLoginClickBuilder();
    }


    @Override
    public void logLocalEmailWrite() {
        // Local email writes take the high-priority DB pool path instead of the serial queue.
        LogItem.Builder builder = LogItemFactory.newLocalEmailWriteBuilder();
        logInstantBehavior(builder.build(), true);
    }

    @Deprecated
    public void logClickEmail() {
        LogItemFactory.newEmailClickBuilder();
    }

    public void logVisitEmail() {
        LogItem.Builder builder = LogItemFactory.newEmailVisitBuilder();
        logInstantBehavior(builder.build(), false);
    }

    @Deprecated
    public void logClickMoments() {
        LogItemFactory.newMomentsClickBuilder();
    }

    public void logVisitMoments() {

        LogItem.Builder builder = LogItemFactory.newMomentsVisitBuilder();
        logInstantBehavior(builder.build(), false);
    }

    @Deprecated
    public void logClickTab(BeeWorksTab beeWorksTab) {
        LogItemFactory.newTabClickBuilder(beeWorksTab);
    }

    public void logVisitTab(BeeWorksTab beeWorksTab) {
        LogItem.Builder builder = LogItemFactory.newTabVisitBuilder(beeWorksTab);
        logVisitBehavior(builder.build());
    }

    public void logIBeacon() {

        LogItem.Builder builder = LogItemFactory.ibeaconBuilder();
        logInstantBehavior(builder.build(), false);
    }

    public void logSmartTransfer() {
        LogItem.Builder builder = LogItemFactory.smartTransferBuilder();
        logInstantBehavior(builder.build(), false);
    }

    public void logVoiceRecognition() {
        LogItem.Builder builder = LogItemFactory.voiceRecognitionBuilder();
        logInstantBehavior(builder.build(), false);
    }

    @Override
    public void logFaceRecognition() {
        LogItem.Builder builder = LogItemFactory.faceRecognitionBuilder();
        logInstantBehavior(builder.build(), false);
    }

    /**
     * Leaves every open key plus the client visit key; a duplicate of that key does no harm
     * because only the first removal finds an item.
     */
    public void clear(){
        if(!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        List<String> logKeyList = new ArrayList<String>();

        Set<String> keySet = mRecordingLogItemMap.keySet();
        for (String key : keySet)
            logKeyList.add(key);

        logKeyList.add(BehaviorLogService.KEY_VISIT_WORKPLUS);
        BehaviorLogService.getInstance().logLeaveBehavior(logKeyList);
    }

    public void logLeaveBehavior(final String logKey) {
        logLeaveBehavior(ListUtil.makeSingleList(logKey));
    }

    /**
     * Does nothing unless at least one listed key is open. The end time is taken on the calling
     * thread, so every listed item gets the time of the call, not the time the queued task runs.
     */
    public void logLeaveBehavior(final List<String> logKeyList) {
        if(!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        boolean hasLogKeyRecording = false;
        for(String logKey: logKeyList) {
            if(BehaviorLogService.getInstance().isLogRecording(logKey)) {
                hasLogKeyRecording = true;
                break;
            }
        }

        if(!hasLogKeyRecording) {
            return;
        }


        final long end = getCurrentTimeInMillis();

        // The keys leave the map on the calling thread too, so an enter right after this leave
        // (an org switch) starts a new visit.
        final List<LogItem> leavingLogItemList = new ArrayList<>();
        synchronized (mRecordingLogItemMap) {
            for(String logKey: logKeyList) {
                LogItem recordingWorkplusLogItem = mRecordingLogItemMap.remove(logKey);
                if(null != recordingWorkplusLogItem) {
                    leavingLogItemList.add(recordingWorkplusLogItem);
                }
            }
        }

        // Runs after tasks queued earlier on the serial executor, so the insert queued by an
        // earlier enter or visit is written before its end is updated.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                synchronized (sLock) {

                    List<LogItem>   recordingWorkplusLogList = new ArrayList<>();
                    for(LogItem recordingWorkplusLogItem: leavingLogItemList) {
                        recordingWorkplusLogItem.mEnd = end;
                        recordingWorkplusLogList.add(recordingWorkplusLogItem);
                        LogUtil.e(TAG,"start logLeaveBehavior key id -> " + recordingWorkplusLogItem.mKeyTag + " end ->" + recordingWorkplusLogItem.mEnd);

                    }

                    if(!ListUtil.isEmpty(recordingWorkplusLogList)) {
                        BehaviorLogRepository.batchUpdateEndTime(recordingWorkplusLogList);
                        checkStopVisitWorkplusTimer();
                    }

                    return null;
                }


            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);


    }


    /**
     * Uploads pending logs page by page: hookTime is passed to the repository query, and after a
     * successful page of 100 or more items the next query starts from that page's last begin. A
     * failed request returns its result without marking the page uploaded. Otherwise the result of
     * the last request is returned, or null when any query, including a later page, finds nothing.
     */
    private HttpResult logRemote(long hookTime) {
        List<LogItem> logItemList = BehaviorLogRepository.queryRecentUnUploadLogs(BaseApplicationLike.baseContext, hookTime);

        if(ListUtil.isEmpty(logItemList)) {
            return null;
        }

        BehaviorLogRequestJson behaviorLogRequestJson = BehaviorLogRequestJson.newBuilder()
                .setLogItemList(logItemList)
                .build();

        HttpResult httpResult = BehaviorLogSyncNetService.behaviorLog(BaseApplicationLike.baseContext, behaviorLogRequestJson);

        if(httpResult.isRequestSuccess()) {

            BehaviorLogRepository.batchUpdateUploadStatus(logItemList);

            // a full batch may leave more logs behind, continue from the last uploaded one
            if(100 <= logItemList.size()) {

                long lastTime = logItemList.get(logItemList.size() -1 ).mBegin;

                return logRemote(lastTime);
            }

        }

        return httpResult;
    }

    private void logEnterWorkplusLocal(Context context, final LogItem recordingVisitLogItem) {
        handleLogOpenWorkplusLocal(context, recordingVisitLogItem);

        assembleLogItemPosition(recordingVisitLogItem);

        BehaviorLogRepository.insert(recordingVisitLogItem);

    }

    @Deprecated
    private void handleLogOpenWorkplusLocal(Context context, final LogItem recordingVisitLogItem) {
        boolean isTodayOpened = BehaviorLogRepository.isTodayClientOpened();

        if(!isTodayOpened) {
            List<String> orgCodeList = OrganizationManager.getInstance().getLoginOrgCodeListSync();

            if(ListUtil.isEmpty(orgCodeList) && !LoginUserInfo.getInstance().isOrganizationSyncStatus(context)) {
                return;
            }

            List<Employee> loginedEmployeeList = new ArrayList<>();


        }

    }



    /**
     * Adds the open client visit's live extra time to today's stored total and passes the sum to
     * the listener on the main thread.
     */
    public void countClientVisitDurationToday(final BaseQueryListener<Long> listener) {

        new AsyncTask<Void, Void, Long>() {

            @Override
            protected Long doInBackground(Void... params) {

                long duration = BehaviorLogRepository.countClientVisitDurationTodayInDb();

                LogItem logItem;
                synchronized (mRecordingLogItemMap) {
                    logItem = mRecordingLogItemMap.get(KEY_VISIT_WORKPLUS);
                }
                // E.g. with a stored end of T+60,000 and now at T+20,000, −40,000 is added.
                if(null != logItem) {

                    // The running visit's row already counts up to its stored end; only the time
                    // from that end to now is added (negative while the first end lies ahead).
                    duration += getCurrentTimeInMillis() - logItem.mEnd;
                }

                return duration;
            }

            @Override
            protected void onPostExecute(Long duration) {
                listener.onSuccess(duration);
            }
            // after the log writes queued before it, so the running visit's row is in when it is counted
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

    /**
     * Single clock for begin and end stamps, so enters, leaves, the timer and the live duration
     * all read the same source.
     */
    public long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

}
