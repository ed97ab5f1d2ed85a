/*
 * Edits the saved username and password for one VPN entry, which arrives in the fragment arguments
 * under "DATA_VPN_SETTING". Route type, name, host and port are filled from that entry, but only
 * the username and password are written on save. Credentials are read from and stored in
 * VpnSettingPersonalShareInfo, keyed by the current org code and the entry's mId, so a saved pair
 * reappears when the same entry is opened again in the same org. Text watchers on the two
 * credential fields control the clear icons and whether save is enabled. The save click checks
 * that state before it stores anything.
 */
package com.selnotro.atwork.modules.vpn.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.VpnSettingPersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.AtworkUtil;

public class ModifyVpnSettingFragment extends BackHandledFragment implements View.OnClickListener{
    private static final String TAG = ModifyVpnSettingFragment.class.getSimpleName();

    private TextView mTvVpnTypeLabel;
    private TextView mTvVpnRouteNameLabel;
    private TextView mTvVpnAddrlLabel;
    private TextView mTvVpnPortLabel;
    private TextView mTvVpnAccountLabel;
    private TextView mTvVpnPasswordLabel;

    private EditText mEtVpnRouteType;
    private EditText mEtVpnRouteName;
    private EditText mEtVpnHost;
    private EditText mEtVpnPort;
    private EditText mEtVpnUsername;
    private EditText mEtVpnPassword;

    private ImageView mIvVpnUsername;
    private ImageView mIvVpnPassword;
    private TextView mTvSave;
    private VpnSettings mVpnSettings;
    private TextView mTitle;
    private ImageView mBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the host in the inherited mActivity field, which the showInput and hideInput
        // calls below receive.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_vpn_setting, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls use the view fields that findViews assigns. registerListener must run before
        // initData: the setText calls in initData then fire the watchers, which set the clear
        // icons and the save button for the prefilled credentials.
        registerListener();
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void findViews(View view) {
        // Each cast relies on the layout's view types matching these ids. A mismatch throws
        // ClassCastException here.
        mTvVpnTypeLabel = (TextView) view.findViewById(R.id.tv_vpn_type);
        mTvVpnRouteNameLabel = (TextView) view.findViewById(R.id.tv_vpn_route_name);
        mTvVpnAddrlLabel = (TextView) view.findViewById(R.id.tv_vpn_addr);
        mTvVpnPortLabel = (TextView) view.findViewById(R.id.tv_vpn_port);
        mTvVpnAccountLabel = (TextView) view.findViewById(R.id.tv_vpn_account);
        mTvVpnPasswordLabel = (TextView) view.findViewById(R.id.tv_vpn_password);
        mEtVpnRouteType = (EditText) view.findViewById(R.id.et_vpn_route_type);
        mEtVpnRouteName = (EditText) view.findViewById(R.id.et_vpn_route_name);
        mEtVpnHost = (EditText) view.findViewById(R.id.modify_vpn_host_edit);
        mEtVpnPort = (EditText) view.findViewById(R.id.modify_vpn_port_edit);
        mEtVpnUsername = (EditText) view.findViewById(R.id.modify_vpn_username_edit);
        mEtVpnPassword = (EditText) view.findViewById(R.id.modify_vpn_password_edit);
        mIvVpnUsername = (ImageView) view.findViewById(R.id.modify_vpn_username_cancelBtn);
        mIvVpnPassword = (ImageView) view.findViewById(R.id.modify_vpn_password_cancelBtn);
        mTvSave = (TextView) view.findViewById(R.id.title_bar_common_right_text);
        mBack = (ImageView) view.findViewById(R.id.title_bar_common_back);
        mTitle = (TextView) view.findViewById(R.id.title_bar_common_title);
    }

    private void registerListener() {
        mIvVpnPassword.setOnClickListener(this);
        mIvVpnUsername.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);

        // Only onTextChanged does work. The two watchers differ only in which clear icon they
        // update.
        mEtVpnUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeStatusOnTextChange(s, mIvVpnUsername);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtVpnPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeStatusOnTextChange(s, mIvVpnPassword);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The changed field's clear icon shows while it holds text. Both watchers share one save
     * button, enabled only while both fields hold text.
     */
    private void changeStatusOnTextChange(CharSequence s, ImageView imageView) {
        imageView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        // Checks both fields, not just the one that changed. For example, username "a" with an
        // empty password gives a gray, disabled save.
        if (TextUtils.isEmpty(mEtVpnUsername.getText()) || TextUtils.isEmpty(mEtVpnPassword.getText())) {
            mTvSave.setTextColor(getResources().getColor(R.color.title_bar_rightest_text_gray));
            mTvSave.setEnabled(false);
        } else {
            mTvSave.setTextColor(getResources().getColor(R.color.common_item_black));
            mTvSave.setEnabled(true);
        }

    }

    private void initData() {
        // Without arguments there is no entry to edit, so the screen closes before any view is
        // filled.
        if (getArguments() == null) {
            finish();
            return;
        }

        mVpnSettings = getArguments().getParcelable("DATA_VPN_SETTING");

        // getParcelable returns null when the key is absent, and every line below dereferences the
        // entry.
        if (mVpnSettings == null) {
            finish();
            return;
        }

        // Label widths are set before any field is filled. They depend only on the label texts.
        handleLabelWidth();

        mEtVpnRouteName.setText(mVpnSettings.mName);
        // Shows the entry's type as a localized label. A type matching neither value leaves the
        // field empty.
        if (mVpnSettings.mType.equalsIgnoreCase(VpnType.OPENVPN.toString())) {
            mEtVpnRouteType.setText(R.string.vpn_openvpn_type_label);
        } else if (mVpnSettings.mType.equalsIgnoreCase(VpnType.SANGFOR.toString())) {
            mEtVpnRouteType.setText(R.string.vpn_sxfvpn_type_label);
        }

        mEtVpnHost.setText(mVpnSettings.mHost);
        // The concatenation makes the port a string. A numeric value passed alone would pick
        // setText's string-resource-id overload.
        mEtVpnPort.setText(mVpnSettings.mPort + "");

        mTitle.setText(getString(R.string.vpn_route_setting));
        mTvSave.setText(getString(R.string.save));
        mTvSave.setVisibility(View.VISIBLE);

        // When the org's VPN feature is off, the credential fields are not filled and the keyboard
        // is not shown, but the title and save text above are already set.
        if (!OrganizationSettingsManager.getInstance().onOrgVpnFeatureOpen(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseContext))) {
            return;
        }

        String username = "";
        String password = "";

        String orgCode =   PersonalShareInfo.getInstance().getCurrentOrg(getActivity());
        // Uses the same org-and-id key that the save branch writes. A null result leaves both
        // fields as empty strings.
        VpnSettingPersonalShareInfo.VpnLoginInfo vpnLoginInfo = VpnSettingPersonalShareInfo.getInstance().getManualVpnInfo(getActivity(), orgCode, mVpnSettings.mId);
        if (null != vpnLoginInfo) {
            username = vpnLoginInfo.mUsername;
            password = vpnLoginInfo.mPassword;
        }


        mEtVpnUsername.setText(username);
        if (!StringUtils.isEmpty(username)) {
            // Puts the cursor after the prefilled username so typing continues at its end.
            mEtVpnUsername.setSelection(username.length());
        }
        mEtVpnPassword.setText(password);

        //弹出输入框
        new Handler().postDelayed(() -> AtworkUtil.showInput(mActivity, mEtVpnUsername), 200);
    }

    private void handleLabelWidth() {
        // Every label gets the same width: the largest of a 90 dp floor and each label's text
        // width plus 10 dp. For example, if the floor converts to 270 px and the widest text
        // measures 300 px, its 330 px with padding becomes the width for all six.
        int maxWidth = DensityUtil.dip2px(BaseApplicationLike.baseContext, 90);
        if (maxWidth < getLabelViewWidth(mTvVpnTypeLabel)) {
            maxWidth = getLabelViewWidth(mTvVpnTypeLabel);
        }

        if (maxWidth < getLabelViewWidth(mTvVpnRouteNameLabel)) {
            maxWidth = getLabelViewWidth(mTvVpnRouteNameLabel);
        }

        if (maxWidth < getLabelViewWidth(mTvVpnAddrlLabel)) {
            maxWidth = getLabelViewWidth(mTvVpnAddrlLabel);
        }

        if (maxWidth < getLabelViewWidth(mTvVpnPortLabel)) {
            maxWidth = getLabelViewWidth(mTvVpnPortLabel);
        }

        if (maxWidth < getLabelViewWidth(mTvVpnAccountLabel)) {
            maxWidth = getLabelViewWidth(mTvVpnAccountLabel);
        }

        if (maxWidth < getLabelViewWidth(mTvVpnPasswordLabel)) {
            maxWidth = getLabelViewWidth(mTvVpnPasswordLabel);
        }


        ViewUtil.setWidth(mTvVpnTypeLabel, maxWidth);
        ViewUtil.setWidth(mTvVpnRouteNameLabel, maxWidth);
        ViewUtil.setWidth(mTvVpnAddrlLabel, maxWidth);
        ViewUtil.setWidth(mTvVpnPortLabel, maxWidth);
        ViewUtil.setWidth(mTvVpnAccountLabel, maxWidth);
        ViewUtil.setWidth(mTvVpnPasswordLabel, maxWidth);

    }

    private int getLabelViewWidth(TextView textView) {
        // Measured text length plus a 10 dp gap. It is used both to compare labels and as the
        // width assigned to them.
        return ViewUtil.getTextLength(textView) + DensityUtil.dip2px(BaseApplicationLike.baseContext, 10) ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_vpn_password_cancelBtn: {
                // Focus moves first so the cursor is in the emptied field. The empty text fires
                // the watcher, which hides this icon and disables save.
                mEtVpnPassword.requestFocus();
                mEtVpnPassword.setText("");
                break;
            }
            case R.id.modify_vpn_username_cancelBtn: {
                mEtVpnUsername.requestFocus();
                mEtVpnUsername.setText("");
                break;
            }
            case R.id.title_bar_common_back: {
                AtworkUtil.hideInput(mActivity);
                finish();
                break;
            }
            case R.id.title_bar_common_right_text: {
                // The click is ignored while save is disabled, which is the case while either
                // field is empty.
                if (!mTvSave.isEnabled()) {
                    return;
                }

                // The keyboard is hidden while the host activity is still alive, before finish
                // below.
                AtworkUtil.hideInput(mActivity);

                // Takes the raw field text as it stands. The enabled check above guarantees both
                // strings are non-empty.
                VpnSettingPersonalShareInfo.VpnLoginInfo vpnLoginInfo = VpnSettingPersonalShareInfo.VpnLoginInfo.newInstance()
                        .setUsername(mEtVpnUsername.getText().toString())
                        .setPassword(mEtVpnPassword.getText().toString());

                String orgCode =   PersonalShareInfo.getInstance().getCurrentOrg(getActivity());
                // Overwrites any pair already stored for this org and entry id.
                VpnSettingPersonalShareInfo.getInstance().setManualVpnInfo(getActivity(), orgCode, mVpnSettings.mId, vpnLoginInfo);

                // Runs after the new credentials are stored, so this call sees them, and before
                // the screen closes and the toast appears.
                WorkplusVpnManager.checkVpnClose(mActivity);
                finish();
                AtworkToast.showResToast(R.string.vpn_save_success);
                break;
            }


        }
    }

    @Override
    protected boolean onBackPressed() {
        // Hides the keyboard before closing, as the back button does.
        AtworkUtil.hideInput(mActivity);
        finish();
        return false;
    }
}
