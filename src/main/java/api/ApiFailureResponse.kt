/*
 * The failed outcome of an HTTP call, holding status code and error text.
 */
package api

data class ApiFailureResponse<T>(
    val errorCode: Int,
    val errorMessage: String?
) : ApiResponse<T>()
