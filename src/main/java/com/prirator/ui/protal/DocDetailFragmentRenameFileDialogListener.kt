/*
 * Click handler for a rename dialog's bright button; on click it hides the dialog's input, passing
 * the fragment's current activity, which may be null.
 */
package com.prirator.ui.protal

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface

class DocDetailFragmentRenameFileDialogListener(val dialog: AtworkAlertDialog, val fragment: DocDetailFragment, val name: String) : AtworkAlertInterface.OnBrightBtnClickListener {
    override fun onClick(alertInterface: AtworkAlertInterface) {
        dialog.hideInput(fragment.activity)
    }
}
