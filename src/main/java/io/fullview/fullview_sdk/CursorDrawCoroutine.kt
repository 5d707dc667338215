/*
 * Draws the cursor bitmap at the position from one CoBrowseCursorEvent onto the fragment's cursor
 * SurfaceView, wiping the previous frame first. draw() returns without drawing if the fragment is
 * detached, the hub layout is not DEFAULT, or IDLE does not report the latest session state as
 * active.
 */
package io.fullview.fullview_sdk

import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log
import collector.models.CoBrowseCursorEvent
import io.fullview.fullview_sdk.helpers.SurfaceViewHelpers

internal class CursorDrawCoroutine(
    private val event: CoBrowseCursorEvent,
    private val fragment: FullviewFragment
) {
    suspend fun draw() {
        if (
            fragment.isDetached ||
            FullviewFragment.stateOf(fragment).hubLayout.replayCache.lastOrNull() != HubLayout.DEFAULT ||
            !FullviewSessionState.IDLE.isActive(FullviewFragment.stateOf(fragment).sessionState.replayCache.lastOrNull())
        ) return
        val cursor = fragment.cursorBitmap

        try {
            // topOffset is divided by density unless skipTopOffset is set. For example, topOffset
            // 96 at density 3 gives 32, which is subtracted from event.y before the density
            // conversion.
            val layoutMargin =
                if (fragment.skipTopOffset) 0f else fragment.topOffset / fragment.lazyScreenConfig.value.screenMetrics().density
            val canvas = fragment.cursorAgentSurfaceView.holder.lockCanvas()
            if (canvas != null) {
                // CLEAR makes the whole surface transparent, so only the newest cursor position
                // stays visible.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                val coordinates =
                    SurfaceViewHelpers.getDensityCoordinates(
                        event.x,
                        event.y - layoutMargin.toInt(),
                        fragment.lazyScreenConfig.value.screenMetrics().density
                    )

                // The first two entries returned by getDensityCoordinates are used as the bitmap's
                // top-left corner.
                val x = coordinates[0]
                val y = coordinates[1]
                canvas.drawBitmap(cursor, x, y, fragment.cursorPaint)

                fragment.cursorAgentSurfaceView.holder.unlockCanvasAndPost(canvas)
            }
        } catch (e: Exception) {
            // Drawing errors are logged under the bitmap's class name and are not rethrown to the
            // caller.
            Log.e(cursor.javaClass.simpleName, "Error when drawing cursor", e)
        }
    }
}
