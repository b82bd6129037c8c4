// Stand-in for the auth plug-in's error.
package a

class a_2(val code: String, message: String?, cause: Exception? = null) : Exception(message, cause) {
    companion object {
        fun H() = a_2("no-current-user", "No user currently signed in.")

        fun L(ex: Exception?) = a_2("unknown", ex?.message, ex)
    }
}
