package com.prirator

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import com.prirator.api.request.DocCommonReq
import com.prirator.repository.RepositoryManager
import com.selnotro.atwork.runner.AppTestBase
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The document center's tests: alice logged in, a screen to hand the repositories, and waits on their work. */
abstract class DocsTestBase : AppTestBase() {

    lateinit var activity: AppCompatActivity

    @Before
    fun loginAlice() {
        login("alice")
    }

    fun login(user: String) {
        RepositoryManager.instance.clear()
        runner.login(user, user + "123")
        newScreen()
    }

    /** A fresh screen for the requests, as after one that finished. */
    fun newScreen() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    /** A request for alice's own volume in org-east, as the screens build it. */
    fun req(parentId: String = "", itemId: String = "", ops: String = "", volumeId: String = "e-alice-east",
            volumeType: String = "employee", ownerCode: String = "org-east"): DocCommonReq =
        DocCommonReq.Builder(activity).volumeId(volumeId).volumeType(volumeType).ownerCode(ownerCode)
            .parentId(parentId).itemId(itemId).ops(ops).build()

    /** Lets the main looper and background work run until the condition holds. */
    fun await(what: String = "condition", condition: () -> Boolean) {
        for (i in 0 until 3000) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(10)
        }
        // what the app's threads are doing, for a wait that a stuck task outlasted
        Thread.getAllStackTraces().filter { (_, st) -> st.none { it.methodName == "getTask" } }
            .forEach { (t, st) -> System.err.println("${t.name} ${t.state}\n  " + st.take(12).joinToString("\n  ")) }
        assertTrue("timed out waiting for $what", condition())
    }

    /** Runs a repository's suspend call off the main thread, as the screens do, and waits for it. */
    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    fun <T> call(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        await("the call") { job.isCompleted }
        ShadowLooper.idleMainLooper()
        return job.getCompleted()
    }

    /** The latest value a LiveData holds once the condition on it holds. */
    fun <T> LiveData<T>.awaitValue(what: String = "a value", condition: (T) -> Boolean = { true }): T {
        observeForever { }
        await(what) { value != null && condition(value!!) }
        return value!!
    }

    /** A tap on a row's text reaches the first clickable view around it, as a touch would. */
    fun tap(text: String) {
        var v: android.view.View = runner.find(text)
        while (!v.isClickable) v = v.parent as android.view.View
        v.performClick()
        runner.settle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}
