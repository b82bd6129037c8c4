// Stand-in for the push SDK's application service: runs the task.
package com.onesignal.core.internal.application.impl

class a_2 {
    companion object {
        fun a(service: a_2, task: Runnable, other: a_2) = task.run()
    }
}
