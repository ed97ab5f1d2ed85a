/*
 * Dead-button handler for the warning dialog that empties the fragment's selected file data and
 * then dismisses the dialog, leaving nothing selected.
 */
package com.prirator.ui.protal

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface

class WarningDialogCancelListener(
    private val dialog: AtworkAlertDialog,
    private val fragment: DocsCenterPortalBaseFragment,
    private val isResetDoc: String?
) : AtworkAlertInterface.OnDeadBtnClickListener {
    override fun onClick(alertInterface: AtworkAlertInterface?) {
        fragment.selectedFileData.clear()
        dialog.dismiss()
    }
}
