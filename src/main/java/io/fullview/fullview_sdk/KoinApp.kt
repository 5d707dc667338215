package io.fullview.fullview_sdk

import remote.EventHub
import remote.SessionRepository

/**
 * Holds the parts that every fragment shares for the whole process.
 */
object KoinApp {
    val sessionRepository = SessionRepository()
    val hub = EventHub()
}
