/*
 * Bundles executors for disk work, network work and main-thread callbacks behind one eagerly built
 * shared instance. Disk tasks run one at a time in submission order, network tasks run in
 * parallel, and main-thread tasks are posted to the main looper.
 */
package com.prirator

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class DocExecutors(private val diskIO: Executor?, private val networkIO: Executor, private val mainThread: Executor) {

    fun diskIO(): Executor? {
        return diskIO
    }

    fun networkIO(): Executor {
        return networkIO
    }

    fun mainThread(): Executor {
        return mainThread
    }

    companion object {

        @JvmField
        val instance = DocExecutors(
            Executors.newSingleThreadExecutor(),
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1),
            MainThreadExecutor()
        )

        fun getInstance() = instance
    }

    // Runs tasks on the main looper
    class MainThreadExecutor:Executor {

        private val mainThreadHandler: Handler = Handler(Looper.getMainLooper())

        /**
         * post returns at once; the command runs later on the main thread.
         */
        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }
}
