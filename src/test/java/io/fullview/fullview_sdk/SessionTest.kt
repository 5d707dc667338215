/*
 * Drives the SDK's session lifecycle against a running backend. It registers, logs out, is
 * refused, and picks up a changed config. Each test checks the SDK side through KoinApp's session
 * repository and hub, and the server side through agent calls such as GET /agent/customers. Hub
 * connection and config refresh happen in the background, so the tests poll with await instead of
 * asserting at once.
 */
package io.fullview.fullview_sdk

import com.microsoft.signalr.HubConnectionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionTest : BackendTest() {
    private val session = KoinApp.sessionRepository

    @Test
    fun registerReachesIdleWithTheUserStoredAndTheHubConnected() {
        registered()
        val user = session.user.value!!
        // The hub connects asynchronously after registration, so this polls until it reports
        // CONNECTED.
        await { KoinApp.hub.connection().connectionState == HubConnectionState.CONNECTED }
        // single() also asserts that exactly one customer exists on the backend at this point.
        val customer = agent("GET", "/agent/customers").single()
        assertEquals(user.id, customer["id"].asText())
        assertEquals("Ada", customer["name"].asText())
        assertEquals("gold", customer["customData"]["plan"].asText())
        // The backend's connected flag can lag behind the client's CONNECTED state, hence this
        // second wait.
        await { agent("GET", "/agent/customers").single()["connected"].asBoolean() }
        assertEquals("demo-org", FullviewFragment.stateOf(fragment).sdkConfig?.id)
    }

    @Test
    fun logoutEndsTheSessionAndALaterRegisterGoesThrough() {
        registered()
        val first = session.user.value!!.id
        // This register is issued just before logout. The asserts below require that logout still
        // ends everything: state back to ATTACHED, no user and no hub.
        fullview.register("demo-org", "someone-else", "d", "n", "e", Region.EU, null)
        fullview.logout()
        assertEquals(FullviewSessionState.ATTACHED, state())
        assertNull(session.user.value)
        // runCatching turns both an exception and a null from connection() into null, so either
        // counts as "no hub".
        assertNull(runCatching { KoinApp.hub.connection() }.getOrNull())
        await { agent("GET", "/agent/customers").none { it["connected"].asBoolean() } }

        registered()
        assertNotEquals(first, session.user.value!!.id)
        // Two customers means one per registered() call. The register for "someone-else" that was
        // cut off by logout never created a third.
        assertEquals(2, agent("GET", "/agent/customers").size())
    }

    @Test
    fun aRefusedRegistrationLeavesNoSessionAndNoHub() {
        register("unknown-org")
        // There is no event to wait for, so the test waits a fixed 1.5 s. The refused registration
        // must not have moved the state on by then.
        runFor(1500)
        assertEquals(FullviewSessionState.ATTACHED, state())
        assertNull(session.user.value)
        assertNull(runCatching { KoinApp.hub.connection() }.getOrNull())
    }

    @Test
    fun aChangedConfigReachesSdkConfigThroughThePeriodicRefresh() {
        registered()
        val sdk = FullviewFragment.stateOf(fragment)
        // The PUT replaces the organisation's whole config, so isSinglePageApp also changes and is
        // checked below alongside the custom text.
        agent("PUT", "/agent/organisations/demo-org/sdk-config",
            """{"id":"demo-org","requestSupportComponentsVisible":true,"isSinglePageApp":true,"meetingsEnabled":false,"coBrowse":{"privacyPolicyCustomText":"changed"}}""")
        // The periodic refresh, every 15 s, picks it up.
        await(seconds = 20) { sdk.sdkConfig?.coBrowse?.privacyPolicyCustomText == "changed" }
        assertEquals(true, sdk.sdkConfig?.isSinglePageApp)
    }
}
