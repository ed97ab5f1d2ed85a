/*
 * Turns an HTTP result into a success or a failure value, based on isNetSuccess.
 */
package api

import com.selnotro.atwork.api.sdk.net.HttpResult

sealed class ApiResponse<T> {
    companion object {
        fun <T> create(result: HttpResult): ApiResponse<T> = if (result.isNetSuccess()) {
            ApiSuccessResponse(result)
        } else {
            ApiFailureResponse(result.status, result.error)
        }
    }
}
