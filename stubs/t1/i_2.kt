// Stand-in for the event-upload library's event store: an in-memory SQLite database.
package t1

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import m1.k_2

class i_2(val d: Config) {
    class Config(val b: Int)

    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend TEXT, priority INTEGER, name TEXT, payload TEXT)")
        execSQL("CREATE TABLE event_metadata (event_id INTEGER, name TEXT, value TEXT)")
        execSQL("CREATE TABLE log_event_dropped (log_source TEXT, reason TEXT, events_dropped_count INTEGER, PRIMARY KEY (log_source, reason))")
    }

    fun a() = db

    fun persist(context: k_2, event: Event): Long {
        val id = db.insert("events", null, ContentValues().apply {
            put("backend", context.a)
            put("priority", context.c.ordinal)
            put("name", event.name)
            put("payload", event.payload)
        })
        for ((name, value) in event.metadata) {
            db.insert("event_metadata", null, ContentValues().apply {
                put("event_id", id)
                put("name", name)
                put("value", value)
            })
        }
        return id
    }

    fun k(db: SQLiteDatabase, context: k_2, limit: Int): MutableList<b_2> {
        val events = ArrayList<b_2>()
        db.query(
            "events", arrayOf("_id", "name", "payload"), "backend = ? AND priority = ?",
            arrayOf(context.a, context.c.ordinal.toString()), null, null, "_id", limit.toString()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                events += b_2(cursor.getLong(0), context, Event(cursor.getString(1), cursor.getString(2)))
            }
        }
        return events
    }

    fun l(count: Long, reason: p1.c_2, logSource: String) {
        db.execSQL(
            "INSERT INTO log_event_dropped VALUES (?, ?, ?) ON CONFLICT (log_source, reason) " +
                "DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
            arrayOf<Any>(logSource, reason.name, count)
        )
    }

    companion object {
        fun n(events: Iterable<b_2>) = events.joinToString(",", "(", ")") { it.a.toString() }
    }
}
