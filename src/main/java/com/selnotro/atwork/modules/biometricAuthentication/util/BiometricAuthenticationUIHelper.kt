/*
 * Decides whether a list row shows the biometric-protection icon. The entry point stamps the image
 * view with a fresh random tag, then resolves the item to an App either directly or through a
 * session's app identifier. Every path ends in refreshBioAuthProtectView, which drops results
 * whose tag no longer matches the view. An App missing from the cache is queried asynchronously,
 * so the view is hidden first and may be shown later.
 */
package com.selnotro.atwork.modules.biometricAuthentication.util

import android.view.View
import android.widget.ImageView

import com.velbevan.cache.AppCache
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.manager.AppManager
import com.selnotro.atwork.modules.search.model.SearchMessageItem

import java.util.UUID

object BiometricAuthenticationUIHelper {

    @JvmStatic
    fun setBioAuthProtectView(ivBioAuthProtected: ImageView, contact: ShowListItem) {


        // A new tag per call lets late callbacks from an earlier binding of a recycled view be
        // recognised and ignored.
        val tag = UUID.randomUUID().toString()
        ivBioAuthProtected.tag = tag
        if(contact is Session) {
            doSetBioAuthProtectViewBySession(ivBioAuthProtected, tag, contact)
        }else if(contact is SearchMessageItem) {
            // Search results are resolved through their session; a null session hides the icon.
            doSetBioAuthProtectViewBySession(ivBioAuthProtected, tag, contact.session)
        }else if(contact is App) {
            refreshBioAuthProtectView(ivBioAuthProtected, tag, contact)

        }else {
            refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
        }

    }

    private fun doSetBioAuthProtectViewBySession(ivBioAuthProtected: ImageView, tag: String, session: Session?) {

        if(session == null) {
            refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
            return
        }


        // Only app-type sessions can show the icon here; other sessions hide it.
        if(session.isAppType) {
            val app = AppCache.getInstance().getAppCache(session.identifier)

            if (app != null) {
                refreshBioAuthProtectView(ivBioAuthProtected, tag, app)
            } else {
                // Hide immediately while the query runs; both callbacks carry the same tag, so
                // they only apply if the view was not rebound meanwhile.
                refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
                AppManager.getInstance().queryApp(AtworkApplicationLike.baseContext, session.identifier, session.orgId, object : AppManager.GetAppFromMultiListener {
                    override fun onSuccess(app: App) {
                        refreshBioAuthProtectView(ivBioAuthProtected, tag, app)
                    }

                    override fun networkFail(errorCode: Int, errorMsg: String) {
                        refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
                    }

                })

            }
        }else {
            refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
        }
    }


    @JvmStatic
    fun showBioAuthProtectedIcon(app: App): Boolean {

        // With the config flag off, the icon never shows regardless of the app's own setting.
        if(!AtworkConfig.BIOMETRICAUTHENTICATION_CONFIG.bioAuthProtectedIconNeedInAppView) {
            return false
        }

        if(app.isNeedBioAuthProtect()) {
            return true

        }
        return false
    }

    private fun refreshBioAuthProtectView(ivBioAuthProtected: ImageView, tag: String, app: App?) {

        // The view has been rebound since this request was made
        if(tag != ivBioAuthProtected.tag) {
            return
        }
        if(app == null) {
            ivBioAuthProtected.visibility = View.GONE
            return
        }

        if (showBioAuthProtectedIcon(app)) {
            ivBioAuthProtected.visibility = View.VISIBLE
        }else {
            ivBioAuthProtected.visibility = View.GONE
        }
    }

}
