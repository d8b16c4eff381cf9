/*
 * Checks that the module built by the package class carries the build's account key and its bridge
 * name, returns the contact it was given, and reports the same non-empty device ID on repeated
 * calls.
 */
package com.melsalia

import com.daldario.mobile.BuildConfig
import com.pritevan.api.CordialApiConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : ModuleHarness() {

    @Test
    fun packageModuleKeepsContactAndDeviceId() {
        assertEquals(BuildConfig.CORDIAL_ACCOUNT_KEY, CordialApiConfiguration.getInstance().accountKey)
        assertEquals("MelsaLia", module.name)

        module.setContact("a@example.com")
        assertEquals("a@example.com", resolved { module.getContactPrimaryKey(it) })

        val deviceId = resolved { module.getDeviceID(it) } as String
        assertTrue(deviceId.isNotEmpty())
        assertEquals(deviceId, resolved { module.getDeviceID(it) })
    }
}
