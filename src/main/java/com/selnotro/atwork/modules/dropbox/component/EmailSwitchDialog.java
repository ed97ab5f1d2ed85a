/*
 * Shows a dialog that lists email accounts as tappable rows and reports the tapped account to a
 * registered listener. The caller wraps the accounts with setList and passes the result to
 * setArguments before the fragment is created, because onCreate reads them back through getData.
 * onCreateView then builds one row per entry by looking up the account by its uuid, and the first
 * row is drawn as selected.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.OrgSwitchDialogItemView;
import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.theme.manager.SkinHelper;
import com.selnotro.theme.manager.SkinMaster;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmailSwitchDialog extends DialogFragment {
    private static final String K9ACCOUNT_LIST = "K9ACCOUNT_LIST";
    private List<K9Account> mK9AccountList = new ArrayList<>();

    private TextView mTvTitle;
    private LinearLayout mContentLayout;
    private K9AccountSelectedListener mListener;
    private String mTitle;

    /**
     * Only wraps the list in a new bundle and does not attach it to the fragment. The list's own
     * class must be Serializable, as ArrayList is, or the cast throws.
     */
    public Bundle setList(List<K9Account> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(K9ACCOUNT_LIST, (Serializable) list);
        return bundle;
    }

    public void getData() {
        Bundle args = getArguments();
        // With no arguments the list keeps its empty initial value, so the dialog shows no rows.
        if (args == null)
            return;
        mK9AccountList = (List<K9Account>) args.getSerializable(K9ACCOUNT_LIST);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_Dialog);
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_org_switch,
                null);
        SkinMaster.getInstance().changeTheme((ViewGroup) layout);
        initView(layout);
        setCancelable(true);
        return layout;
    }

    private void initView(View parent) {
        mTvTitle = parent.findViewById(R.id.title);
        mContentLayout = parent.findViewById(R.id.org_switch_layout);

        mTvTitle.setText("请选择邮箱账户");

        // The counter marks only the first row, index 0, with the selected image and the active
        // tab colour. For example, with three accounts, rows 1 and 2 get the unselected image.
        int  i = 0;
        for (K9Account k9Account : mK9AccountList) {
            OrgSwitchDialogItemView dialogItem = new OrgSwitchDialogItemView(getContext());
            // The account is looked up once here, and the click handler below captures it, so the
            // listener gets this looked-up Account object.
            Account account = Preferences.getPreferences(getContext()).getAccount(k9Account.accountuuid);
            dialogItem.setOrgName(account.getName());
            if (i == 0) {
                dialogItem.setSelectImg(R.mipmap.org_switch_select);
                dialogItem.setTextColor(SkinHelper.getTabActiveColor());
            } else {
                dialogItem.setSelectImg(R.mipmap.org_switch_no_select);
            }
            i++;
            dialogItem.setSelectVisible(View.VISIBLE);
            mContentLayout.addView(dialogItem);

            // Taps are ignored until setItemOnClickListener has been called.
            dialogItem.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(account);
                }
            });
        }

        /**
         * 去除最后一个条目的线
         */
        OrgSwitchDialogItemView dialogItemView = (OrgSwitchDialogItemView) mContentLayout.getChildAt(mK9AccountList.size() - 1);
        if (dialogItemView != null) {
            dialogItemView.hideLine();
        }
    }

    /**
     * Clicks read this field when the tap happens, so the listener can be set after the rows are
     * built. A later call replaces the earlier listener.
     */
    public void setItemOnClickListener(K9AccountSelectedListener listener) {
        mListener = listener;

    }

    /**
     * Gets the looked-up k9 Account, not the K9Account entry from the argument list.
     */
    public interface K9AccountSelectedListener {
        void onItemClick(Account account);
    }
}
