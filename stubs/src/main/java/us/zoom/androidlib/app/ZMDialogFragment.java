/*
 * Stands in for the meeting SDK's us.zoom.androidlib.app.ZMDialogFragment (a host not rebuilt here): the base of
 * its dialogs.
 */
package us.zoom.androidlib.app;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

public class ZMDialogFragment extends DialogFragment {

    /** A dialog with nothing in it, for when there is nothing to show. */
    protected Dialog createEmptyDialog() {
        return new Dialog(requireContext());
    }
}
