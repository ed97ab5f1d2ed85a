package com.selnotro.atwork.modules.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.group.module.DiscussionSelectControlAction;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.AtworkToast;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks discussions among the user's discussion chats, at most as many as the control action says; Done
 * gives them back under DATA_DISCUSSION_LIST.
 */
public class SelectDiscussionListActivity extends AtworkBaseActivity {

    public static final String DATA_CONTROL_ACTION = "DATA_CONTROL_ACTION";
    public static final String DATA_DISCUSSION_LIST = "DATA_DISCUSSION_LIST";

    private final List<Discussion> mDiscussions = new ArrayList<>();
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    private DiscussionSelectControlAction mAction;

    public static Intent getIntent(Context context, DiscussionSelectControlAction action) {
        return new Intent(context, SelectDiscussionListActivity.class).putExtra(DATA_CONTROL_ACTION, action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_discussion_list);
        mAction = (DiscussionSelectControlAction) getIntent().getSerializableExtra(DATA_CONTROL_ACTION);
        if (null == mAction) {
            mAction = new DiscussionSelectControlAction();
        }
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(mAction.mViewTitle);
        TextView done = findViewById(R.id.title_bar_common_right_text);
        done.setText(R.string.done);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(v -> done());
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        mListView = findViewById(R.id.lv_select_discussion);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mListView.getCheckedItemCount() > mAction.mMax) {
                mListView.setItemChecked(position, false);
                AtworkToast.showToast(mAction.mMaxTip);
            }
        });
        loadDiscussions();
    }

    private void loadDiscussions() {
        Context context = getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            List<Discussion> discussions = new ArrayList<>();
            for (Session session : ChatSessionDataWrap.getInstance().getSessions()) {
                Discussion discussion = session.isDiscussionType() ? DiscussionManager.getInstance().queryDiscussionSync(context, session.identifier, false) : null;
                if (null != discussion) {
                    discussions.add(discussion);
                }
            }
            AtworkApplicationLike.runOnMainThread(() -> {
                mDiscussions.clear();
                mDiscussions.addAll(discussions);
                mAdapter.clear();
                for (Discussion discussion : discussions) {
                    mAdapter.add(discussion.mName);
                }
            });
        });
    }

    private void done() {
        ArrayList<Discussion> selected = new ArrayList<>();
        for (int i = 0; i < mDiscussions.size(); i++) {
            if (mListView.isItemChecked(i)) {
                selected.add(mDiscussions.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(DATA_DISCUSSION_LIST, selected));
        finish();
    }
}
