/*
 * Declares two string constants, each valued as its own name.
 */
package com.prirator.model

const val UploadDoc = "UploadDoc"

const val ResetDoc = "ResetDoc"
