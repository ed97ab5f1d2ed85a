package com.selnotro.atwork.modules.ad.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.advertisement.AdvertisementNetSyncService;
import com.selnotro.atwork.api.sdk.advertisement.model.response.GetAdvertisesListResponse;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementConfig;
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementEvent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.modules.ad.model.StartPageItem;
import com.selnotro.atwork.support.BackHandledFragment;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start page: shows the current organization's start-page advertisement (the first valid one by sort)
 * for its time, then leaves; the user may skip it or tap it to follow its link. With none, it leaves at once.
 */
public class StartAdFragment extends BackHandledFragment {

    private ImageView mIvAd;
    private TextView mTvSkip;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mOrgCode;
    private String mAdvertisementId;
    private int mSecondsLeft;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start_ad, container, false);
    }

    @Override
    protected void findViews(View view) {
        mIvAd = view.findViewById(R.id.iv_start_ad);
        mTvSkip = view.findViewById(R.id.tv_start_ad_skip);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvSkip.setOnClickListener(v -> leave(AdvertisementEvent.TYPE_SKIP));
        loadAdvertisement(requireContext().getApplicationContext());
    }

    private void loadAdvertisement(Context context) {
        mOrgCode = PersonalShareInfo.getInstance().getCurrentOrg(context);
        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... voids) {
                if (!LoginUserInfo.getInstance().isLogin(context) || TextUtils.isEmpty(mOrgCode)) {
                    return null;
                }
                HttpResult result = AdvertisementNetSyncService.INSTANCE.getAdvertisements(context, mOrgCode, AdvertisementConfig.KIND_START_PAGE);
                if (!result.isRequestSuccess() || null == ((GetAdvertisesListResponse) result.resultResponse).getResult()) {
                    return null;
                }
                List<StartPageItem> items = new ArrayList<>();
                List<AdvertisementConfig> configs = new ArrayList<>();
                for (AdvertisementConfig config : ((GetAdvertisesListResponse) result.resultResponse).getResult()) {
                    if (config.isValidDuration()) {
                        StartPageItem item = new StartPageItem();
                        item.path = config.getLocalBannerPath(context, mOrgCode);
                        item.mediaId = config.mMediaId;
                        item.sort = config.mSort;
                        item.modifyTime = config.mModifyTime;
                        item.linkUrl = config.mLinkUrl;
                        items.add(item);
                        configs.add(config);
                    }
                }
                if (items.isEmpty()) {
                    return null;
                }
                StartPageItem first = Collections.min(items);
                AdvertisementConfig config = configs.get(items.indexOf(first));
                if (!FileUtil.isExist(first.path)) {
                    String url = String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), first.mediaId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
                    if (!MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(first.mediaId, url, null, first.path, false).isNetSuccess()) {
                        return null;
                    }
                }
                return new Object[]{first, config};
            }

            @Override
            protected void onPostExecute(Object[] found) {
                if (!isAdded()) {
                    return;
                }
                if (null == found) {
                    finish();
                    return;
                }
                show((StartPageItem) found[0], (AdvertisementConfig) found[1]);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    private void show(StartPageItem item, AdvertisementConfig config) {
        mAdvertisementId = config.mId;
        mIvAd.setImageBitmap(BitmapFactory.decodeFile(item.path));
        mIvAd.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(item.linkUrl)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.linkUrl)));
            }
            leave(AdvertisementEvent.TYPE_CLICK);
        });
        postEvent(AdvertisementEvent.TYPE_DISPLAY);
        mSecondsLeft = config.mDisplaySeconds;
        mTvSkip.setVisibility(View.VISIBLE);
        countDown();
    }

    private void countDown() {
        if (mSecondsLeft <= 0) {
            mHandler.removeCallbacksAndMessages(null);
            finish();
            return;
        }
        mTvSkip.setText(getString(R.string.start_ad_skip, mSecondsLeft));
        mSecondsLeft--;
        mHandler.postDelayed(this::countDown, 1000);
    }

    private void leave(String eventType) {
        mHandler.removeCallbacksAndMessages(null);
        if (null != mAdvertisementId) {
            postEvent(eventType);
        }
        finish();
    }

    private void postEvent(String type) {
        Context context = requireContext().getApplicationContext();
        AdvertisementEvent event = new AdvertisementEvent(mAdvertisementId, mOrgCode, type);
        AsyncTaskThreadPool.getInstance().execute(() -> AdvertisementNetSyncService.INSTANCE.postAdvertisementEvent(context, event));
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Back does not leave the start page; skip does. */
    @Override
    protected boolean onBackPressed() {
        return true;
    }
}
