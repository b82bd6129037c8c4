// Stand-in for the event-upload library's priorities.
package j1

enum class d_2 { DEFAULT, VERY_LOW, HIGHEST }
