// Stand-in for the event-upload library's critical section.
package u1

interface b_2<T> {
    fun execute(): T
}
