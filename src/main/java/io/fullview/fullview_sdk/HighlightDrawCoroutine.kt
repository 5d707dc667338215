/*
 * Adds one CoBrowseHighlightEvent point to the fragment's shared highlightPath and redraws the
 * path on the highlight SurfaceView. After the cursor-style guard, draw() also returns when there
 * is no call snapshot or highlighting is disabled in it. The point is shifted by half the stroke
 * width and the top margin, then converted with the screen density. The fragment's
 * lastHighlightTime decides whether a new stroke starts and whether the surface is cleared first.
 * Each accepted event also launches highlightTail on the fragment's lifecycleScope.
 */
package io.fullview.fullview_sdk

import android.graphics.Color
import android.graphics.PorterDuff
import androidx.lifecycle.lifecycleScope
import collector.models.CoBrowseHighlightEvent
import io.fullview.fullview_sdk.helpers.SurfaceViewHelpers
import kotlinx.coroutines.launch

internal class HighlightDrawCoroutine(
    private val event: CoBrowseHighlightEvent,
    private val fragment: FullviewFragment
) {
    suspend fun draw() {
        if (
            fragment.isDetached ||
            FullviewFragment.stateOf(fragment).hubLayout.replayCache.lastOrNull() != HubLayout.DEFAULT ||
            !FullviewSessionState.IDLE.isActive(FullviewFragment.stateOf(fragment).sessionState.replayCache.lastOrNull())
        ) return

        val callSnapshot = FullviewFragment.stateOf(fragment).callSnapshot.replayCache.lastOrNull()
        if (callSnapshot == null || callSnapshot.highlightDisabled) return

        val layoutMargin =
            if (fragment.skipTopOffset) 0f else fragment.topOffset / fragment.lazyScreenConfig.value.screenMetrics().density
        // For example, strokeWidth 10, event (200, 400) and a margin of 32 give (195, 363).
        val point = (Pair(
            (event.x.toFloat() - (fragment.highlightPaint.strokeWidth / 2)).toInt(),
            (event.y.toFloat() - (fragment.highlightPaint.strokeWidth / 2) - layoutMargin).toInt()
        ))

        val coordinates = SurfaceViewHelpers.getDensityCoordinates(
            point.first, point.second, FullviewFragment.stateOf(fragment).screenMetrics().density
        )
        val x = coordinates[0]
        val y = coordinates[1]

        // A null lastHighlightTime marks the first point, which only starts the path, so the
        // lineTo below adds a zero-length segment.
        if (fragment.lastHighlightTime == null) {
            fragment.highlightPath.moveTo(x, y)
        }

        // After a short pause a new stroke starts, after a long one the surface is cleared
        val resetPath = System.currentTimeMillis() - (fragment.lastHighlightTime ?: System.currentTimeMillis()) > 300L
        if (resetPath) {
            fragment.highlightPath.moveTo(x, y)
        }

        // Both gaps measure from the previous event and are 0 for the first point. A 500 ms gap
        // starts a new stroke but keeps the surface, while 4000 ms does both.
        val reset = System.currentTimeMillis() - (fragment.lastHighlightTime ?: System.currentTimeMillis()) > 3000L
        fragment.highlightPath.lineTo(x, y)

        fragment.lastHighlightTime = System.currentTimeMillis()

        fragment.lifecycleScope.launch { highlightTail(fragment) }

        val canvas = fragment.highlightAgentSurfaceView.holder.lockCanvas()
        if (canvas != null) {
            if (reset) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            }
            // The whole accumulated path is redrawn for every event, not just the newest segment.
            canvas.drawPath(fragment.highlightPath, fragment.highlightPaint)
            fragment.highlightAgentSurfaceView.holder.unlockCanvasAndPost(canvas)
        }

    }
}
