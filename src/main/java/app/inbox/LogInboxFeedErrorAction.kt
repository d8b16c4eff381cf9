/*
 * Forwards each received message to the error log; callers can reuse the single companion
 * instance.
 */
package app.inbox

import com.pritevan.feature.log.CordialLoggerManager

internal class LogInboxFeedErrorAction : ((String) -> Unit) {
    override fun invoke(message: String) {
        CordialLoggerManager.error(message)
    }

    companion object {
        val instance = LogInboxFeedErrorAction()
    }
}
