// Stand-ins for Firebase's deferred handler and provider.
package t3

interface a_2<T> {
    fun b(provider: b_2<T>)
}

interface b_2<T>
