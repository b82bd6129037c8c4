// Stand-in for Firebase Auth's signed-in user; c is its app's name.
package S2

class g(val c: String)
