// Stand-ins for the event-upload library's stored event, event, metadata pair and store function.
package t1

class b_2(val a: Long, val b: m1.k_2, val c: Event)

class Event(val name: String, val payload: String, val metadata: Map<String, String> = emptyMap()) {
    fun c() = Builder(this)

    class Builder(private val event: Event) {
        private val metadata = HashMap(event.metadata)

        fun a(name: String, value: String) = apply { metadata[name] = value }

        fun b() = Event(event.name, event.payload, metadata)
    }
}

data class h_2(val a: String, val b: String)

interface g<T, R> {
    fun apply(result: T): R
}
