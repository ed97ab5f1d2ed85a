/*
 * Shows a cancelable alert that offers to sign out. Static factories store the message, title and
 * finish flag in the fragment's argument Bundle, and onCreateDialog reads them back to build the
 * dialog. The OK button can finish the hosting activity, and the sign-out button registers the
 * shared static PTUI listener and starts a logout through LogoutHandler. Both the listener's event
 * path and the logout callback finish the in-process ZMActivity stack, leaving ConfActivityNormal
 * instances, and then open LoginActivity; only the event path unregisters the listener.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.LoginActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.LogoutHandler;
import com.belrozo.videobox.ptapp.PTUI;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class SignOutDialogFragment extends ZMDialogFragment {
    /**
     * Argument keys: a literal message or title string takes precedence, and the matching
     * resource-id key is read only when that string is null.
     */
    private static final String messageArg = "message";
    private static final String titleArg = "title";
    private static final String messageIdArg = "messageId";
    private static final String titleIdArg = "titleId";
    private static final String finishActivityOnDismissArg = "finishActivityOnDismiss";

    /**
     * Static, so one listener is shared by every instance; logout adds it and resetToLoginScreen
     * is the only place that removes it.
     */
    static PTUI.IPTUIListener ptuiListener = new PTUI.SimplePTUIListener() {
        @Override
        public final void onPTAppEvent(int type, long lParam) {
            // event 66 sends the user back to the login screen
            if (type == 66) {
                SignOutDialogFragment.resetToLoginScreen();
            }
        }
    };

    /**
     * Unregisters the shared listener before tearing down the stack, so it stays attached only
     * until the first matching event.
     */
    private static void resetToLoginScreen() {
        PTUI.getInstance().removePTUIListener(ptuiListener);
        int nCount = ZMActivity.getInProcessActivityCountInStack();
        if (nCount > 0) {
            // Walks from the highest index down to 0, so with a count of 3 it visits 2, 1, 0; null
            // slots and conference activities are skipped rather than finished.
            for (int i = nCount - 1; i >= 0; i--) {
                ZMActivity activity = ZMActivity.getInProcessActivityInStackAt(i);
                if (activity == null || (activity instanceof ConfActivityNormal)) {
                    continue;
                }
                activity.finish();
            }
        }
        // Both flags are passed as false; the application's global context is used because the
        // activities above may all be finishing.
        LoginActivity.show(VideoBoxApplication.getGlobalContext(), false, false);
    }

    /**
     * Same stack walk and login launch as resetToLoginScreen, but the PTUI listener stays
     * registered; reached from the LogoutHandler callback.
     */
    private static void finishStackAndShowLogin() {
        int nCount = ZMActivity.getInProcessActivityCountInStack();
        if (nCount > 0) {
            for (int i = nCount - 1; i >= 0; i--) {
                ZMActivity activity = ZMActivity.getInProcessActivityInStackAt(i);
                if (activity == null || (activity instanceof ConfActivityNormal)) {
                    continue;
                }
                activity.finish();
            }
        }
        LoginActivity.show(VideoBoxApplication.getGlobalContext(), false, false);
    }

    private static SignOutDialogFragment newMessageDialog(String message) {

        return newMessageOnlyDialog(message, false);
    }

    private static SignOutDialogFragment newMessageDialogWithFinish(String message,
            boolean finishActivityOnDismiss) {
        return newMessageOnlyDialog(message, finishActivityOnDismiss);
    }

    private static SignOutDialogFragment newMessageOnlyDialog(String message) {

        return newMessageOnlyDialog(message, false);
    }

    private static SignOutDialogFragment newMessageOnlyDialog(String message,
            boolean finishActivityOnDismiss) {

        SignOutDialogFragment dlg = new SignOutDialogFragment();
        dlg.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putString(messageArg, message);
        // A null title makes onCreateDialog fall back to titleIdArg, which is absent here, so
        // getInt yields 0 and no title is set.
        bundle.putString(titleArg, null);
        bundle.putBoolean(finishActivityOnDismissArg, finishActivityOnDismiss);
        dlg.setArguments(bundle);
        return dlg;
    }

    private static SignOutDialogFragment newMessageIdDialog(int msgId) {
        return newMessageIdOnlyDialog(msgId, false);
    }

    public static SignOutDialogFragment newMessageIdDialogWithFinish(int msgId,
            boolean finishActivityOnDismiss) {
        return newMessageIdOnlyDialog(msgId, finishActivityOnDismiss);
    }

    private static SignOutDialogFragment newMessageIdOnlyDialog(int msgId) {
        return newMessageIdOnlyDialog(msgId, false);
    }

    private static SignOutDialogFragment newMessageIdOnlyDialog(int msgId,
            boolean finishActivityOnDismiss) {

        SignOutDialogFragment dlg = new SignOutDialogFragment();
        dlg.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putInt(messageIdArg, msgId);
        // Title id 0 fails the greater-than-zero check in onCreateDialog, so the title stays null;
        // no messageArg is stored, so the message comes from msgId.
        bundle.putInt(titleIdArg, 0);
        bundle.putBoolean(finishActivityOnDismissArg, finishActivityOnDismiss);
        dlg.setArguments(bundle);
        return dlg;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            // Without arguments there is nothing to show, so the base class's empty dialog is
            // returned instead.
            return createEmptyDialog();
        }

        String message = bundle.getString(messageArg);
        String title = bundle.getString(titleArg);
        final boolean finishActivityOnDismiss = bundle.getBoolean(finishActivityOnDismissArg,
                false);
        if (message == null) {
            // A missing id key reads as 0, which leaves message null rather than passing 0 to
            // getString.
            int msgId = bundle.getInt(messageIdArg);
            if (msgId > 0) {
                message = getActivity().getString(msgId);
            }
        }

        if (title == null) {
            int titleId = bundle.getInt(titleIdArg);
            if (titleId > 0) {
                title = getString(titleId);
            }
        }
        return new ZMAlertDialog.Builder(requireActivity())
            .setMessage(message)
            .setTitle(title)
            .setNegativeButton(R.string.zm_btn_ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // Finishes only when the flag was set and the fragment is still
                            // attached; otherwise the click does nothing more here.
                            Activity activity = getActivity();
                            if (activity != null && finishActivityOnDismiss) {
                                activity.finish();
                            }
                        }
                    })
            .setPositiveButton(R.string.zm_btn_signout,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog,
                                int which) {
                            logout();
                        }
                    })
            .create();
    }

    private void logout() {
        // The cast assumes the host is a ZMActivity; a detached fragment returns early and no
        // logout starts.
        ZMActivity zmActivity = (ZMActivity)getActivity();
        if (zmActivity == null) {
            return;
        }

        // Registered before startLogout so that an event arriving during logout already reaches
        // the listener.
        PTUI.getInstance().addPTUIListener(ptuiListener);
        LogoutHandler.getInstance().startLogout(zmActivity,
                new LogoutHandler.LogoutHandlerListener() {
                    @Override
                    public void finishStackAndShowLogin() {
                        // Qualified with the class name because an unqualified call inside this
                        // anonymous class would resolve to this same overriding method and
                        // recurse.
                        SignOutDialogFragment.finishStackAndShowLogin();
                    }
                });
    }
}
