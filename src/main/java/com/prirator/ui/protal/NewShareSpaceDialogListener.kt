/*
 * Bright-button handler for the new-share-space dialog that only calls hideInput on the dialog,
 * using the fragment's host activity, which may be null.
 */
package com.prirator.ui.protal

import android.app.Activity
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface

class NewShareSpaceDialogListener(
    private val dialog: AtworkAlertDialog,
    private val fragment: DocsCenterPortalBaseFragment,
) : AtworkAlertInterface.OnBrightBtnClickListener {

    override fun onClick(alertInterface: AtworkAlertInterface) {
        dialog.hideInput(fragment.activity as Activity?)
    }

}
