// Stand-in for the in-app review plug-in's reply, which keeps each answer.
package Q5

class j_2 {
    val answers = ArrayList<Boolean>()

    fun c(answer: Boolean) {
        answers += answer
    }
}
