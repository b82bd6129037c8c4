/*
 * Tests DeferredTaskRunnable, whose last constructor argument, an int from 0 to 10, picks the SDK
 * call that run makes; the three-argument form covers the Crashlytics constants case. Each test
 * builds the stub that the call targets, runs the runnable, then checks what the stub recorded or
 * how the TaskCompletionSource was completed. The runnable is run directly, except where it blocks
 * on a task. The stubs keep apps, FirebaseAuth instances and plug-in constants in static maps
 * keyed by app or name, so creating an app with a name replaces any earlier app of that name.
 */
package app.bridge

import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth
import com.onesignal.core.activities.PermissionsActivity
import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.AppMetricaLibraryAdapterConfig
import io.appmetrica.analytics.impl.B0_2
import io.appmetrica.analytics.impl.U_2
import io.appmetrica.analytics.impl.k1_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.flutter.plugins.firebase.crashlytics.FlutterError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class DeferredTaskRunnableTest {
    /**
     * Used only by the d9 and d10 cases, as the Context that the activations receive.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each case gets a fresh source, because a TaskCompletionSource can be completed only once.
     */
    private fun task() = TaskCompletionSource<Any?>()

    // Tasks.await refuses the main thread, so D3 and D4 run on an executor's thread.
    private fun runOffMain(runnable: DeferredTaskRunnable) = Executors.newSingleThreadExecutor().submit(runnable).get()

    @Test
    fun d0HandlesTheIntentThenCompletesEvenWhenHandlingThrows() {
        val service = B3.i_2()
        val intent = Intent("sync")
        val done = task()
        DeferredTaskRunnable(service, intent, done, 0).run()
        assertEquals(listOf(intent), service.handled)
        assertTrue(done.task.isSuccessful)

        val failing = object : B3.i_2() {
            override fun b(intent: Intent) = throw IllegalStateException("bad intent")
        }
        val released = task()
        // runCatching keeps the rethrown exception so it can be checked, instead of letting it
        // fail the test.
        val thrown = runCatching { DeferredTaskRunnable(failing, intent, released, 0).run() }.exceptionOrNull()
        assertEquals("bad intent", thrown?.message)
        // This checks isComplete, not isSuccessful, because only the release of the waiter is
        // required.
        assertTrue(released.task.isComplete)
    }

    @Test
    fun d1DeliversPermissionResults() {
        val activity = PermissionsActivity()
        val permissions = arrayOf("android.permission.CAMERA", "android.permission.POST_NOTIFICATIONS")
        // Results pair with permissions by index, so CAMERA is denied and POST_NOTIFICATIONS is
        // granted, and only the granted one is recorded.
        DeferredTaskRunnable(activity, permissions, intArrayOf(PERMISSION_DENIED, PERMISSION_GRANTED), 1).run()
        assertEquals(listOf("android.permission.POST_NOTIFICATIONS"), activity.granted)
    }

    @Test
    fun d2PassesTheNameToTheSdkOrFailsTheCompleter() {
        val sdk = V5.Measurement()
        val completer = task()
        // Kind 2 reaches Measurement.zzo through the chain k_2 to Analytics to Measurement.
        DeferredTaskRunnable(V5.k_2(V5.Analytics(sdk)), "user-7", completer, 2).run()
        assertEquals("user-7", sdk.userId)
        assertTrue(completer.task.isSuccessful)

        val error = IllegalArgumentException("rejected")
        val failing = object : V5.Measurement() {
            override fun zzo(id: String?) = throw error
        }
        val failed = task()
        // The error thrown by zzo must become the source's exception itself, which assertSame
        // checks by identity.
        DeferredTaskRunnable(V5.k_2(V5.Analytics(failing)), null, failed, 2).run()
        assertSame(error, failed.task.exception)
    }

    @Test
    fun d3SendsTheIdTokenOrTheError() {
        // W5.o_2 names the app only by string, and B3.J_2.n resolves that string back to this app
        // through L2.h_2.f.
        val app = L2.h_2("auth", emptyMap(), true)
        val pluginApp = W5.o_2("auth")
        fun token(forceRefresh: Boolean): Any? {
            val manager = W5.r_2<Any?>()
            runOffMain(DeferredTaskRunnable(pluginApp, manager, forceRefresh, 3))
            // The manager receives either success or a(error), so the error is returned first
            // whenever one was set.
            return manager.error ?: manager.result
        }

        val noUser = token(false) as a.a_2
        assertEquals("no-current-user", noUser.code)

        // The stub FirebaseAuth caches one token per user, so a second non-forced call gives an
        // equal map, while forceRefresh issues a new random token.
        FirebaseAuth.getInstance(app).currentUser = S2.g("auth")
        val first = token(false) as Map<*, *>
        assertEquals(first, token(false))
        assertNotEquals(first, token(true))

        // A deleted app makes app.a() throw, and the stub returns a failed task. The expected
        // chain is a_2 wrapping an exception that wraps the IllegalStateException, which is how
        // Tasks.await reports a failed task.
        app.deleted = true
        val failed = token(false) as a.a_2
        assertEquals("FirebaseApp was deleted", failed.cause?.cause?.message)
    }

    @Test
    fun d4BuildsTheInitializeResponseOrFails() {
        val app = L2.h_2("[DEFAULT]", mapOf("apiKey" to "k"), false)
        FlutterFirebasePluginRegistry.plugins["auth"] = { mapOf("user" to it.b) }
        val initialized = task()
        runOffMain(DeferredTaskRunnable(null, app, initialized, 4))
        val response = initialized.task.result as X5.e
        assertEquals("[DEFAULT]", response.a)
        assertEquals(mapOf("apiKey" to "k"), response.b?.options)
        assertEquals(false, response.c)
        assertEquals(mapOf("auth" to mapOf("user" to "[DEFAULT]")), response.d)

        // Both a deleted app and an app registered under a null name are expected to fail the
        // source with IllegalStateException.
        for (broken in listOf(L2.h_2("gone", emptyMap(), true).apply { deleted = true }, L2.h_2(null, emptyMap(), true))) {
            val failed = task()
            runOffMain(DeferredTaskRunnable(null, broken, failed, 4))
            assertTrue(failed.task.exception is IllegalStateException)
        }
    }

    @Test
    fun d5ReportsCrashCollectionForTheDefaultAppOnly() {
        val default = L2.h_2("[DEFAULT]", emptyMap(), true)
        // The per-app entry overrides the data-collection flag: the app's flag is true, yet false
        // is reported.
        val manager = Y5.e().apply { enabled["[DEFAULT]"] = false }
        val constants = task()
        DeferredTaskRunnable(manager, constants, default).run()
        assertEquals(mapOf("isCrashlyticsCollectionEnabled" to false), constants.task.result)

        val other = task()
        // Any app not named "[DEFAULT]" gets an empty map, whatever the manager holds.
        DeferredTaskRunnable(manager, other, L2.h_2("other", emptyMap(), true)).run()
        assertEquals(emptyMap<String, Any?>(), other.task.result)
    }

    @Test
    fun d6RecordsTheNonFatalForTheOpenSession() {
        val coordinator = Z2.ReportCoordinator()
        val controller = Z2.Controller(coordinator, Z2.CrashHandler(), "session-1")
        val error = FlutterError("widget failed")
        // The timestamp is in whole seconds, so it is bounded by readings taken just before and
        // just after the run.
        val before = System.currentTimeMillis() / 1000
        DeferredTaskRunnable(Z2.t_2(controller), error, mapOf("screen" to "home"), 6).run()
        val event = coordinator.events.single()
        assertSame(error, event.error)
        // The error is recorded as type "error", non-fatal, under the controller's current
        // session.
        assertEquals(listOf("error", false, "session-1"), listOf(event.type, event.fatal, event.keys.sessionId))
        assertTrue(event.keys.timestampSeconds in before..System.currentTimeMillis() / 1000)
        assertEquals(mapOf("screen" to "home"), event.keys.customKeys)

        // Two runs follow that must record nothing: one with no session id, and one after the
        // crash handler's flag e is set. The event count therefore stays at 1.
        controller.sessionId = null
        DeferredTaskRunnable(Z2.t_2(controller), error, null, 6).run()
        controller.sessionId = "session-2"
        controller.n!!.e.set(true)
        DeferredTaskRunnable(Z2.t_2(controller), error, null, 6).run()
        assertEquals(1, coordinator.events.size)
    }

    @Test
    fun d7RunsTheTaskOnTheApplicationService() {
        val service = com.onesignal.core.internal.application.impl.a_2()
        var ran = false
        // The same service object fills both service slots, and the stub simply runs the task.
        DeferredTaskRunnable(service, Runnable { ran = true }, service, 7).run()
        assertTrue(ran)
    }

    @Test
    fun d8ReportsThePluginError() {
        val reporter = B0_2()
        val details = PluginErrorDetails()
        DeferredTaskRunnable(reporter, details, "crash in plugin", 8).run()
        assertEquals(listOf(details to "crash in plugin"), reporter.errors)
    }

    @Test
    fun d9AndD10ActivateTheAnalyticsSdk() {
        val adapter = U_2()
        val libraryConfig = AppMetricaLibraryAdapterConfig()
        // Kind 9 activates through U_2.a with the library adapter config, while kind 10 activates
        // through k1_2.b with a full AppMetricaConfig.
        DeferredTaskRunnable(adapter, context, libraryConfig, 9).run()
        assertEquals(listOf(libraryConfig), adapter.activations)

        val sdk = k1_2()
        val config = AppMetricaConfig()
        DeferredTaskRunnable(sdk, context, config, 10).run()
        assertEquals(listOf(config), sdk.activations)
    }
}
