/*
 * Callback for a document item's favorite click and its "more" click, which also passes the item's
 * request params.
 */
package com.prirator.ui.inter

import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShower

interface IDocItemFunctionListener{
    fun onDocFavoriteClick(doc: DocShower)
    fun onDocItemMoreClick(doc: DocShower, docItemParams: DocItemParams)
}
