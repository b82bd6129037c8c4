/*
 * Implements a Play services OnCompleteListener and Continuation, AppMetrica's
 * ActivationBarrierCallback and four other callback interfaces in one class. The kind value
 * changes behaviour only in onComplete, execute and a(container); the other overrides ignore it.
 * The first and second slots are cast at call time, so a mismatch shows up as ClassCastException.
 * apply reads a capped batch of events with their metadata rows from SQLite. execute either
 * deletes a batch of event rows or reports each entry of a map to the event store.
 */
package app.bridge

import B3.i_2
import B3.l_2
import B3.m_2
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Trace
import android.util.Log
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
import io.appmetrica.analytics.impl.C9
import io.appmetrica.analytics.impl.Ie
import java.util.HashMap
import java.util.HashSet

/**
 * Shared callback whose behaviour is selected by [kind]; [first] and [second] carry its arguments.
 */
@Suppress("UNCHECKED_CAST")
class MultiTaskHandler(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : OnCompleteListener<Any?>, Continuation<Any?, Any?>, T2.d_2<Any?>, t3.a_2<Any?>, ActivationBarrierCallback,
    u1.b_2<Any?>, t1.g<Any?, Any?> {

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> (first as i_2).a(second as Intent)
            // Kinds 5, 6, 8, 9 and 11 to 14 go to one static handler, and kinds 7 and 10 go to
            // another. Both handlers receive the task and the result sink held in second.
            5, 6, 8, 9, 11, 12, 13, 14 -> V5.k_2.c(task, second as V5.c_2)
            7, 10 -> V5.k_2.b(task, second as V5.c_2)
            15 -> {
                val listener = first as W5.s_2<Any?>

                if (task.isSuccessful) {
                    // On success the listener gets a value built from second, not from
                    // task.result.
                    listener.success(p2.b_2.C(second as R2.p_2))
                } else {
                    listener.a(a.a_2.L(task.exception))
                }
            }
            else -> {
                // Any kind not listed above, including 1 to 4 and 16 or higher, ends up in this
                // review-flow branch.
                val plugin = first as y5.a_2
                val completer = second as Q5.j_2

                if (task.isSuccessful) {
                    Log.i("InAppReviewPlugin", "onComplete: Successfully requested review flow")
                    // The review info is stored on the plugin before the completer is told true,
                    // so it is in place when the caller reacts.
                    plugin.d = task.result as D2.b_2
                    completer.c(true)
                } else {
                    Log.w("InAppReviewPlugin", "onComplete: Unsuccessfully requested review flow")
                    completer.c(false)
                }
            }
        }
    }

    override fun onWaitFinished() {
        // Ignores kind: every instance used as a barrier callback forwards both slots to the same
        // static call.
        Ie.a(first as Ie, second as C9)
    }

    override fun apply(result: Any?): Any? {
        val sdb = result as SQLiteDatabase
        val eventStore = first as t1.i_2
        val dbConfig = eventStore.d
        val queryConfig = second as m1.k_2
        // The first query reads up to the configured limit, dbConfig.b, of the requested priority
        // queryConfig.c.
        val eventsList = eventStore.k(sdb, queryConfig, dbConfig.b)

        // Fill the remaining capacity with events of the other priorities
        for (priority in j1.d_2.values()) {
            if (priority != queryConfig.c) {
                // Worked example: with a limit of 200 and 150 events already read, the next
                // priority may add at most 50. If it returns 50, maxLimit becomes 0 and the loop
                // stops before any further priority is queried.
                val maxLimit = dbConfig.b - eventsList.size
                if (maxLimit <= 0) {
                    break
                }
                eventsList.addAll(eventStore.k(sdb, queryConfig.b(priority), maxLimit))
            }
        }

        val metadataMap = HashMap<Long, MutableSet<t1.h_2>>()

        // Event ids are numeric and appended directly. For example, ids 4, 7 and 9 give event_id
        // IN (4,7,9).
        val selection = StringBuilder("event_id IN (")
        for (idx in eventsList.indices) {
            selection.append(eventsList[idx].a)

            if (idx < eventsList.size - 1) {
                selection.append(',')
            }
        }
        selection.append(')')

        sdb.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            selection.toString(),
            null,
            null,
            null,
            null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                // getOrPut creates an event's set the first time its id appears, so all metadata
                // rows for that event collect together.
                val metadataSet = metadataMap.getOrPut(eventId) { HashSet() }

                metadataSet.add(t1.h_2(cursor.getString(1), cursor.getString(2)))
            }
        }

        // Events are replaced in place through the list iterator, so their order is kept. Events
        // with no metadata rows are left exactly as read.
        val eventsIterator = eventsList.listIterator()

        while (eventsIterator.hasNext()) {
            val event = eventsIterator.next()

            if (!metadataMap.containsKey(event.a)) {
                continue
            }

            val metadataBuilder = event.c.c()
            val eventId = event.a

            // The !! cannot fail, because events without an entry were skipped above.
            for (metadata in metadataMap[eventId]!!) {
                metadataBuilder.a(metadata.a, metadata.b)
            }

            // The rebuilt event keeps its id and b but takes the payload from the builder, which
            // was seeded from the event's c with the metadata pairs added.
            eventsIterator.set(t1.b_2(eventId, event.b, metadataBuilder.b()))
        }

        return eventsList
    }

    /**
     * Removes the key from the shared map while holding the deduplicator's lock, so concurrent
     * callers never see a half-done removal; the incoming task is passed through unchanged.
     */
    override fun then(task: Task<Any?>): Any? {
        val deduplicator = first as m_2
        val key = second as String?

        synchronized(deduplicator) {
            (deduplicator.b as s.b_2<Any?, Any?>).remove(key)
            return task
        }
    }

    override fun execute(): Any? {
        when (kind) {
            17 -> {
                val uploader = first as s1.h_2
                val events = second as Iterable<t1.b_2>
                val eventStore = uploader.c as t1.i_2

                // An empty batch skips the statement, so no DELETE is compiled.
                if (events.iterator().hasNext()) {
                    // The id list is built into the SQL text by t1.i_2.n and runs against the
                    // event store's database from a().
                    val stmt = "DELETE FROM events WHERE _id in " + t1.i_2.n(events)

                    eventStore.a().compileStatement(stmt).execute()
                }
            }
            else -> {
                val uploader = first as s1.h_2
                val eventMap = second as HashMap<*, *>

                // Each map entry passes its Int value as a long and its String key to the event
                // store, together with the INVALID_PAYLOD constant.
                for (entry in eventMap.entries) {
                    (uploader.i as t1.i_2).l(
                        (entry.value as Int).toLong(),
                        p1.c_2.INVALID_PAYLOD,
                        entry.key as String
                    )
                }
            }
        }

        // Both branches return null, so callers get no value back from this work.
        return null
    }

    override fun a(container: T2.r_2): Any? {
        when (kind) {
            2 -> {
                val context = container.a(Context::class.java) as Context
                // The extractor's a field picks which value is read: 8, 9 and 10 as below, and
                // anything else reads the installer package.
                val extractor = second as l_2

                return D3.a_2(
                    first as String,
                    when (extractor.a) {
                        // Empty string when application info or the value is missing (minSdkVersion
                        // exists from API 24), so the component always receives a non-null string.
                        8 -> context.applicationInfo?.targetSdkVersion?.toString() ?: ""
                        9 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context.applicationInfo?.minSdkVersion?.toString() ?: "" else ""
                        // The feature checks run in this order, so a device reporting both
                        // television and watch features is tagged tv. Embedded is only checked
                        // from API 26, and no match gives an empty string.
                        10 -> when {
                            context.packageManager.hasSystemFeature("android.hardware.type.television") -> "tv"
                            context.packageManager.hasSystemFeature("android.hardware.type.watch") -> "watch"
                            context.packageManager.hasSystemFeature("android.hardware.type.automotive") -> "auto"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.packageManager.hasSystemFeature("android.hardware.type.embedded") -> "embedded"
                            else -> ""
                        }
                        else -> {
                            // Without an installer name the value is empty; otherwise the name
                            // goes through FirebaseCommonRegistrar.a first.
                            val installerPackageName =
                                context.packageManager.getInstallerPackageName(context.packageName)
                            if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                        }
                    }
                )
            }
            else -> {
                val tag = first as String
                val component = second as T2.a_2<*>

                try {
                    // endSection in finally keeps begin and end paired even when the factory
                    // throws. Trace expects both calls on the same thread, which holds here
                    // because both run within this method.
                    Trace.beginSection(tag)

                    return component.f.a(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    /**
     * Forwards the same provider to both held instances, first and then second. If the first call
     * throws, the second instance is never reached.
     */
    override fun b(provider: t3.b_2<Any?>) {
        (first as t3.a_2<Any?>).b(provider)
        (second as t3.a_2<Any?>).b(provider)
    }
}
