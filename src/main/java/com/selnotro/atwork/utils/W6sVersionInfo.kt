/*
 * Builds a plain-text block of app and environment details, one bracketed, padded label per line,
 * in a fixed order.
 */
@file:JvmName("W6sVersionInfo")

package com.selnotro.atwork.utils

import android.content.Context

import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.modules.meeting.service.UmeetingReflectService

/**
 * The raw string keeps its line breaks, so the result ends with a newline after the last line.
 */
fun getVersionInfo(context: Context): String {
    return """[versions    ]  ${AppUtil.getVersionName(context)}
[build_no    ]  ${AppUtil.getVersionCode(context)}
[package_name]  ${AppUtil.getPackageName(context)}
[storage     ]  ${AtWorkDirUtils.ATWORK_DIR}
[zoom_version]  ${UmeetingReflectService.getVersion(context)}
"""
}
