package com.selnotro.atwork.component;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper;

/**
 * Base of the app's full-screen dialog fragments: once the view exists, the status bar is set
 * for it (changeStatusBar).
 */
public class BasicDialogFragment extends DialogFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changeStatusBar(view);
    }

    protected void changeStatusBar(View v) {
        if (v instanceof ViewGroup && null != getDialog()) {
            WorkplusStatusBarHelper.setDialogFragmentStatusBar((ViewGroup) v, getDialog().getWindow());
        }
    }
}
