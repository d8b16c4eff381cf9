/*
 * Logs each message it receives as an error; the companion keeps one shared instance.
 */
package app.inbox

import com.pritevan.feature.log.CordialLoggerManager

internal class LogInboxErrorAction : Function1<String, Unit> {
    override fun invoke(message: String) {
        CordialLoggerManager.error(message)
    }

    companion object {
        val instance = LogInboxErrorAction()
    }
}
