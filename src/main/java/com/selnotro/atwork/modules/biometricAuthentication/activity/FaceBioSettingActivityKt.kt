/*
 * Shared request code and intent keys for the face-bio screens, exposed to Java as
 * FaceBioSettingActivityKt.
 */
@file:JvmName("FaceBioSettingActivityKt")

package com.selnotro.atwork.modules.biometricAuthentication.activity

const val REQUEST_OPEN_BIO_SETTING = 1
const val INTENT_REQUEST_FACE_BIO_CONFIG = "INTENT_REQUEST_FACE_BIO_CONFIG"

const val INTENT_REQUEST_FACE_LIVENESS_TYPE = "INTENT_REQUEST_FACE_LIVENESS_TYPE"
