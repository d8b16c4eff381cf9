/*
 * Holds one shared Throttler created with 1000 and a coroutine scope on Dispatchers.IO.
 */
package com.pritevan.feature.throttler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import unnamed.Throttler

object ThrottlerManager {
    val evviRexThrottler = Throttler(1000, CoroutineScope(Dispatchers.IO))
}
