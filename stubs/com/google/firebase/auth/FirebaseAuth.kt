// Stand-in for Firebase Auth: one per app, with its signed-in user and that user's ID token.
package com.google.firebase.auth

import L2.h_2
import R2.q_2
import S2.g
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor(private val app: h_2) {
    /**
     * Settable here; the real FirebaseAuth exposes the current user read-only.
     */
    var currentUser: g? = null
    private val tokens = HashMap<g, q_2>()

    fun i(user: g, forceRefresh: Boolean): Task<q_2> = try {
        app.a()
        if (forceRefresh || user !in tokens) tokens[user] = q_2(UUID.randomUUID().toString())
        Tasks.forResult(tokens.getValue(user))
    } catch (ex: Exception) {
        Tasks.forException(ex)
    }

    companion object {
        private val instances = HashMap<h_2, FirebaseAuth>()

        fun getInstance(app: h_2) = instances.getOrPut(app) { FirebaseAuth(app) }
    }
}
