/*
 * Callback notified with the code of the newly chosen organization.
 */
package com.prirator.ui.inter

interface IOrganizationSwitchListener {
    fun organizationSwitched(orgCode: String)
}
