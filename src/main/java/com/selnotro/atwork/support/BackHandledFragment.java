package com.selnotro.atwork.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The base of the app's screen fragments: the host screen hands it the back key ({@link #onBackPressed}),
 * and it looks its views up in {@link #findViews} before the subclass's own onViewCreated goes on.
 */
public abstract class BackHandledFragment extends Fragment {

    private static Toast sLastToast;

    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
    }

    protected abstract void findViews(View view);

    /**
     * Called when the user presses back on the host screen. The fragment decides: it finishes the screen
     * itself when it should close.
     */
    protected abstract boolean onBackPressed();

    /** The view standing in for the status bar in this fragment's layout, if it has one. */
    protected View getFakeStatusBar() {
        return null;
    }

    public void finish() {
        if (null != mActivity) {
            mActivity.finish();
        }
    }

    public String getStrings(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public void toast(int resId) {
        toast(getResources().getString(resId));
    }

    public void toast(String text) {
        Toast.makeText(requireContext().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** Shows the text in place of a toast still showing. */
    public void toastOver(int resId) {
        toastOver(getResources().getString(resId));
    }

    public void toastOver(String text) {
        if (null != sLastToast) {
            sLastToast.cancel();
        }
        sLastToast = Toast.makeText(requireContext().getApplicationContext(), text, Toast.LENGTH_SHORT);
        sLastToast.show();
    }

    /** Starts a screen, with the default transition or none. */
    public void startActivity(Intent intent, boolean anim) {
        startActivity(intent);
        if (!anim && null != mActivity) {
            mActivity.overridePendingTransition(0, 0);
        }
    }
}
