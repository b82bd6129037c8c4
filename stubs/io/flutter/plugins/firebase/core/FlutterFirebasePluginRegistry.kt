// Stand-in for the Flutter Firebase core plug-in's registry: each registered plug-in gives its
// constants for an app.
package io.flutter.plugins.firebase.core

import L2.h_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object FlutterFirebasePluginRegistry {
    val plugins = HashMap<String, (h_2) -> Any?>()

    fun getPluginConstantsForFirebaseApp(app: h_2): Task<Map<String, Any?>> =
        Tasks.forResult(plugins.mapValues { (_, constants) -> constants(app) })
}
