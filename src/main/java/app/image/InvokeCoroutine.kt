/*
 * Wraps an action so each call of the instance runs it once.
 */
package app.image

internal class InvokeCoroutine(private val action: () -> Unit) {
    operator fun invoke() = action.invoke()
}
