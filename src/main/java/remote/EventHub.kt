/*
 * Holds at most one SignalR connection to the region's /hub, built for one user with that user's
 * access token and a Gson protocol that knows the tab-state adapter and ISO-8601 offset dates.
 * Incoming coBrowse messages become session states emitted to the session repository, and queue
 * positions go to its waitingListPosition flow. Cursor, highlight and highlightClear messages are
 * drawn by coroutines launched in the fragment's lifecycle scope. connect first stops any earlier
 * connection, and connection() throws before the first connect and after disconnect.
 */
package remote

import access.models.CustomerCoBrowseModel
import access.models.CustomerTabStateSourceEvent
import androidx.lifecycle.lifecycleScope
import app.streams.StartErrorConsumer
import app.streams.TabStateEventMap
import collector.models.CoBrowseCursorEvent
import collector.models.CoBrowseHighlightClearEvent
import collector.models.CoBrowseHighlightEvent
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.microsoft.signalr.GsonHubProtocol
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionBuilder
import io.fullview.fullview_sdk.CursorDrawCoroutine
import io.fullview.fullview_sdk.FullviewFragment
import io.fullview.fullview_sdk.FullviewSessionState
import io.fullview.fullview_sdk.HighlightClearCoroutine
import io.fullview.fullview_sdk.HighlightDrawCoroutine
import io.fullview.fullview_sdk.KoinApp
import io.fullview.fullview_sdk.ScreenConfig
import io.fullview.fullview_sdk.data.User
import io.fullview.fullview_sdk.data.WebRTCConfig
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.launch
import network.adapters.AccessCustomerTabStateSourceEventAdapter
import java.time.OffsetDateTime

/**
 * The customer's connection to the backend's SignalR hub, which pushes the co-browse events, the
 * queue position and the agent's cursor and highlights.
 */
class EventHub {
    /**
     * Null before the first connect and after disconnect; connection() is the checked way to read
     * it.
     */
    private var connection: HubConnection? = null

    fun connection(): HubConnection = checkNotNull(connection) { "The hub is not connected" }

    /**
     * Builds and starts the connection for [user]; its events reach the fragment of [sdk].
     */
    fun connect(user: User, sdk: ScreenConfig) {
        // Stopping first means a second connect, such as after registering again, never leaves two
        // hubs feeding the same flows.
        disconnect()
        val gson = GsonBuilder()
            .registerTypeAdapter(CustomerTabStateSourceEvent::class.java, AccessCustomerTabStateSourceEventAdapter)
            .registerTypeAdapter(OffsetDateTime::class.java, JsonDeserializer { json, _, _ -> OffsetDateTime.parse(json.asString) })
            .create()
        // Single.just captures the token once, so the hub keeps sending the token current at
        // connect time; a new token needs a new connect.
        val hub = HubConnectionBuilder.create(user.region.baseUrl + "/hub")
            .withAccessTokenProvider(Single.just(user.accessToken))
            .withHubProtocol(GsonHubProtocol(gson))
            .build()
        // The fragment is read once, so drawing messages keep going to this fragment for the
        // connection's life.
        val fragment = sdk.fragment
        hub.on("coBrowse", { model -> onCoBrowse(model, sdk) }, CustomerCoBrowseModel::class.java)
        // tryEmit does not suspend, which a hub callback cannot do; replay 1 lets a late collector
        // still see the latest position.
        hub.on("supportRequestPosition", { position -> KoinApp.sessionRepository.waitingListPosition.tryEmit(position) }, Int::class.javaObjectType)
        // Each message launches its own coroutine in the fragment's lifecycleScope, so drawing
        // runs on the main thread and is cancelled with the fragment.
        hub.on("cursor", { e -> onFragment(fragment) { CursorDrawCoroutine(e, fragment).draw() } }, CoBrowseCursorEvent::class.java)
        hub.on("highlight", { e -> onFragment(fragment) { HighlightDrawCoroutine(e, fragment).draw() } }, CoBrowseHighlightEvent::class.java)
        hub.on("highlightClear", { _ -> onFragment(fragment) { HighlightClearCoroutine(fragment, fragment.lifecycleScope).clear() } }, CoBrowseHighlightClearEvent::class.java)
        connection = hub
        // start is asynchronous and connection is assigned before it finishes, so connection() may
        // return a hub still connecting; start failures go to StartErrorConsumer for this sdk.
        hub.start().subscribe({}, StartErrorConsumer(sdk))
    }

    /**
     * With no connection this only leaves the field null.
     */
    fun disconnect() {
        connection?.stop()
        connection = null
    }

    private fun onFragment(fragment: FullviewFragment, block: suspend () -> Unit) {
        fragment.lifecycleScope.launch { block() }
    }

    /**
     * Maps the message's source event through TabStateEventMap.CASE_BY_ORDINAL to a case number.
     * Only 14, 16 and 17 yield a state, and 14 without an invitation or 16 without a mirror yields
     * none, in which case nothing is emitted.
     */
    private fun onCoBrowse(model: CustomerCoBrowseModel, sdk: ScreenConfig) {
        val coBrowse = sdk.sdkConfig?.coBrowse
        val state = when (TabStateEventMap.CASE_BY_ORDINAL[model.sourceEvent.ordinal]) {
            14 -> model.invitation?.let {
                // The privacy URL falls back to an empty string when the config has no co-browse
                // section, while the custom text stays null.
                FullviewSessionState.CO_BROWSE_INVITATION(it.coBrowseId, it.agentName, coBrowse?.privacyPolicyURL ?: "", coBrowse?.privacyPolicyCustomText)
            }
            16 -> model.mirror?.let {
                FullviewSessionState.CO_BROWSE_ACTIVE(it.coBrowseId, it.agentName, it.webRTCURL, WebRTCConfig.from(coBrowse))
            }
            17 -> FullviewSessionState.CO_BROWSE_ENDED
            else -> null
        }
        state?.let { KoinApp.sessionRepository.state.tryEmit(it) }
    }
}
