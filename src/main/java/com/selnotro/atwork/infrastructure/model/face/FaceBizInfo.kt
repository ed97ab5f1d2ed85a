package com.selnotro.atwork.infrastructure.model.face

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** What the face login agreement was signed for. */
@Parcelize
class FaceBizInfo(var bizToken: String? = null) : Parcelable
