/*
 * Holds weak references to running AsyncTasks so they can all be cancelled at once.
 * AsyncTaskWatching registers a task in onPreExecute and drops it in onPostExecute, and clearTask
 * cancels every task still reachable before emptying the map.
 */
package com.selnotro.atwork.infrastructure.utils

import android.os.AsyncTask

import java.lang.ref.WeakReference

object AsyncTaskSentry {

    private val asyncTaskData = hashMapOf<Int, WeakReference<AsyncTask<*, *, *>>>()


    fun addTask(task: AsyncTask<*, *, *>) {
        LogUtil.e("task.hashCode() -> ${task.hashCode()}")
        // The key is the task's hashCode, so a second task with an equal hash replaces the earlier
        // entry.
        asyncTaskData[task.hashCode()] = WeakReference(task)
    }

    fun removeTask(task: AsyncTask<*, *, *>) {
        asyncTaskData.remove(task.hashCode())
    }

    fun clearTask() {
        asyncTaskData.forEach {
            it.value.get()?.cancel(false)
        }

        asyncTaskData.clear()
    }


    abstract class AsyncTaskWatching<Params, Progress, Result>: AsyncTask<Params, Progress, Result>() {

        /**
         * A subclass that overrides onPreExecute or onPostExecute must call super, or its task is
         * never registered or never removed.
         */
        override fun onPreExecute() {
            addTask(this)
        }

        override fun onPostExecute(result: Result) {
            removeTask(this)
        }
    }


}
