/*
 * Drives one co-browse session from start to end under Robolectric against a local backend: it
 * points the EU region at that backend, registers a user twice with a logout between, requests
 * co-browse, plays the agent through plain HTTP console calls, taps Accept in the invitation
 * dialog, then watches the call, the mirrored screen, the cursor and the highlight before ending
 * the session and logging out. Every wait goes through settle, which advances the main looper so
 * the library's posted work and delays run. The printed lines are the only output; nothing is
 * asserted.
 */
package io.fullview.example

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.os.Looper
import backend.Backend
import co.daily.model.CallState
import io.fullview.fullview_sdk.Fullview
import io.fullview.fullview_sdk.FullviewFragment
import io.fullview.fullview_sdk.FullviewSessionState
import io.fullview.fullview_sdk.R
import io.fullview.fullview_sdk.Region
import io.fullview.fullview_sdk.services.BackgroundCallService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/**
 * Runs the example host app under Robolectric against the backend stand-in, whose agent console
 * plays the agent, and prints what the host and its user see. Not part of the test suite: the
 * README's example command runs it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleRun {
    /**
     * The same singleton that ExampleApplication attaches when the application is created.
     */
    private val fullview = Fullview.getInstance()
    private val http = OkHttpClient()
    /**
     * Set first thing in run; console reads its baseUrl, so no console call may come before that.
     */
    private lateinit var backend: Backend

    /** Lets the main thread work until [done] holds or [seconds] pass. */
    private fun settle(seconds: Int = 10, done: () -> Boolean = { false }) {
        // The deadline is in real time: settle(3) ends about 3000 ms after it starts, even if done
        // never holds.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // Sleeping lets work on other threads, such as HTTP calls and IO coroutines, make
            // progress, and idling moves Robolectric's main clock 20 ms so posted tasks and delays
            // due by then run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** What the agent does in the stand-in's console: one plain HTTP call. */
    private fun console(method: String, path: String): String {
        // OkHttp rejects a POST with no body, so every method other than GET sends an empty body.
        val body = if (method == "GET") null else ByteArray(0).toRequestBody()
        // The call runs synchronously, and use closes the response; the full body text is
        // returned, while only its first 300 characters are printed.
        http.newCall(Request.Builder().url(backend.baseUrl + path).method(method, body).build()).execute()
            .use { return it.body!!.string().also { text -> println("agent console: $method $path -> ${text.take(300)}") } }
    }

    /**
     * The newest session state replayed by the flow, or null before anything has been emitted.
     */
    private fun state() = fullview.sessionState.replayCache.lastOrNull()

    @Test
    fun run() {
        backend = Backend().start()
        // Region.baseUrl starts empty, so it is set before the first register call, which names
        // Region.EU.
        Region.EU.baseUrl = backend.baseUrl
        println("backend stand-in listening at ${backend.baseUrl}")
        // Prints every session state and queue position as they arrive, in parallel with the steps
        // below.
        CoroutineScope(Dispatchers.IO).launch { fullview.sessionState.collect { println("sessionState: $it") } }
        CoroutineScope(Dispatchers.IO).launch { fullview.positionInCoBrowseQueue.collect { println("positionInCoBrowseQueue: $it") } }

        // Android binds the call service for the library; under Robolectric the example does.
        val callService = Robolectric.setupService(BackgroundCallService::class.java)
        val application = shadowOf(callService.application)
        // Makes bindService for this component hand back the call service's binder, which the
        // fragment's connection expects to be a ServiceBinder.
        application.setComponentNameAndServiceForBindService(
            ComponentName(callService.application, BackgroundCallService::class.java), callService.onBind(null)
        )
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        // Looks the fragment up on every call, because it appears in the container only after the
        // activity is set up.
        val fragment = { activity.supportFragmentManager.findFragmentById(R.id.fullview_fragment_injector) as? FullviewFragment }
        settle { fragment()?.view != null }
        println("host: ${activity.localClassName} shows a ${fragment()?.javaClass?.simpleName} in its fullview_fragment_injector container")
        val metrics = activity.resources.displayMetrics
        // Sized to the display so the fragment's cursor drawing has a full-size canvas; replacing
        // the field works only once the fragment's view exists, which the wait above ensures.
        val cursor = RecordingSurfaceView(activity, metrics.widthPixels, metrics.heightPixels)
        fragment()!!.cursorAgentSurfaceView = cursor

        // A local function, so that both registrations send identical details.
        fun register() = fullview.register("demo-org", "user-42", "device-42", "Ada Lovelace", "ada@example.com", Region.EU, mapOf("plan" to "gold"))
        register()
        settle { state() == FullviewSessionState.IDLE }
        fullview.logout()
        // Gives the ATTACHED state that logout emits time to reach the fragment before the user
        // registers again.
        settle(1)
        register()
        settle { state() == FullviewSessionState.IDLE }

        fullview.requestCoBrowse()
        // Waits for the first queue position, which shows that the request reached the backend.
        settle { fullview.positionInCoBrowseQueue.replayCache.isNotEmpty() }
        console("GET", "/agent/queue")
        val invitation = console("POST", "/agent/invite?agentName=Grace")
        // Pulls two string fields out of the invitation JSON; for a body containing
        // "coBrowseId":"abc", the first value is abc. A missing field throws and stops the run.
        val (coBrowseId, customerId) = listOf("coBrowseId", "customerId").map { Regex("\"$it\":\"([^\"]+)\"").find(invitation)!!.groupValues[1] }
        settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        println("user sees a dialog: \"${shadowOf(dialog).title}\" / \"${shadowOf(dialog).message}\"; taps Accept")
        // The fragment's Accept button sends the acceptance with no state of its own, so
        // CO_BROWSE_ACTIVE has to come from the backend.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { state() is FullviewSessionState.CO_BROWSE_ACTIVE }

        val sdk = FullviewFragment.stateOf(fragment()!!)
        // callSnapshot is fed by the fragment's onStateChanged, so this waits for the call service
        // to report a joined call.
        settle { sdk.callSnapshot.replayCache.lastOrNull()?.state == CallState.joined }
        println("call: ${sdk.callSnapshot.replayCache.lastOrNull()?.state} ${(state() as? FullviewSessionState.CO_BROWSE_ACTIVE)?.webRTCURL}")
        // The fragment mirrors the screen once a second, so this pause leaves room for a few
        // rounds of events.
        settle(3)
        val events = console("GET", "/agent/customers/$customerId/events")
        val types = Regex("\"type\":\"(\\w+)\"").findAll(events).map { it.groupValues[1] }.toList()
        println("backend holds ${types.count { it == "RRWebFullSnapshot" }} snapshots and ${types.count { it == "RRWebMeta" }} meta events, ${events.length} characters in all")

        console("POST", "/agent/sessions/$coBrowseId/cursor?x=40&y=60")
        // RecordingSurfaceView counts each unlockCanvasAndPost, so one counted frame means the
        // cursor was drawn.
        settle { cursor.frames > 0 }
        println("cursor: ${cursor.frames} frame(s) drawn on the fragment's cursor surface")
        console("POST", "/agent/sessions/$coBrowseId/highlight?x=40&y=60")
        console("POST", "/agent/sessions/$coBrowseId/highlight?x=120&y=90")
        // Two points give the highlight path a line; the wait ends once a time is stamped and the
        // path holds something.
        settle(2) { fragment()!!.lastHighlightTime != null && !fragment()!!.highlightPath.isEmpty }
        println("highlight: the fragment's highlight path is ${if (fragment()!!.highlightPath.isEmpty) "empty" else "drawn"}")
        console("POST", "/agent/sessions/$coBrowseId/highlightClear")
        settle(2) { fragment()!!.highlightPath.isEmpty }
        println("highlightClear: the fragment's highlight path is ${if (fragment()!!.highlightPath.isEmpty) "empty" else "drawn"}")
        console("GET", "/agent/sessions/$coBrowseId")

        console("POST", "/agent/sessions/$coBrowseId/end")
        // Any state other than CO_BROWSE_ACTIVE makes the fragment stop mirroring and ask the call
        // service to leave.
        settle { state() == FullviewSessionState.CO_BROWSE_ENDED }
        settle(1)
        // Android delivers the library's "action_leave" to the call service; here the example does.
        while (true) {
            // Goes through every service start Robolectric recorded and passes only the leave
            // requests on to the call service; all others are dropped.
            val intent = application.nextStartedService ?: break
            if (intent.action == "action_leave") callService.onStartCommand(intent, 0, 1)
        }
        // Shows whether the leave request reached the call client.
        println("call: ${callService.client?.callState()}")
        fullview.logout()
        settle(1)
        backend.stop()
    }
}
