/*
 * Checks both ways to attach. Attaching to the application registers activity callbacks that
 * inject a FullviewFragment into each new activity and drop it when that activity is destroyed.
 * Attaching to one activity with a Flutter host injects once and registers no callbacks. Each test
 * starts from resetFullview, since the singleton outlives tests in the same sandbox.
 */
package io.fullview.fullview_sdk

import android.view.View
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AttachTest {
    private lateinit var fullview: Fullview

    @Before
    fun setUp() {
        fullview = resetFullview()
    }

    /**
     * Looks in the injector container; the result is null while nothing has been injected there.
     */
    private fun fragmentOf(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fullview_fragment_injector) as FullviewFragment?

    @Test
    fun attachToApplicationInjectsEveryNewActivityAndDetachesOnDestroy() {
        fullview.attach(RuntimeEnvironment.getApplication(), HostType.NATIVE)
        val first = Robolectric.buildActivity(HostActivity::class.java).setup()
        // Injection finishes on the main looper, so the test polls until the fragment has a view.
        await { fragmentOf(first.get())?.view != null }
        assertNotNull(first.get().window.decorView.findViewById<View>(R.id.fullview_fragment_injector))
        assertEquals(FullviewSessionState.ATTACHED, fullview.sessionState.replayCache.last())

        val firstFragment = fragmentOf(first.get())!!
        val second = Robolectric.buildActivity(OtherActivity::class.java).setup()
        await { fragmentOf(second.get())?.view != null }
        val secondFragment = fragmentOf(second.get())!!
        // The newest activity's fragment becomes the current one.
        assertSame(secondFragment, fullview.fullviewFragment)
        // What the registered callbacks do when the second activity goes away (back to the first),
        // short of destroying it, which would also reset the fragment's flags.
        FullviewActivityCallbacks(fullview, HostType.NATIVE).onActivityDestroyed(second.get())
        // After the callback, the second fragment is detached, the first becomes current again and
        // the second activity's name leaves activities.
        await { secondFragment.isDetached }
        assertFalse(firstFragment.isDetached)
        assertSame(firstFragment, fullview.fullviewFragment)
        assertFalse(fullview.activities.contains(second.get().localClassName))
    }

    @Test
    fun attachToActivityInjectsOnceAndFlutterHostsGetNoCallbacks() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        fullview.attach(activity, HostType.FLUTTER)
        await { fragmentOf(activity)?.view != null }
        val fragment = fullview.fullviewFragment
        assertSame(fragment, fragmentOf(activity))
        // A Flutter host makes the fragment skip the top offset.
        assertTrue(fragment!!.skipTopOffset)

        val again = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        fullview.attach(again, HostType.FLUTTER)
        // A second attach injects nothing into the new activity and keeps the first fragment as
        // current.
        assertNull(again.window.decorView.findViewById<View>(R.id.fullview_fragment_injector))
        assertSame(fragment, fullview.fullviewFragment)

        val later = Robolectric.buildActivity(OtherActivity::class.java).setup().get()
        // With no callbacks registered, a later activity gets no fragment.
        assertNull(later.window.decorView.findViewById<View>(R.id.fullview_fragment_injector))
    }
}
