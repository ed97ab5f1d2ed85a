package com.selnotro.atwork.utils

import android.content.Context
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

/** The mail features' checks. */
object K9MailHelper {
    /** The domain offers mail: it names a mail server. */
    @JvmStatic
    fun hasEmailScope(context: Context?): Boolean = !DomainSettingsManager.getInstance().getEnvValue("mail_server").isNullOrEmpty()
}
