/*
 * The successful outcome of an HTTP call, carrying the raw result.
 */
package api

import com.selnotro.atwork.api.sdk.net.HttpResult

data class ApiSuccessResponse<T>(val result: HttpResult) : ApiResponse<T>()
