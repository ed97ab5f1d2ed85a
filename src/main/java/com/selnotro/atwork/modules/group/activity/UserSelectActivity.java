package com.selnotro.atwork.modules.group.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.orgization.Scope;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.modules.contact.adapter.ContactListArrayListAdapter;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks people: the users found by name (all of them for an empty search), ticked by a tap; OK hands
 * the picked ones back (SelectedContactList, RESULT_OK).
 */
public class UserSelectActivity extends AtworkBaseActivity {

    public static final String DATA_USER_SELECT_PARAMS = "DATA_USER_SELECT_PARAMS";

    public enum SelectMode {
        SELECT
    }

    public enum SelectAction {
        DISCUSSION, VOIP
    }

    protected final List<ShowListItem> mSelected = new ArrayList<>();
    protected ContactListArrayListAdapter mAdapter;
    protected boolean mSelectCanNoOne;
    /** The user is left out of the contacts. */
    protected boolean mHideMe;
    private TextView mTvOk;
    private String mSearchKey = "";

    public static Intent getIntent(Context context, UserSelectControlAction controlAction) {
        Intent intent = new Intent(context, UserSelectActivity.class);
        intent.putExtra(DATA_USER_SELECT_PARAMS, controlAction);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_select);
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(R.string.select_contact_title);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        mTvOk = findViewById(R.id.title_bar_common_right_text);
        mTvOk.setVisibility(TextView.VISIBLE);
        mTvOk.setOnClickListener(v -> submit());
        ListView listView = findViewById(R.id.lv_contact_select);
        mAdapter = new ContactListArrayListAdapter(this, true);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> toggle(mAdapter.getItem(position)));
        EditText search = findViewById(R.id.et_contact_select_search);
        search.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                mSearchKey = s.toString();
                load();
            }
        });
        initSelect();
        refreshOk();
        load();
    }

    protected void initSelect() {
        UserSelectControlAction action = getIntent().getParcelableExtra(DATA_USER_SELECT_PARAMS);
        if (null == action) {
            return;
        }
        mSelected.addAll(action.getSelectedContacts());
        mSelectCanNoOne = action.isSelectCanNoOne();
        mHideMe = action.isSuggestiveHideMe();
    }

    /** The contacts to pick from, on the main thread. */
    protected void load() {
        String key = mSearchKey;
        boolean hideMe = mHideMe;
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult result = UserAsyncNetService.getInstance().searchUsersSync(this, key);
            List<ShowListItem> users = new ArrayList<>();
            if (result.isRequestSuccess()) {
                for (User user : UserAsyncNetService.parseUsers(result)) {
                    if (!(hideMe && User.isYou(this, user.mUserId))) {
                        users.add(user);
                    }
                }
            }
            AtworkApplicationLike.runOnMainThread(() -> {
                if (!result.isRequestSuccess()) {
                    ErrorHandleUtil.handleError(result.statusCode, result.error);
                }
                if (TextUtils.equals(key, mSearchKey)) {
                    show(users);
                }
            });
        });
    }

    protected void show(List<? extends ShowListItem> contacts) {
        for (ShowListItem contact : contacts) {
            contact.select(indexOfSelected(contact) >= 0);
        }
        mAdapter.clear();
        mAdapter.addAll(contacts);
    }

    private int indexOfSelected(ShowListItem contact) {
        for (int i = 0; i < mSelected.size(); i++) {
            if (TextUtils.equals(mSelected.get(i).getId(), contact.getId())) {
                return i;
            }
        }
        return -1;
    }

    private void toggle(ShowListItem contact) {
        int index = indexOfSelected(contact);
        if (index >= 0) {
            mSelected.remove(index);
        } else {
            mSelected.add(contact);
        }
        contact.select(index < 0);
        mAdapter.notifyDataSetChanged();
        refreshOk();
    }

    private void refreshOk() {
        mTvOk.setText(getString(R.string.select_contact_ok, mSelected.size()));
    }

    private void submit() {
        if (mSelected.isEmpty() && !mSelectCanNoOne) {
            AtworkToast.showResToast(R.string.select_user_zero);
            return;
        }
        SelectedContactList.setContactList(mSelected);
        // each one picked is handed back as a scope too: the employee in the current organization, under his path
        String orgCode = PersonalShareInfo.getInstance().getCurrentOrg(this);
        List<ShowListItem> picked = new ArrayList<>(mSelected);
        AsyncTaskThreadPool.getInstance().execute(() -> {
            List<Scope> scopes = new ArrayList<>();
            for (ShowListItem contact : picked) {
                Employee employee = EmployeeManager.getInstance().queryEmpInSync(this, contact.getId(), orgCode);
                if (null != employee) {
                    Scope scope = new Scope();
                    scope.id = contact.getId();
                    scope.employee = employee;
                    scope.path = (ListUtil.isEmpty(employee.positions) ? "" : employee.positions.get(0).path) + contact.getId();
                    scopes.add(scope);
                }
            }
            AtworkApplicationLike.runOnMainThread(() -> {
                SelectedContactList.getScopeList().clear();
                SelectedContactList.getScopeList().addAll(scopes);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            });
        });
    }
}
