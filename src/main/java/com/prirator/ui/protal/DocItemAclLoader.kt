/*
 * Suspending extension that forwards one document to the fragment's getCurrentDocAcl.
 */
package com.prirator.ui.protal

import com.prirator.model.DocShower

suspend fun DocsCenterPortalBaseFragment.loadCurrentDocAcl(doc: DocShower) = getCurrentDocAcl(doc)
