package com.selnotro.atwork.modules.group.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.modules.group.module.DiscussionMemberSelectControlAction;
import com.selnotro.atwork.utils.ContactQueryHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks members of a discussion (the user left out), searched by name.
 */
public class DiscussionMemberSelectActivity extends UserSelectActivity {

    public static final String DATA_DISCUSSION_SELECT_PARAMS = "DATA_DISCUSSION_SELECT_PARAMS";

    private final List<ShowListItem> mMembers = new ArrayList<>();

    public static Intent getIntent(Context context, DiscussionMemberSelectControlAction controlAction) {
        Intent intent = new Intent(context, DiscussionMemberSelectActivity.class);
        intent.putExtra(DATA_DISCUSSION_SELECT_PARAMS, controlAction);
        return intent;
    }

    private DiscussionMemberSelectControlAction action() {
        return getIntent().getParcelableExtra(DATA_DISCUSSION_SELECT_PARAMS);
    }

    @Override
    protected void initSelect() {
        DiscussionMemberSelectControlAction action = action();
        if (null != action) {
            mSelected.addAll(action.selectedContacts);
        }
    }

    @Override
    protected void load() {
        if (!mMembers.isEmpty()) {
            show(filter());
            return;
        }
        DiscussionMemberSelectControlAction action = action();
        DiscussionManager.getInstance().queryDiscussion(this, null == action ? null : action.discussionId, new DiscussionAsyncNetService.OnQueryDiscussionListener() {
            @Override
            public void onSuccess(Discussion discussion) {
                List<String> ids = new ArrayList<>();
                for (DiscussionMember member : discussion.mMemberList) {
                    if (!User.isYou(DiscussionMemberSelectActivity.this, member.mUserId)) {
                        ids.add(member.mUserId);
                    }
                }
                ContactQueryHelper.queryContactsWithParticipant(DiscussionMemberSelectActivity.this, ids, discussion.mOrgId, contacts -> {
                    mMembers.clear();
                    mMembers.addAll(contacts);
                    show(filter());
                });
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }

    private List<ShowListItem> filter() {
        String key = ((android.widget.EditText) findViewById(com.selnotro.atwork.R.id.et_contact_select_search)).getText().toString().toLowerCase();
        List<ShowListItem> found = new ArrayList<>();
        for (ShowListItem member : mMembers) {
            if (TextUtils.isEmpty(key) || String.valueOf(member.getTitle()).toLowerCase().contains(key)) {
                found.add(member);
            }
        }
        return found;
    }
}
