/*
 * Bright-button handler for the warning dialog that starts uploading to the document center under
 * the fragment's transfer tag, passing isResetDoc through, then dismisses the dialog.
 */
package com.prirator.ui.protal

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface

class WarningDialogConfirmListener(
    private val dialog: AtworkAlertDialog,
    private val fragment: DocsCenterPortalBaseFragment,
    private val isResetDoc: String
) : AtworkAlertInterface.OnBrightBtnClickListener {
    override fun onClick(alertInterface: AtworkAlertInterface?) {
        fragment.uploadFilesToDocCenter(fragment.getTransferTag(), isResetDoc)
        dialog.dismiss()
    }
}
