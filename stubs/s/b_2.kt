// Stand-in for the support library's array map.
package s

class b_2<K, V> : HashMap<K, V>()
