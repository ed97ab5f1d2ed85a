/*
 * Holds the docType strings that CommonDocItem compares against, ignoring case.
 */
@file:JvmName("CommonDocItemKt")

package com.prirator.ui.protal.component

const val DocTypeDir = "directory"
const val DocTypeFile = "file"
