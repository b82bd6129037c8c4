/*
 * Bundles several unrelated deferred actions into one Runnable. The integer kind picks a branch in
 * run, and that branch casts the three untyped slots back to the types it expects. It then calls
 * into Firebase, Flutter Firebase, Crashlytics, OneSignal or AppMetrica code. Callers must put
 * values of exactly those types in that slot order, or run fails with ClassCastException. Branches
 * holding a TaskCompletionSource settle it on each path they handle, so a thread waiting on its
 * task is released. Kind 3 reports through the manager's success or error call instead.
 */
package app.bridge

import B3.J_2
import B3.i_2
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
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
import java.util.AbstractMap

/**
 * Runnable whose task is selected by [kind]; [first], [second] and [third] carry its arguments.
 */
class DeferredTaskRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Runnable {

    /**
     * Constructor used for kind 5. It swaps the argument order so that the app lands in second and
     * the task in third, which matches the casts in that branch.
     */
    constructor(
        manager: Y5.e,
        deferredTask: TaskCompletionSource<*>,
        app: L2.h_2
    ) : this(manager, app, deferredTask, 5)

    /**
     * Generic casts such as TaskCompletionSource<Any?> are unchecked because of erasure, so only
     * the raw class is verified when the cast runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Kinds 0 to 9 have their own branches. Any other value, including a negative one, falls
        // into the AppMetrica activation branch at the end.
        when (kind) {
            0 -> {
                val intentService = first as i_2
                val intent = second as Intent
                val deferredTask = third as TaskCompletionSource<Any?>

                try {
                    intentService.b(intent)
                } finally {
                    // The task is completed with null in finally, so waiters are released even
                    // when handling the intent throws. That exception still propagates out of run
                    // and is not recorded on the task.
                    deferredTask.setResult(null)
                }
            }
            1 -> {
                val activity = first as PermissionsActivity
                val permissions = second as Array<String>
                val results = third as IntArray

                PermissionsActivity.a(activity, permissions, results)
            }
            2 -> {
                val plugin = first as V5.k_2
                val name = second as String?
                val completer = third as TaskCompletionSource<Any?>

                // Any exception from the call is recorded on the completer instead of escaping
                // run, so the waiting side sees a failed task.
                try {
                    plugin.a.a.zzo(name)
                    completer.setResult(null)
                } catch (ex: Exception) {
                    completer.setException(ex)
                }
            }
            3 -> {
                // Nullable here but forced non-null below. A null value throws
                // NullPointerException inside the try, and it is reported through manager.a like
                // any other failure.
                val isForceRefresh = third as Boolean?
                val firebaseUser = J_2.n(first as W5.o_2)
                val manager = second as W5.r_2<Any?>

                // With no current user, an error is reported at once and FirebaseAuth is never
                // touched.
                if (firebaseUser == null) {
                    manager.a(a.a_2.H())
                } else {
                    try {
                        val firebaseAuth = FirebaseAuth.getInstance(
                            L2.h_2.f((firebaseUser as S2.g).c)
                        )
                        // Tasks.await blocks the calling thread and throws when called on the main
                        // thread, so this runnable has to run on a background thread. A failed
                        // token task rethrows here and reaches the catch.
                        val result = Tasks.await(
                            firebaseAuth.i(
                                firebaseUser,
                                isForceRefresh!!
                            )
                        ) as R2.q_2

                        manager.success(p2.b_2.D(result))
                    } catch (ex: Exception) {
                        manager.a(a.a_2.L(ex))
                    }
                }
            }
            4 -> {
                val app = second as L2.h_2
                val deferredTask = third as TaskCompletionSource<Any?>

                try {
                    app.a()
                    val name = app.b
                    app.a()
                    val options = X5.c_2.c(app.c)
                    val isAutomaticDataCollectionEnabled = app.k()
                    // Blocks until the plugin-constants task completes. If it fails, the catch
                    // below puts the failure on deferredTask.
                    val pluginConstants =
                        Tasks.await(FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(app))

                    val response = X5.e()
                    // The null checks run before anything is handed out, so a partly filled
                    // response is never set as the result. Either failure becomes the task's
                    // exception.
                    if (name == null) {
                        throw IllegalStateException("Nonnull field \"name\" is null.")
                    }
                    response.a = name
                    response.b = options
                    response.c = isAutomaticDataCollectionEnabled
                    if (pluginConstants == null) {
                        throw IllegalStateException("Nonnull field \"pluginConstants\" is null.")
                    }
                    response.d = pluginConstants

                    deferredTask.setResult(response)
                } catch (ex: Exception) {
                    deferredTask.setException(ex)
                }
            }
            5 -> {
                val deferredTask = third as TaskCompletionSource<Any?>
                val app = second as L2.h_2
                val manager = first as Y5.e

                try {
                    // The map starts empty, so for any app not named "[DEFAULT]" the task
                    // completes with an empty map.
                    val map: AbstractMap<String, Any?> = H5.C_2(0)

                    app.a()
                    if (app.b == "[DEFAULT]") {
                        map["isCrashlyticsCollectionEnabled"] = Y5.e.a(manager, L2.h_2.e())
                    }

                    deferredTask.setResult(map)
                } catch (ex: Exception) {
                    deferredTask.setException(ex)
                }
            }
            6 -> {
                val controller = (first as Z2.t_2).h

                // The thread and time are captured before any check runs, so the report carries
                // the moment this runnable started.
                val currentThread = Thread.currentThread()
                val nonFatalTime = System.currentTimeMillis()
                val crashHandler = controller.n

                // Skip while a fatal crash is being handled
                if (
                    crashHandler == null ||
                    !crashHandler.e.get()
                ) {
                    // Integer division drops the milliseconds: for example, 5,999 ms becomes 5
                    // seconds.
                    val timestampSeconds = nonFatalTime / 1000
                    val sessionId = controller.e()

                    when (sessionId) {
                        // With no open session, the event is dropped after a warning and nothing
                        // is kept for later.
                        null -> {
                            Log.w(
                                "FirebaseCrashlytics",
                                "Tried to write a non-fatal exception while no session was open."
                            )
                        }
                        else -> {
                            val customData = third as Map<String, String>?
                            val additionalCustomKeys = b3.c_2(sessionId, timestampSeconds, customData)
                            val reportingCoordinator = controller.m
                            val message = "Persisting non-fatal event for session $sessionId"
                            // The verbose check keeps the log call out when verbose logging is
                            // off, but the message string is built either way.
                            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                                Log.v("FirebaseCrashlytics", message)
                            }
                            val report = second as FlutterError

                            reportingCoordinator.f(report, currentThread, "error", additionalCustomKeys, false)
                        }
                    }
                }
            }
            // Kinds 7 to 9 and the fallback only unpack their arguments and make one call. Any
            // exception from that call escapes run.
            7 -> {
                val instance = first as com.onesignal.core.internal.application.impl.a_2
                val task = second as Runnable
                val other = third as com.onesignal.core.internal.application.impl.a_2

                com.onesignal.core.internal.application.impl.a_2.a(instance, task, other)
            }

            8 -> {
                val reporterWrapper = first as B0_2
                val errorDetails = second as PluginErrorDetails
                val message = third as String?

                B0_2.a(reporterWrapper, errorDetails, message)
            }

            9 -> {
                val instance = first as U_2
                val context = second as Context
                val libraryConfig = third as AppMetricaLibraryAdapterConfig

                U_2.a(instance, context, libraryConfig)
            }

            else -> {
                val instance = first as k1_2
                val context = second as Context
                val appmetricaConfig = third as AppMetricaConfig

                instance.b(context, appmetricaConfig)
            }
        }
    }
}
