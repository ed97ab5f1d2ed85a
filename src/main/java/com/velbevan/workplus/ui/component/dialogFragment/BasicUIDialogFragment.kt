/*
 * Base dialog fragment that, once its view is created, passes the root view and the dialog's
 * window to the status bar helper.
 */
package com.velbevan.workplus.ui.component.dialogFragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper

abstract class BasicUIDialogFragment : DialogFragment() {


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        changeStatusBar(view)
    }


    /**
     * Subclasses may override this to change the styling or skip it; the root view must be a
     * ViewGroup and the dialog must already exist.
     */
    protected open fun changeStatusBar(view: View) {
        WorkplusStatusBarHelper.setDialogFragmentStatusBar(view as ViewGroup, dialog!!.window)
    }

}
