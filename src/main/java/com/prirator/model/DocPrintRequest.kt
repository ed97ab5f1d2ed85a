/*
 * Bundles the print settings for one file as a Parcelable; unless changed, it asks for a single A4
 * mono portrait copy.
 */
package com.prirator.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class DocPrintRequest(
        var fileId: String = "",
        var copies: Int = 1,
        var paperSize: String = "A4",
        var color: String = "Mono",
        var duplex: String = "Vertical",
        var orientation: String = "Portrait",
): Parcelable {

}
