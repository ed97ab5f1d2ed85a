/*
 * Models a result state: Success has status 0, Failure carries status and message without data,
 * Loading may carry data.
 */
package com.prirator

sealed class Resource<T>(val status: Int? = null, val data:T? = null, val message:String? = null) {

    class Success<T>(data: T?) : Resource<T>(0, data)

    class Failure<T>(status: Int, message: String?) : Resource<T>(status, null, message)

    class Loading<T>(data: T?) : Resource<T>(null, data, null)
}
