// Stand-ins for the auth plug-in's app (by name) and its two result callbacks, which keep what they get.
package W5

class o_2(val a: String)

open class r_2<T> {
    var result: T? = null
    var error: Exception? = null

    fun success(value: T) {
        result = value
    }

    fun a(ex: Exception) {
        error = ex
    }
}

class s_2<T> : r_2<T>()
