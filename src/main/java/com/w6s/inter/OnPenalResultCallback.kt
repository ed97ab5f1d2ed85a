/*
 * Contract for a caller that either cancels or returns one string result.
 */
package com.w6s.inter

import java.io.Serializable

interface OnPenalResultCallback : Serializable {
    fun onCancel()
    fun onResult(resultStr: String)
}
