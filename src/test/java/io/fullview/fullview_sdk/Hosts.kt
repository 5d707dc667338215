package io.fullview.fullview_sdk

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** A host screen as an AppCompat app has it. */
class HostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        super.onCreate(savedInstanceState)
    }
}

/** A second kind of host screen. */
class OtherActivity : FragmentActivity()

/** Runs the main looper until [done] holds, failing after [seconds]. */
fun await(seconds: Int = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** Forgets what earlier tests in the same sandbox left in the process-wide singleton. */
fun resetFullview(): Fullview = Fullview.getInstance().apply {
    logout()
    activities.clear()
    fullviewFragment = null
}
