// Stand-in for a plain map.
package H5

class C_2(capacity: Int) : HashMap<String, Any?>(capacity)
