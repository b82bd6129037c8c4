// Stand-ins for Firebase's version extractor, intent service and request deduplicator, and for the
// auth plug-in's lookup of the signed-in user.
package B3

import android.content.Intent
import com.google.firebase.auth.FirebaseAuth

class l_2(val a: Int)

open class i_2 {
    val handled = ArrayList<Intent>()
    val finished = ArrayList<Intent>()

    open fun b(intent: Intent) {
        handled += intent
    }

    fun a(intent: Intent) {
        finished += intent
    }
}

class m_2 {
    val b = s.b_2<String?, Any?>()
}

object J_2 {
    fun n(app: W5.o_2) = FirebaseAuth.getInstance(L2.h_2.f(app.a)).currentUser
}
