/*
 * Boolean check that is true only when the captured request list has elements.
 */
package app.evvirex

internal class NonEmptyListCheck(private val requests: List<Any>) : () -> Boolean {
    override fun invoke(): Boolean {
        return requests.isNotEmpty()
    }
}
