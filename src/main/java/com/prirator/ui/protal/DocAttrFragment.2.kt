package com.prirator.ui.protal

/**
 * Top-level const; Java callers reach it as DocAttrFragmentKt.ItemTypeDocPath.
 */
const val ItemTypeDocPath = "ItemTypeDocPath"
