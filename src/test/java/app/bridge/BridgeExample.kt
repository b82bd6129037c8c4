package app.bridge

import com.google.android.gms.tasks.TaskCompletionSource
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import j1.d_2
import m1.k_2
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import t1.Event
import t1.i_2
import java.util.concurrent.Executors

/** Runs two of the jobs as their SDKs would and prints what came back. */
@RunWith(RobolectricTestRunner::class)
class BridgeExample {
    @Test
    fun run() {
        // D4: the core plug-in initializes the [DEFAULT] app on an executor.
        val app = L2.h_2("[DEFAULT]", mapOf("apiKey" to "key-1", "projectId" to "demo"), true)
        // Registering crashlytics makes its constants for this app appear under that key in the
        // response's constants.
        FlutterFirebasePluginRegistry.plugins["crashlytics"] = { mapOf("appName" to it.b) }
        val initialized = TaskCompletionSource<Any?>()
        // D4 waits on a task, which the main thread refuses; get() blocks until the job has run,
        // so the result is set before it is read.
        Executors.newSingleThreadExecutor().submit(DeferredTaskRunnable(null, app, initialized, 4)).get()
        val response = initialized.task.result as X5.e
        println("D4: name=${response.a} options=${response.b!!.options} collection=${response.c} constants=${response.d}")

        // M5: the uploader reads a page of three events from a store that holds four.
        val store = i_2(i_2.Config(3))
        val high = k_2("cct", d_2.HIGHEST)
        store.persist(high, Event("click", "{\"x\":1}", mapOf("session" to "s1")))
        store.persist(high, Event("view", "{\"x\":2}"))
        store.persist(high.b(d_2.DEFAULT), Event("start", "{}"))
        store.persist(high.b(d_2.DEFAULT), Event("stop", "{}"))
        val page = MultiTaskHandler(0, store, high).apply(store.a()) as List<t1.b_2>
        page.forEach { println("M5: #${it.a} ${it.b.c} ${it.c.name} ${it.c.payload} ${it.c.metadata}") }
    }
}
