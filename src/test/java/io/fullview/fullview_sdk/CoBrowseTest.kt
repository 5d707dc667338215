package io.fullview.fullview_sdk

import android.content.DialogInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoBrowseTest : BackendTest() {
    /**
     * The latest queue position pushed by the hub, or null before any.
     */
    private fun position() = fullview.positionInCoBrowseQueue.replayCache.lastOrNull()

    @Test
    fun requestIsQueuedWithItsPositionAndCancelWithdrawsIt() {
        // Before registration a request changes nothing, so the state stays ATTACHED.
        fullview.requestCoBrowse()
        assertEquals(FullviewSessionState.ATTACHED, state())

        // A second customer registers and queues directly over HTTP, so this user lands at
        // position 2.
        val other = agent("POST", "/customers/register",
            """{"organisationId":"demo-org","deviceId":"d2","tabId":"t2","externalData":{"externalId":"other"},"domain":"x","userAgent":"u","tabOpenAt":1,"tabCurrentUrl":"u"}""")
        val otherToken = other["accessToken"].asText()
        agent("POST", "/support-requests", """{"tabUrl":"u"}""", otherToken)
        registered()
        fullview.requestCoBrowse()
        await { state() == FullviewSessionState.CO_BROWSE_REQUESTED && position() == 2 }
        // Queue entry 1 is this user's, with a tabUrl naming the host activity.
        assertTrue(agent("GET", "/agent/queue")[1]["tabUrl"].asText().endsWith("/HostActivity"))

        agent("DELETE", "/support-requests", token = otherToken)
        // When the other customer withdraws, the hub pushes position 1.
        await { position() == 1 }
        fullview.cancelCoBrowseRequest()
        await { state() == FullviewSessionState.IDLE }
        assertEquals(0, agent("GET", "/agent/queue").size())
    }

    @Test
    fun anAcceptedInvitationBecomesActiveUntilTheAgentEndsIt() {
        val id = active()
        val active = state() as FullviewSessionState.CO_BROWSE_ACTIVE
        assertEquals(id, active.id)
        assertEquals("Grace", active.agentName)
        assertEquals(backend.baseUrl + "/calls/" + id, active.webRTCURL)
        // The default organisation config gives audio on with the camera off at start.
        assertTrue(active.webRTCConfig.enableAudio && active.webRTCConfig.startWithCameraOff)
        assertEquals("accepted", agent("GET", "/agent/sessions/$id")["status"].asText())

        agent("POST", "/agent/sessions/$id/end")
        await { state() == FullviewSessionState.CO_BROWSE_ENDED }
    }

    @Test
    fun aDeclinedInvitationReturnsToIdle() {
        val (id, dialog) = invited()
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        await { state() == FullviewSessionState.IDLE }
        // The decline reaches the backend asynchronously, so its status is polled.
        await { agent("GET", "/agent/sessions/$id")["status"].asText() == "declined" }
    }
}
