// Stand-ins for the core plug-in's initialize response and its form of the options.
package X5

class e {
    var a: String? = null
    var b: c_2? = null
    var c: Boolean? = null
    var d: Map<String, Any?>? = null
}

class c_2(val options: Map<String, String>) {
    companion object {
        fun c(options: Map<String, String>) = c_2(HashMap(options))
    }
}
