/*
 * Shows a full-screen dialog where the user types a URL to attach as a link. A submit that passes
 * PatternUtils.isUrlLink shows a progress dialog and asks MessageAsyncNetService.parseUrlForShare
 * to fetch article details. On success the parsed article goes to NewBingFragment.refreshLink as a
 * BingHyperlink and the dialog closes. On a network failure that ErrorHandleUtil does not handle,
 * a bare article built from the typed text is used instead. Invalid input only shows a toast, and
 * a tap on the root frame dismisses the dialog.
 */
package com.selnotro.atwork.modules.bing.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.message.MessageAsyncNetService;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.utils.PatternUtils;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.modules.bing.fragment.NewBingFragment;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.ErrorHandleUtil;

public class LinkTranslatePopWindow extends DialogFragment {

    private FrameLayout mFlRoot;
    private EditText mEtInputUrl;
    private TextView mTvSubmit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen theme without an action bar; the window background is made transparent
        // later in onViewCreated.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not applied;
        // DialogFragment places the view in its dialog.
        View popupView = inflater.inflate(R.layout.componet_bing_url_translate_pop_view, null);

        return popupView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dialog exists by onViewCreated, so its window can be styled here.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        // Status bar styling is applied only on devices where StatusBarUtil reports support.
        if (StatusBarUtil.supportStatusBarMode()) {
            StatusBarUtil.setTransparentFullScreen(getDialog().getWindow());
            StatusBarUtil.setStatusBarMode(getDialog().getWindow(), true);
        }

        findViews(view);

        registerListener();
    }



    private void findViews(View popupView) {
        mFlRoot = popupView.findViewById(R.id.fl_root);
        mEtInputUrl = popupView.findViewById(R.id.et_input_url);
        mTvSubmit = popupView.findViewById(R.id.tv_submit);
    }



    private void registerListener() {
        // Tapping the root frame closes the dialog; child views that handle clicks themselves,
        // such as submit, do not trigger it.
        mFlRoot.setOnClickListener(v -> {
            dismiss();
        });

        mTvSubmit.setOnClickListener(v -> {
            String input = mEtInputUrl.getText().toString();
            if (PatternUtils.isUrlLink(input)) {
                // A new progress dialog is created for each submit, and every callback path
                // dismisses it.
                ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(getActivity());
                progressDialogHelper.show();
                MessageAsyncNetService.parseUrlForShare(BaseApplicationLike.baseContext, input, new MessageAsyncNetService.OnParseUrlForShareListener() {
                    @Override
                    public void onParseSuccess(ArticleItem articleItem) {
                        NewBingFragment.refreshLink(BingHyperlink.getBingHyperlink(articleItem));
                        progressDialogHelper.dismiss();
                        dismiss();
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        progressDialogHelper.dismiss();
                        // When handleBaseError deals with the error, the dialog stays open so the
                        // user can retry. Otherwise the typed text becomes both the url and the
                        // summary of a fallback link.
                        if (!ErrorHandleUtil.handleBaseError(errorCode, errorMsg)) {
                            ArticleItem articleItem = new ArticleItem();
                            articleItem.url = input;
                            articleItem.summary = input;
                            NewBingFragment.refreshLink(BingHyperlink.getBingHyperlink(articleItem));
                            dismiss();
                        }

                    }
                });
            } else {
                AtworkToast.showResToast(R.string.please_input_legal_url);
            }

        });
    }
}
