package io.fullview.fullview_sdk

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.os.Bundle
import co.daily.model.CallState
import io.fullview.fullview_sdk.services.BackgroundCallService
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import backend.Backend
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A host screen as an AppCompat app has it. */
class HostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        super.onCreate(savedInstanceState)
    }
}

/** A second kind of host screen. */
class OtherActivity : FragmentActivity()

/**
 * Runs the main looper, its clock kept in step with the real one, until [done] holds, failing
 * after [seconds].
 */
fun await(seconds: Int = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        runFor(20)
    }
}

/** Runs the main looper for [millis] of real time, its clock kept in step. */
fun runFor(millis: Long) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

/** Forgets what earlier tests in the same sandbox left in the process-wide singleton. */
fun resetFullview(): Fullview = Fullview.getInstance().apply {
    logout()
    activities.clear()
    fullviewFragment = null
    KoinApp.sessionRepository.waitingListPosition.resetReplayCache()
}

/**
 * A host activity with the library attached and pointed at a fresh backend stand-in, as a host app
 * that registers its user has it.
 */
abstract class BackendTest {
    lateinit var backend: Backend
    lateinit var fullview: Fullview
    lateinit var fragment: FullviewFragment
    lateinit var callService: BackgroundCallService
    private lateinit var host: ActivityController<HostActivity>
    private val http = OkHttpClient()

    @Before
    fun startBackend() {
        backend = Backend().start()
        Region.EU.baseUrl = backend.baseUrl
        fullview = resetFullview()
        host = Robolectric.buildActivity(HostActivity::class.java).setup()
        fullview.attach(host.get(), HostType.NATIVE)
        await { fullview.fullviewFragment?.view != null }
        fragment = fullview.fullviewFragment!!
        ShadowAlertDialog.reset()
        // What Android does when the fragment binds the call service.
        callService = Robolectric.setupService(BackgroundCallService::class.java)
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).setComponentNameAndServiceForBindService(
            ComponentName(application, BackgroundCallService::class.java), callService.onBind(null)
        )
    }

    @After
    fun stopBackend() {
        fullview.logout()
        host.destroy()
        backend.stop()
    }

    fun state() = fullview.sessionState.replayCache.lastOrNull()

    fun register(organisationId: String = "demo-org") =
        fullview.register(organisationId, "user-1", "device-1", "Ada", "ada@example.com", Region.EU, mapOf("plan" to "gold"))

    fun registered() {
        register()
        await { state() == FullviewSessionState.IDLE }
    }

    /** Registers, asks for an agent and lets the agent console invite; returns the dialog shown. */
    fun invited(): Pair<String, AlertDialog> {
        registered()
        fullview.requestCoBrowse()
        await { state() == FullviewSessionState.CO_BROWSE_REQUESTED && fullview.positionInCoBrowseQueue.replayCache.lastOrNull() == 1 }
        val id = agent("POST", "/agent/invite?agentName=Grace")["coBrowseId"].asText()
        await { state() is FullviewSessionState.CO_BROWSE_INVITATION }
        assertEquals(
            FullviewSessionState.CO_BROWSE_INVITATION(id, "Grace", "https://example.com/privacy", "The agent sees this app's screen while you share it."),
            state()
        )
        await { ShadowAlertDialog.getLatestAlertDialog() != null }
        return id to ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    /** A session the user accepted, its call joined; returns its id. */
    fun active(): String {
        val (id, dialog) = invited()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { state() is FullviewSessionState.CO_BROWSE_ACTIVE }
        await { FullviewFragment.stateOf(fragment).callSnapshot.replayCache.lastOrNull()?.state == CallState.joined }
        return id
    }

    /** One call to the stand-in's agent console (or any of its routes), its JSON answer read. */
    fun agent(method: String, path: String, body: String? = null, token: String? = null): JsonNode {
        val request = Request.Builder().url(backend.baseUrl + path)
            .method(method, body?.toRequestBody("application/json".toMediaType()) ?: if (method == "GET") null else ByteArray(0).toRequestBody())
        token?.let { request.header("Authorization", "Bearer $it") }
        http.newCall(request.build()).execute().use { response ->
            assertTrue("$method $path answered ${response.code}", response.isSuccessful)
            return ObjectMapper().readTree(response.body!!.string().ifEmpty { "null" })
        }
    }
}
