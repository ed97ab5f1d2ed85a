/*
 * Syncs robot instructions from the server into the local database one page at a time. In
 * queryInstruct, getNetInstruct fetches a page in the background and returns the parsed data on
 * the main thread. setDataToSql then applies that page's deletes, updates and inserts. After that,
 * queryInstruct either requests the next page or saves the sync time and reports to the caller.
 * Every page request sends the same stored update time, because that time only changes after the
 * last page is saved.
 */
package com.selnotro.atwork.manager

import android.content.Context
import android.os.AsyncTask

import com.velbevan.db.service.repository.RobotRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.threadGear.DbThreadPoolExecutor
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.robot.RobotAsyncNetService
import com.selnotro.atwork.api.sdk.robot.RobotSyncNetService
import com.selnotro.atwork.api.sdk.robot.response.GetInstructResponse
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.google.gson.Gson

class RobotManger {

    /**
     * skip is the offset of the page to fetch. limit applies only to this first request, and later
     * pages use ROBOT_FETCH_LIMIT. The listener is called once: with false on the first failure,
     * or with true after the last page.
     */
    fun queryInstruct(context: Context, skip: Int, limit: Int, listener: RobotAsyncNetService.OnSqlListener) {
        getNetInstruct(context, skip, limit, object : RobotAsyncNetService.OnQueryListener {

            override fun onSuccess(instructData: GetInstructResponse.Data) {
                // A copy: setDataToSql takes the updated records out, and the page size decides paging below.
                setDataToSql(ArrayList(instructData.records), instructData.deletes, object : RobotAsyncNetService.OnSqlListener {
                    override fun onCallback(isSuccess: Boolean) {
                        if (!isSuccess) {
                            listener.onCallback(false)
                            return
                        }
                        //如果20条，继续查询，因为可能还有
                        if (instructData.records.size == ROBOT_FETCH_LIMIT) {
                            // Example: 45 changed records come back as pages of 20, 20 and 5,
                            // fetched at skip 0, 20 and 40, and only the third page ends the loop.
                            // With exactly 40 records, one more request returns an empty page and
                            // ends it.
                            queryInstruct(context, skip + ROBOT_FETCH_LIMIT, ROBOT_FETCH_LIMIT, listener)
                        } else {
                            // This is saved only after every page is stored, so a failure partway
                            // through keeps the old time and the next sync starts again from it.
                            val updateTime = System.currentTimeMillis()
                            PersonalShareInfo.getInstance().setRobotOrderUpdateTime(context, updateTime)
                            listener.onCallback(true)
                        }
                    }
                })
            }

            // Failures end paging and report false to listener.
            override fun onFail(massage: String) {
                listener.onCallback(false)
            }

            override fun networkFail(errorCode: Int, errorMsg: String) {
                listener.onCallback(false)
            }
        })
    }

    fun getNetInstruct(context: Context, skip: Int, limit: Int, listener: RobotAsyncNetService.OnQueryListener) {
        object : AsyncTask<Void, Void, HttpResult>() {

            /**
             * Runs the blocking request on the DB thread pool and passes the last saved update
             * time along with skip and limit.
             */
            override fun doInBackground(vararg params: Void?): HttpResult {
                return RobotSyncNetService.sInstance.queryRobotInstructionsBasicInfo(context, PersonalShareInfo.getInstance().getRobotOrderUpdateTime(context), skip, limit)
            }

            override fun onPostExecute(httpResult: HttpResult) {
                // The body is parsed twice: first as BasicResponseJSON to read status, and then as
                // a full GetInstructResponse only when status is 0. A null body, a null or
                // non-zero status, or null data all fall through to the error handler below.
                if (httpResult.result != null) {
                    val resultJson = gson.fromJson(httpResult.result, BasicResponseJSON::class.java)
                    resultJson.status?.let {
                        if (it == 0) {
                            val discussion = gson.fromJson(httpResult.result, GetInstructResponse::class.java)
                            if (discussion.data != null) {
                                listener.onSuccess(discussion.data!!)
                                return
                            }
                        }

                    }
                }
                // 网络请求出错
                NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener)
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance())
    }

    /**
     * Applies one page to the database on AsyncTaskThreadPool, then passes the batch insert's
     * result to listener on the main thread. robotDataList is changed in place.
     */
    internal fun setDataToSql(robotDataList: ArrayList<RobotData>, deleteIds: ArrayList<String>, listener: RobotAsyncNetService.OnSqlListener) {
        object : AsyncTask<Void, Void, Boolean>() {

            override fun doInBackground(vararg params: Void?): Boolean {
                for (i in deleteIds.indices) {
                    RobotRepository.sInstance.removeDiscussionCategoryRS(deleteIds[i])
                }
                val infoList = RobotRepository.sInstance.queryAllRobotData()
                val updateDataList = ArrayList<RobotData>()
                // Incoming records whose id is already stored are updated instead of inserted. For
                // example, stored ids a and b with incoming b and c update b and insert only c.
                for (i in infoList.indices) {
                    for (j in robotDataList.indices) {
                        if (infoList[i].id == robotDataList[j].id) {
                            RobotRepository.sInstance.updateReplyNoticeStatus(robotDataList[j])
                            updateDataList.add(robotDataList[j])
                        }
                    }
                }
                for (i in updateDataList.indices) {
                    robotDataList.remove(updateDataList[i])
                }
                return RobotRepository.sInstance.batchInsertRobotInstruct(robotDataList)
            }

            override fun onPostExecute(isSuccess: Boolean) {
                listener.onCallback(isSuccess)
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    companion object {

        const val ROBOT_FETCH_LIMIT = 20

        val sInstance = RobotManger()
        val gson = Gson()
    }
}
