// Stand-ins for Firebase's component container, component factory and component.
package T2

class r_2(private val instances: Map<Class<*>, Any>) {
    fun a(type: Class<*>) = instances[type]
}

interface d_2<T> {
    fun a(container: r_2): T
}

class a_2<T>(val f: d_2<T>)
