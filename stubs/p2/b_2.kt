// Stand-in for the auth plug-in's converters of results into replies.
package p2

object b_2 {
    fun D(result: R2.q_2) = mapOf("token" to result.a)

    fun C(result: R2.p_2) = mapOf("user" to mapOf("appName" to result.a.c))
}
