package com.selnotro.atwork.modules.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.model.ExpandEmpTreeAction;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.AtworkToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The contact picker: the contacts picked already and the colleagues of the user's organizations, each ticked or
 * not; the title bar's right text hands the ticked ones back (in SelectedContactList, with RESULT_OK).
 */
public class UserSelectActivity extends AtworkBaseActivity {

    public static final String DATA_USER_SELECT_PARAMS = "DATA_USER_SELECT_PARAMS";

    public enum SelectMode {
        SELECT
    }

    public enum SelectAction {
        DISCUSSION, VOIP
    }

    private final Map<String, ShowListItem> mContacts = new LinkedHashMap<>();
    private ListView mListView;

    public static Intent getIntent(Activity activity, UserSelectControlAction action) {
        return new Intent(activity, UserSelectActivity.class).putExtra(DATA_USER_SELECT_PARAMS, action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserSelectControlAction action = getIntent().getParcelableExtra(DATA_USER_SELECT_PARAMS);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        View titleBar = getLayoutInflater().inflate(R.layout.title_bar_common, root, false);
        ((TextView) titleBar.findViewById(R.id.title_bar_common_title)).setText(R.string.robot_select_contacts);
        titleBar.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        TextView confirm = titleBar.findViewById(R.id.title_bar_common_right_text);
        confirm.setText(R.string.robot_ok);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(v -> confirm());
        root.addView(titleBar);
        mListView = new ListView(this);
        mListView.setId(R.id.lv_user_select);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        List<ShowListItem> picked = new ArrayList<>();
        if (null != action) {
            picked.addAll(action.getSelectedContacts());
        }
        addContacts(picked, true);
        EmployeeManager.getInstance().searchEmployeesRemote(this, "", "", ExpandEmpTreeAction.newExpandEmpTreeAction().setSelectMode(true),
                new EmployeeManager.RemoteSearchEmployeeListListener() {
                    @Override
                    public void onSuccess(String searchKey, List employeeList) {
                        addContacts(employeeList, false);
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        AtworkToast.showResToast(R.string.network_not_avaluable);
                    }
                });
    }

    private void addContacts(List<? extends ShowListItem> contacts, boolean checked) {
        List<String> checkedIds = checkedIds();
        for (ShowListItem contact : contacts) {
            if (!mContacts.containsKey(contact.getId())) {
                mContacts.put(contact.getId(), contact);
                if (checked) {
                    checkedIds.add(contact.getId());
                }
            }
        }
        List<String> titles = new ArrayList<>();
        for (ShowListItem contact : mContacts.values()) {
            titles.add(contact.getTitle());
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, titles));
        int i = 0;
        for (String id : mContacts.keySet()) {
            mListView.setItemChecked(i++, checkedIds.contains(id));
        }
    }

    private List<String> checkedIds() {
        List<String> ids = new ArrayList<>();
        int i = 0;
        for (String id : mContacts.keySet()) {
            if (mListView.isItemChecked(i++)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private void confirm() {
        List<ShowListItem> chosen = new ArrayList<>();
        for (String id : checkedIds()) {
            chosen.add(mContacts.get(id));
        }
        SelectedContactList.setContactList(chosen);
        setResult(RESULT_OK);
        finish();
    }
}
