package com.selnotro.atwork.modules.biometricAuthentication.model

/** The rows of the face login settings. */
enum class FaceBioSetting {
    FACE_LOGIN, CHANGE_FACE_NEGATIVE, EXPERIENCE_FACE
}
