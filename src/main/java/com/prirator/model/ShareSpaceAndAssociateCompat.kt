/*
 * Groups two nullable Volume lists, each starting empty, not null.
 */
package com.prirator.model

import java.util.ArrayList

class ShareSpaceAndAssociateCompat {

    var shareSpaceVolumes: ArrayList<Volume>? = ArrayList()
    var associatesVolumes: ArrayList<Volume>? = ArrayList()

}
