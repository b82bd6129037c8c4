// Stand-ins for Crashlytics core, its controller, its crash handler and its report coordinator,
// which keeps each event it is given.
package Z2

import java.util.concurrent.atomic.AtomicBoolean

class t_2(val h: Controller)

class Controller(val m: ReportCoordinator, var n: CrashHandler?, var sessionId: String?) {
    fun e() = sessionId
}

class CrashHandler {
    val e = AtomicBoolean()
}

class ReportCoordinator {
    class Event(val error: Throwable, val thread: Thread, val type: String, val keys: b3.c_2, val fatal: Boolean)

    val events = ArrayList<Event>()

    fun f(error: Throwable, thread: Thread, type: String, keys: b3.c_2, fatal: Boolean) {
        events += Event(error, thread, type, keys, fatal)
    }
}
