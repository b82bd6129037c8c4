// Stand-in for the Crashlytics plug-in: crash collection is enabled per app where set, else by the
// app's data-collection flag.
package Y5

import L2.h_2

class e {
    val enabled = HashMap<String?, Boolean>()

    companion object {
        fun a(manager: e, app: h_2) = manager.enabled[app.b] ?: app.k()
    }
}
