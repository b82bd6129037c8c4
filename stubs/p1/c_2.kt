// Stand-in for the event-upload library's dropped-event reasons.
package p1

enum class c_2 { INVALID_PAYLOD }
