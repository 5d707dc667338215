package io.fullview.fullview_sdk

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PathMeasure
import android.util.Base64
import com.fasterxml.jackson.databind.ObjectMapper
import io.fullview.example.RecordingSurfaceView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AgentViewTest : BackendTest() {
    /**
     * Reads the events the backend stored for the current user; the !! throws unless a user is
     * registered.
     */
    private fun events() = agent("GET", "/agent/customers/${KoinApp.sessionRepository.user.value!!.id}/events")

    @Test
    fun mirroringSendsMetaThenASnapshotWhileActiveAndNothingAfter() {
        val id = active()
        await { events().size() >= 2 }
        val (meta, snapshot) = events().take(2)
        assertEquals("RRWebMeta", meta["type"].asText())
        // The meta payload is JSON held as a string inside the JSON answer, so it is parsed a
        // second time.
        val data = ObjectMapper().readTree(meta["payload"].asText())["data"]
        assertTrue(data["href"].asText().endsWith("/HostActivity"))
        assertEquals("RRWebFullSnapshot", snapshot["type"].asText())
        // The snapshot payload is Base64 image bytes; the decoded bitmap must be the size the meta
        // event announced.
        val bytes = Base64.decode(snapshot["payload"].asText(), Base64.DEFAULT)
        val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(data["width"].asInt(), image.width)
        assertEquals(data["height"].asInt(), image.height)

        agent("POST", "/agent/sessions/$id/end")
        await { state() == FullviewSessionState.CO_BROWSE_ENDED }
        // The first 300 ms let events already in flight land before counting; 2.5 s more with no
        // new events show mirroring stopped.
        runFor(300)
        val sent = events().size()
        runFor(2500)
        assertEquals(sent, events().size())
    }

    @Test
    fun aCursorMessageDrawsTheCursorOnItsSurface() {
        val metrics = fragment.resources.displayMetrics
        val surface = RecordingSurfaceView(fragment.requireContext(), metrics.widthPixels, metrics.heightPixels)
        fragment.cursorAgentSurfaceView = surface
        val id = active()
        agent("POST", "/agent/sessions/$id/cursor?x=40&y=60")
        await { surface.frames == 1 }
        // The message is in dp, so x is scaled by density, and y first loses the fragment's top
        // offset in whole dp. For example, at density 2 with a 50 px offset, y = (60 - 25) * 2 =
        // 70.
        val x = 40 * metrics.density
        val y = (60 - (fragment.topOffset / metrics.density).toInt()) * metrics.density
        // A pixel just above and left of the point stays transparent, while one 12 px inside
        // matches the cursor bitmap, so the bitmap's top-left corner sits at the point.
        assertEquals(Color.TRANSPARENT, surface.bitmap.getPixel(x.toInt() - 2, y.toInt() - 2))
        assertEquals(fragment.cursorBitmap.getPixel(12, 12), surface.bitmap.getPixel(x.toInt() + 12, y.toInt() + 12))
    }

    /**
     * The first contour counts only if it has length, and each further nextContour adds one, so an
     * empty path gives 0.
     */
    private fun strokes(): Int {
        val measure = PathMeasure(fragment.highlightPath, false)
        var count = if (measure.length > 0) 1 else 0
        while (measure.nextContour()) count++
        return count
    }

    @Test
    fun highlightsDrawStrokesOnlyWhileActiveAndAreCleared() {
        val (id, dialog) = invited()
        fun highlight(x: Int, y: Int) = agent("POST", "/agent/sessions/$id/highlight?x=$x&y=$y")
        highlight(10, 10)
        runFor(300)
        // While the session is only invited, a highlight draws nothing and records no time.
        assertTrue(fragment.highlightPath.isEmpty)
        assertNull(fragment.lastHighlightTime)

        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // A call snapshot shows the accept went through before any highlights are sent.
        await { FullviewFragment.stateOf(fragment).callSnapshot.replayCache.isNotEmpty() }
        highlight(10, 10)
        highlight(20, 20)
        // Two highlights in quick succession form one stroke, while a second pair after a 400 ms
        // pause starts a second contour.
        await { strokes() == 1 }
        runFor(400)
        highlight(30, 30)
        highlight(40, 40)
        await { strokes() == 2 }

        agent("POST", "/agent/sessions/$id/highlightClear")
        await { fragment.highlightPath.isEmpty }
        highlight(50, 50)
        highlight(60, 60)
        await { strokes() == 1 }
        // With no clear message, the path empties on its own within 6 seconds.
        await(seconds = 6) { fragment.highlightPath.isEmpty }
    }
}
