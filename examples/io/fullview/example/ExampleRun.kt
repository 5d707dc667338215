package io.fullview.example

import android.os.Looper
import io.fullview.fullview_sdk.Fullview
import io.fullview.fullview_sdk.FullviewFragment
import io.fullview.fullview_sdk.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Runs the example host app under Robolectric and prints what its user would see. Not part of the
 * test suite: the README's example command runs it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class ExampleRun {
    private val fullview = Fullview.getInstance()

    /** Lets the main thread work until [done] holds or [seconds] pass. */
    private fun settle(seconds: Int = 10, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        val fragment = { activity.supportFragmentManager.findFragmentById(R.id.fullview_fragment_injector) as? FullviewFragment }
        settle { fragment()?.view != null }
        println("host: ${activity.localClassName} shows a ${fragment()?.javaClass?.simpleName} in its fullview_fragment_injector container")
        println("sessionState: ${fullview.sessionState.replayCache.lastOrNull()}")
    }
}
