/*
 * Checks the call side of an active session: joining the WebRTC URL through
 * BackgroundCallService's client, starting ScreenShareService while sharing, reporting the
 * participant to the backend, and leaving when the session ends or the service is destroyed. It
 * also checks that a participant update the backend cannot take raises nothing uncaught, and that
 * HighlightOverlay clears itself after a quiet time. Robolectric only records service starts, so
 * the tests read them from the shadow application and hand the leave intent to the service by
 * hand.
 */
package io.fullview.fullview_sdk

import android.content.Intent
import android.os.Looper
import co.daily.model.CallState
import collector.models.CoBrowseHighlightEvent
import io.fullview.fullview_sdk.services.ScreenShareService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import overlay.HighlightOverlay

@RunWith(RobolectricTestRunner::class)
class CallTest : BackendTest() {
    /**
     * Keeps every intent seen so far, because each nextStartedService call removes the intent it
     * returns.
     */
    private val started = mutableListOf<Intent>()

    /** The services started since the last look, as Android would have received them. */
    private fun started(): List<Intent> {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        // Drains the recorded starts until none is left, then returns the whole list.
        while (true) started += application.nextStartedService ?: return started
    }

    @Test
    fun anActiveSessionJoinsTheCallSharesTheScreenAndItsEndLeaves() {
        // The config is replaced before registering so the session has audio and screen share on
        // and the privacy texts that invited() expects.
        agent("PUT", "/agent/organisations/demo-org/sdk-config",
            """{"id":"demo-org","requestSupportComponentsVisible":true,"isSinglePageApp":false,"meetingsEnabled":false,"coBrowse":{"enableAudio":true,"webRTCScreenShareEnabled":true,"privacyPolicyURL":"https://example.com/privacy","privacyPolicyCustomText":"The agent sees this app's screen while you share it."}}""")
        val id = active()
        val client = callService.client!!
        assertEquals((state() as FullviewSessionState.CO_BROWSE_ACTIVE).webRTCURL, client.url())
        assertTrue(callService.listeners.contains(fragment))
        // Sharing starts only after the join, so the test waits for a snapshot that reports it.
        await { FullviewFragment.stateOf(fragment).callSnapshot.replayCache.lastOrNull()?.screenSharing == true }
        assertTrue(started().any { it.component?.className == ScreenShareService::class.java.name })
        // The participant update reaches the backend asynchronously, so the test polls until it
        // shows screen sharing.
        await { agent("GET", "/agent/sessions/$id").path("participant").path("screenShareEnabled").asBoolean() }
        val participant = agent("GET", "/agent/sessions/$id")["participant"]
        assertTrue(participant["audioEnabled"].asBoolean())
        assertEquals("joined", participant["webRTCStatus"].asText())

        agent("POST", "/agent/sessions/$id/end")
        await { state() == FullviewSessionState.CO_BROWSE_ENDED }
        await { started().any { it.action == "action_leave" } }
        val leave = started().single { it.action == "action_leave" }
        // The ended session asks for action_leave, but Robolectric only records the start, so the
        // intent is delivered to the service directly.
        callService.onStartCommand(leave, 0, 1)
        assertEquals(CallState.left, client.callState())
        assertFalse(callService.listeners.contains(fragment))
    }

    @Test
    fun aParticipantUpdateTheBackendCannotTakeIsLoggedNotThrown() {
        active()
        // With the backend down, the participant update that leaving sends fails, and a swapped-in
        // handler collects anything that escapes a thread.
        backend.stop()
        val uncaught = mutableListOf<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            callService.client!!.leave()
            runFor(1000)
        } finally {
            // The handler is restored in finally so later tests keep the previous one.
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    @Test
    fun screenShareServiceStopsWhenTheCallIsNotJoinedOrNotSharing() {
        val client = callService.client!!
        // Idling the main looper after setup lets posted work run before the test checks whether
        // the service stopped itself.
        fun screenShare() = Robolectric.setupService(ScreenShareService::class.java)
            .also { shadowOf(Looper.getMainLooper()).idle() }
        // With no call joined, the share service stops at once.
        assertTrue(shadowOf(screenShare()).isStoppedBySelf)

        client.join("http://127.0.0.1/calls/x", false, true)
        // Joined but not yet sharing, it still stops.
        assertTrue(shadowOf(screenShare()).isStoppedBySelf)

        client.startScreenShare()
        val sharing = screenShare()
        assertFalse(shadowOf(sharing).isStoppedBySelf)
        client.leave()
        // Leaving the call stops a share service that was running.
        assertTrue(shadowOf(sharing).isStoppedBySelf)
    }

    @Test
    fun aDestroyedCallServiceLeavesItsCallAndHearsNoMoreOfIt() {
        val client = callService.client!!
        client.join("http://127.0.0.1/calls/x", false, true)
        val joined = callService.state
        callService.onDestroy()
        assertEquals(CallState.left, client.callState())
        // After onDestroy the client has left, yet the service's state stays the joined one,
        // showing it no longer hears the client.
        assertSame(joined, callService.state)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theOverlayDrawsAHighlightAndClearsItAfterTheQuietTime() {
        // The overlay is used on its own, with no session behind it.
        val overlay = HighlightOverlay(RuntimeEnvironment.getApplication())
        val before = overlay.lastTouchTimeState.value
        overlay.touchRegionFlow.value = CoBrowseHighlightEvent("agent", 10, 20)
        await { !overlay.path.isEmpty }
        assertTrue(overlay.lastTouchTimeState.value > before)
        await(seconds = 6) { overlay.path.isEmpty }
        // The path clears only once at least 3000 ms have passed since the last touch.
        assertTrue(System.currentTimeMillis() - overlay.lastTouchTimeState.value >= 3000)
    }
}
