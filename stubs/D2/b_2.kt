// Stand-in for the review service's review info.
package D2

class b_2
