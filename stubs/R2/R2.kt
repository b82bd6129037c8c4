// Stand-ins for Firebase Auth's ID-token result and sign-in result.
package R2

class q_2(val a: String)

class p_2(val a: S2.g)
