package com.prirator.repository

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import api.ApiFailureResponse
import api.ApiResponse
import api.ApiSuccessResponse

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.prirator.Resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A generic class that can provide a resource backed by both the sql(loadFromDb) and the server(loadFromRemote)
 */
abstract class NetworkBoundResource<ResultType, RequestType> @MainThread constructor() {

    private val result = MediatorLiveData<Resource<ResultType>>()

    init {
        /**
        Setting the Resource's State as Loading on initial load
         */
        result.value = Resource.Loading(null)
        // loadFromDb runs on the IO dispatcher, but addSource and setting the value must happen on
        // the main thread. Starting on Main lets the subclass finish constructing first.
        GlobalScope.launch(Dispatchers.Main) {
            /**
              loadFromDB should be called from a worker thread where as the live data value should be set form the main thread
             hence the new thread context is being switched to Main, to enable execution on the main thread
             */
            val dbSource = withContext(Dispatchers.IO) { loadFromDb() }
            withContext(Dispatchers.Main) {
                /**
                 * Listening to data changes in the source, and changing the resource state to success
                 */
                result.addSource(dbSource) { data ->
                    result.removeSource(dbSource)
                    result.addSource(dbSource) { newData ->
                        setValue(Resource.Success(newData))
                    }
                    if (shouldFetchRemoteData(data)) {
                        /**
                         * shouldFetchRemoteData() function determines if the data is fresh or stale
                         * if the data is stale, we can make a fresh network call, and fetch updated data
                         */
                        GlobalScope.launch(Dispatchers.IO) {
                            loadFromRemote(dbSource)
                        }

                    }
                }
            }
        }
    }

    /**
     * This writes LiveData.value directly, so it must be called on the main thread.
     */
    @MainThread
    fun setValue(value: Resource<ResultType>) {
        this.result.value=value
    }

    var value: Resource<ResultType>?
        get() = result.value
        @JvmName("setValueOrNull") set(value) { this.result.value = value }

    internal suspend fun loadFromRemote(dbSource: LiveData<ResultType>) {
        val apiResponse = createCall()
        // When createCall returns null, no request is made and result keeps following the database
        // source.
        apiResponse?.let { liveData ->
            withContext(Dispatchers.Main) {
                result.addSource(liveData) { response ->
                    if (response is ApiSuccessResponse) {

                        /**
                         * Removing subscriptions to the current source to avoid updating the resource on
                         * duplicate data
                         */
                        result.removeSource(liveData)
                        // The old database source is detached so it cannot publish Success while
                        // the response is being saved and the data reloaded.
                        result.removeSource(dbSource)

                        /**
                         * whenever the network calls succeed we are updating the data in database and reloading from it
                         */
                        GlobalScope.launch(Dispatchers.IO) {
                            // The response is stored first and then read back, so the data
                            // published comes from the database, not straight from the response.
                            saveCallResult(processResponse(response))
                            val dbSource=loadFromDb()
                            withContext(Dispatchers.Main){
                                result.addSource(dbSource){ data ->
                                    setValue(Resource.Success(data))
                                }
                            }
                        }
                    } else if (response is ApiFailureResponse) {
                        // A failure does not change result, so observers keep the last state. The
                        // status passed is always -1.
                        onFetchFail(response.errorCode, status = -1, response.errorMessage)
                    }
                }
            }
        }
    }

    protected open fun onFetchFail(errorCode: Int, status: Int, errorMsg: String?) {}

    fun asLiveData(): MediatorLiveData<Resource<ResultType>> {
        return result
    }

    @WorkerThread
    protected open fun processResponse(response: ApiSuccessResponse<RequestType>): HttpResult {
        return response.result
    }


    @WorkerThread
    protected abstract suspend fun saveCallResult(result: HttpResult)

    /**
     * determines if the data is fresh or stale
     */
    @WorkerThread
    protected abstract fun shouldFetchRemoteData(data: ResultType?): Boolean

    @WorkerThread
    protected abstract fun loadFromDb(): LiveData<ResultType>

    @WorkerThread
    protected abstract fun createCall(): LiveData<ApiResponse<RequestType>>?

}
