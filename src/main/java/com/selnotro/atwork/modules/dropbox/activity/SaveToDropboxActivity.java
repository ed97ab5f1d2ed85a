package com.selnotro.atwork.modules.dropbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks files of a dropbox to send (at most KEY_INTENT_SELECT_MAX); OK hands them back as file messages
 * (KEY_INTENT_SELECT_DROPBOX_SEND).
 */
public class SaveToDropboxActivity extends DropboxBaseActivity {

    private final List<Dropbox> mItems = new ArrayList<>();

    public static Intent getIntent(Context context, Dropbox dropbox, DisplayMode displayMode, boolean fromSaving) {
        Intent intent = new Intent(context, SaveToDropboxActivity.class);
        intent.putExtra("KEY_INTENT_DROPBOX", new Gson().toJson(dropbox));
        intent.putExtra("KEY_INTENT_DISPLAY_MODE", displayMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_pick);
        int max = getIntent().getIntExtra("KEY_INTENT_SELECT_MAX", -1);
        Dropbox dropbox = new Gson().fromJson(getIntent().getStringExtra("KEY_INTENT_DROPBOX"), Dropbox.class);
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(R.string.dropbox);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        TextView ok = findViewById(R.id.title_bar_common_right_text);
        ok.setVisibility(TextView.VISIBLE);
        ok.setText(R.string.button_send);
        ok.setOnClickListener(v -> {
            ArrayList<ChatPostMessage> messages = new ArrayList<>();
            for (Dropbox item : mSelectedDropbox) {
                FileTransferChatMessage message = new FileTransferChatMessage();
                message.name = item.mFileName;
                message.size = item.mFileSize;
                message.mediaId = item.mId;
                message.dropboxFileId = item.mId;
                message.fileStatus = FileStatus.SENDED;
                messages.add(message);
            }
            setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_INTENT_SELECT_DROPBOX_SEND", messages));
            finish();
        });
        ListView listView = findViewById(R.id.lv_file_pick);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Dropbox item = mItems.get(position);
            if (mSelectedDropbox.contains(item)) {
                mSelectedDropbox.remove(item);
            } else if (-1 != max && mSelectedDropbox.size() >= max) {
                listView.setItemChecked(position, false);
                AtworkToast.showToast(getString(R.string.select_file_max, max));
            } else {
                mSelectedDropbox.add(item);
            }
        });
        AsyncTaskThreadPool.getInstance().execute(() -> {
            String url = String.format(UrlConstantManager.getInstance().appendApiWithAccessToken("dropbox/%s/%s/items?domain_id=%s"),
                    dropbox.mSourceType, Uri.encode(dropbox.mSourceId), Uri.encode(dropbox.mDomainId), LoginUserInfo.getInstance().getLoginUserAccessToken(this));
            HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
            AtworkApplicationLike.runOnMainThread(() -> {
                if (!result.isRequestSuccess()) {
                    ErrorHandleUtil.handleError(result.isNetSuccess() ? NetWorkHttpResultHelper.getResultStatus(result.result) : -1, result.error);
                } else {
                    List<Dropbox> items = new Gson().fromJson(NetWorkHttpResultHelper.getResultText(result.result), new TypeToken<List<Dropbox>>() {}.getType());
                    for (Dropbox item : items) {
                        mItems.add(item);
                        adapter.add(item.mFileName);
                    }
                }
                findViewById(R.id.tv_file_pick_empty).setVisibility(mItems.isEmpty() ? TextView.VISIBLE : TextView.GONE);
            });
        });
    }
}
