/*
 * Suspends the coroutine via kotlinx delay with delay.a, then runs the action once.
 */
package app.image

import com.pritevan.util.Delay
import kotlinx.coroutines.delay

internal class DelayedInvokeCoroutine(private val delay: Delay, private val action: () -> Unit) {
    suspend operator fun invoke() {
        delay(delay.a)
        action.invoke()
    }
}
