/*
 * Singleton action that logs at info level that an empty set-contact list cannot be sent.
 */
package app.evvirex

import com.pritevan.feature.log.CordialLoggerManager

internal object LogEmptySetContactWarning : () -> Unit {
    override fun invoke() {
        CordialLoggerManager.info("Cannot send an empty list of set contact requests")
    }
}
