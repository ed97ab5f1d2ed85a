/*
 * Declares a callback for when an app item is clicked in custom mode.
 */
package com.selnotro.atwork.modules.app.inter

import com.selnotro.atwork.infrastructure.model.app.App

interface OnAppItemClickEventListener {

    fun onCustomModeClick(app: App)

}
