// Stand-in for the in-app review plug-in, which keeps its review info.
package y5

class a_2 {
    var d: D2.b_2? = null
}
