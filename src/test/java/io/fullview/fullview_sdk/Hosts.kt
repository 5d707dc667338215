package io.fullview.fullview_sdk

import android.os.Bundle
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
    private val http = OkHttpClient()

    @Before
    fun startBackend() {
        backend = Backend().start()
        Region.EU.baseUrl = backend.baseUrl
        fullview = resetFullview()
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        fullview.attach(activity, HostType.NATIVE)
        await { fullview.fullviewFragment?.view != null }
        fragment = fullview.fullviewFragment!!
    }

    @After
    fun stopBackend() {
        fullview.logout()
        backend.stop()
    }

    fun state() = fullview.sessionState.replayCache.lastOrNull()

    fun register(organisationId: String = "demo-org") =
        fullview.register(organisationId, "user-1", "device-1", "Ada", "ada@example.com", Region.EU, mapOf("plan" to "gold"))

    fun registered() {
        register()
        await { state() == FullviewSessionState.IDLE }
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
