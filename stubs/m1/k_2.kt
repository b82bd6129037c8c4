// Stand-in for the event-upload library's transport context: a backend and a priority.
package m1

data class k_2(val a: String, val c: j1.d_2) {
    fun b(priority: j1.d_2) = copy(c = priority)
}
