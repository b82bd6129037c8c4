// Stand-in for Firebase's library version.
package D3

class a_2(val a: String, val b: String)
