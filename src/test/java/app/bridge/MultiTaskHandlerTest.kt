/*
 * Tests MultiTaskHandler, whose first argument, an int kind, selects what its callbacks do:
 * onComplete, onWaitFinished, apply, then, execute, a(container) and b(provider). The callbacks
 * forward to the stubs given as the other two arguments, and the tests check what those stubs
 * kept. JUnit creates a new instance for each test, so every test starts with a fresh in-memory
 * event store. The event cases share that store, whose page size is 4, and a "cct" context at
 * HIGHEST priority.
 */
package app.bridge

import android.content.Context
import android.os.Build
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.appmetrica.analytics.impl.C9
import io.appmetrica.analytics.impl.Ie
import j1.d_2
import m1.k_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTrace
import org.robolectric.util.ReflectionHelpers
import t1.Event
import t1.i_2

@RunWith(RobolectricTestRunner::class)
class MultiTaskHandlerTest {
    private val failure = IllegalStateException("failed")
    /**
     * Both tasks are already complete, so onComplete can be called on them directly.
     */
    private val ok: Task<Any?> = Tasks.forResult("done")
    private val failed: Task<Any?> = Tasks.forException(failure)
    /**
     * Sets the page size to 4, so in m5 five stored events give a page of four.
     */
    private val store = i_2(i_2.Config(4))
    private val high = k_2("cct", d_2.HIGHEST)

    /**
     * Returns the ids of the rows still in the events table, in ascending order, for m7.
     */
    private fun ids(): List<Long> =
        store.a().rawQuery("SELECT _id FROM events ORDER BY _id", null).use { c -> List(c.count) { c.moveToNext(); c.getLong(0) } }

    @Test
    fun m0FinishesTheIntent() {
        val service = B3.i_2()
        val intent = android.content.Intent("sync")
        MultiTaskHandler(0, service, intent).onComplete(ok)
        assertEquals(listOf(intent), service.finished)
    }

    @Test
    fun m1ForwardsTheTaskToTheReply() {
        val reply = V5.c_2()
        // Kind 5 answers only the task's exception, which is null for ok. Kind 7 answers the
        // exception, else the result. The loops therefore give null, failure, "done", failure.
        for (kind in listOf(5, 7)) for (task in listOf(ok, failed)) MultiTaskHandler(kind, null, reply).onComplete(task)
        assertEquals(listOf(null, failure, "done", failure), reply.answers)
    }

    @Test
    fun m2SendsTheSignInOutcome() {
        val listener = W5.s_2<Any?>()
        // Kind 15 converts the sign-in result into a user map that carries the app name.
        MultiTaskHandler(15, listener, R2.p_2(S2.g("[DEFAULT]"))).onComplete(ok)
        assertEquals(mapOf("user" to mapOf("appName" to "[DEFAULT]")), listener.result)
        MultiTaskHandler(15, listener, null).onComplete(failed)
        // On failure, the listener gets a wrapper whose cause is the task's own exception.
        assertSame(failure, listener.error?.cause)
    }

    @Test
    fun m3KeepsTheReviewInfoAndAnswers() {
        val plugin = y5.a_2()
        val reply = Q5.j_2()
        // A failed task answers false and stores nothing; a successful one stores the review info
        // and answers true.
        MultiTaskHandler(16, plugin, reply).onComplete(failed)
        val info = D2.b_2()
        MultiTaskHandler(16, plugin, reply).onComplete(Tasks.forResult(info))
        assertSame(info, plugin.d)
        assertEquals(listOf(false, true), reply.answers)
    }

    @Test
    fun m4HandsTheWaitingC9ToIe() {
        val ie = Ie()
        val c9 = C9()
        MultiTaskHandler(0, ie, c9).onWaitFinished()
        assertEquals(listOf(c9), ie.handed)
    }

    @Test
    fun m5LoadsAPageWithMetadata() {
        val low = high.b(d_2.VERY_LOW)
        assertEquals(emptyList<Any>(), MultiTaskHandler(0, store, low).apply(store.a()))

        // The rows get ids 1 to 5 in insertion order: high-1=1, default-1=2, low-1=3, default-2=4,
        // high-2=5.
        store.persist(high, Event("high-1", "h1"))
        store.persist(high.b(d_2.DEFAULT), Event("default-1", "d1", mapOf("a" to "1", "b" to "2")))
        store.persist(low, Event("low-1", "l1", mapOf("c" to "3")))
        store.persist(high.b(d_2.DEFAULT), Event("default-2", "d2"))
        store.persist(high, Event("high-2", "h2"))
        // The requested VERY_LOW priority comes first, then the other priorities in enum order
        // (DEFAULT, then HIGHEST), by id within each. The page is capped at 4, so high-2 (id 5) is
        // left out. Metadata comes back even though store.k builds events without it.
        val page = MultiTaskHandler(0, store, low).apply(store.a()) as List<t1.b_2>
        assertEquals(listOf("low-1", "default-1", "default-2", "high-1"), page.map { it.c.name })
        assertEquals(listOf(3L, 2L, 4L, 1L), page.map { it.a })
        assertEquals(
            listOf(mapOf("c" to "3"), mapOf("a" to "1", "b" to "2"), emptyMap(), emptyMap()),
            page.map { it.c.metadata }
        )
        // Each page entry carries a context with its own stored priority, not the requested one.
        assertEquals(d_2.DEFAULT, page[1].b.c)
    }

    @Test
    fun m6RemovesTheRequestKey() {
        val requests = B3.m_2().apply { b["a"] = ok; b["b"] = ok }
        // then removes the key from the request map and returns the same task it was given.
        assertSame(ok, MultiTaskHandler(0, requests, "a").then(ok))
        assertEquals(setOf("b"), requests.b.keys)
    }

    @Test
    fun m7DeletesTheListedEvents() {
        val uploader = s1.h_2(store, store)
        repeat(3) { store.persist(high, Event("e$it", "")) }
        // An empty list deletes nothing. The second call lists ids 1 and 3, so only id 2 remains.
        MultiTaskHandler(17, uploader, emptyList<t1.b_2>()).execute()
        assertEquals(listOf(1L, 2L, 3L), ids())
        val listed = store.k(store.a(), high, 4).filter { it.a != 2L }
        MultiTaskHandler(17, uploader, listed).execute()
        assertEquals(listOf(2L), ids())
    }

    @Test
    fun m8RecordsDroppedEvents() {
        val uploader = s1.h_2(store, store)
        fun dropped() = store.a().rawQuery("SELECT * FROM log_event_dropped ORDER BY log_source", null)
            .use { c -> List(c.count) { c.moveToNext(); listOf(c.getString(0), c.getString(1), c.getLong(2)) } }
        // An empty map writes no rows. Each entry becomes one row per source under the
        // INVALID_PAYLOD reason, and the rows are read back ordered by source.
        MultiTaskHandler(0, uploader, HashMap<String, Int>()).execute()
        assertEquals(emptyList<Any>(), dropped())
        MultiTaskHandler(0, uploader, hashMapOf("ads" to 2, "logs" to 5)).execute()
        assertEquals(listOf(listOf("ads", "INVALID_PAYLOD", 2L), listOf("logs", "INVALID_PAYLOD", 5L)), dropped())
    }

    @Test
    fun m9ExtractsLibraryVersionsFromTheContext() {
        val context = RuntimeEnvironment.getApplication()
        val container = T2.r_2(mapOf(Context::class.java to context))
        // The int held in B3.l_2 selects the value extracted: 8 gives "34" here, 9 the minimum
        // SDK, 10 "watch", and 11 the installer name with ' ' and '/' turned into '_'. 11 gives ""
        // while no installer is set.
        fun version(value: Int) = (MultiTaskHandler(2, "lib", B3.l_2(value)).a(container) as D3.a_2).b
        assertEquals("", version(11))
        context.applicationInfo.minSdkVersion = 21 // Robolectric leaves the manifest's minSdk at 0
        shadowOf(context.packageManager).setSystemFeature("android.hardware.type.watch", true)
        context.packageManager.setInstallerPackageName(context.packageName, "store app/1")
        assertEquals(listOf("34", "21", "watch", "store_app_1"), listOf(8, 9, 10, 11).map(::version))
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 23) // no minSdkVersion field below 24
        assertEquals("", version(9))
    }

    @Test
    fun m10CreatesTheComponentInATraceSection() {
        val container = T2.r_2(emptyMap())
        val factory = object : T2.d_2<Any?> {
            override fun a(container: T2.r_2) = "component"
        }
        // a(container) runs the factory inside a trace section named by the string.
        assertEquals("component", MultiTaskHandler(0, "fire-app", T2.a_2(factory)).a(container))
        val throwing = object : T2.d_2<Any?> {
            override fun a(container: T2.r_2) = throw failure
        }
        // The factory's exception passes through unchanged. Both sections are still closed, in
        // call order, so none remains open.
        assertSame(failure, runCatching { MultiTaskHandler(0, "fire-bad", T2.a_2(throwing)).a(container) }.exceptionOrNull())
        assertTrue(ShadowTrace.getCurrentSections().isEmpty())
        assertEquals(listOf("fire-app", "fire-bad"), ShadowTrace.getPreviousSections().toList())
    }

    @Test
    fun m11ForwardsTheProviderToBothHandlers() {
        val calls = ArrayList<Pair<String, t3.b_2<Any?>>>()
        fun handler(name: String) = object : t3.a_2<Any?> {
            override fun b(provider: t3.b_2<Any?>) {
                calls += name to provider
            }
        }
        val provider = object : t3.b_2<Any?> {}
        // Both handlers receive the same provider, in constructor order.
        MultiTaskHandler(0, handler("first"), handler("second")).b(provider)
        assertEquals(listOf("first" to provider, "second" to provider), calls)
    }
}
