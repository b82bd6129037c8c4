// Stand-ins for the Firebase Analytics plug-in, the SDK it holds, and its reply, which keeps each
// answer: the task's error, else its value (null for none).
package V5

import com.google.android.gms.tasks.Task

class k_2(val a: Analytics) {
    companion object {
        fun c(task: Task<*>, reply: c_2) {
            reply.answers += task.exception
        }

        fun b(task: Task<*>, reply: c_2) {
            reply.answers += task.exception ?: task.result
        }
    }
}

class Analytics(val a: Measurement)

open class Measurement {
    var userId: String? = null

    open fun zzo(id: String?) {
        userId = id
    }
}

class c_2 {
    val answers = ArrayList<Any?>()
}
