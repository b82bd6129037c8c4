// Stand-in for the Firebase app: an app registry by name.
package L2

class h_2(val b: String?, val c: Map<String, String>, private val dataCollection: Boolean) {
    var deleted = false

    init {
        // A repeated name silently replaces the earlier app here; FirebaseApp.initializeApp throws
        // instead.
        apps[b] = this
    }

    fun a() = check(!deleted) { "FirebaseApp was deleted" }

    fun k() = dataCollection

    companion object {
        private val apps = HashMap<String?, h_2>()

        fun e() = f("[DEFAULT]")

        fun f(name: String?) = apps[name] ?: throw IllegalStateException("FirebaseApp $name doesn't exist")
    }
}
