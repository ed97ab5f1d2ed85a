/*
 * Request model for an org's app sort order, where the org code comes from the request or from the
 * current org.
 */
package com.selnotro.atwork.cordova.plugin.model

import android.content.Context
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.annotations.SerializedName

class SetAppCustomSortRequest {
    @SerializedName("org_id")
    private var orgCode: String? = null
    @SerializedName("app_ids_sort")
    var appIdsSort: String = ""

    /**
     * An empty orgCode falls back to the current org that PersonalShareInfo gives for ctx.
     */
    fun getOrgCode(ctx: Context): String {
        if (StringUtils.isEmpty(orgCode)) {
            return PersonalShareInfo.getInstance().getCurrentOrg(ctx)
        }

        return orgCode!!
    }
}
