/*
 * Loading dialog contract: set a gif and a tip by resource, then show or dismiss.
 */
package com.velbevan.workplus.ui.component.dialogFragment

import androidx.fragment.app.FragmentActivity

interface IWorkplusLoadingDialog {

    fun setGif(resourceId: Int)

    fun setTip(resourceId: Int)

    fun show(activity: FragmentActivity)

    fun dismiss()

}
