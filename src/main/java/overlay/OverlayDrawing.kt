package overlay

import android.graphics.Color
import android.graphics.PorterDuff
import android.util.DisplayMetrics
import io.fullview.fullview_sdk.helpers.SurfaceViewHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull

/**
 * Draws each highlight point of the overlay into its path and surface, scaled by these metrics'
 * density, and stamps the time of the touch so the debounce clears it later.
 */
internal suspend fun DisplayMetrics.drawTouchRegions(overlay: HighlightOverlay) {
    overlay.touchRegionState.filterNotNull().collect { region ->
        overlay.lastTouchTimeFlow.value = System.currentTimeMillis()
        val (x, y) = SurfaceViewHelpers.getDensityCoordinates(region.x, region.y, density)
        if (overlay.path.isEmpty) overlay.path.moveTo(x, y) else overlay.path.lineTo(x, y)
        val canvas = overlay.surface.holder.lockCanvas() ?: return@collect
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawPath(overlay.path, overlay.paint)
        overlay.surface.holder.unlockCanvasAndPost(canvas)
    }
}

/**
 * Runs once touches have stopped for the debounce time: forgets the drawn path and wipes the
 * surface.
 */
internal fun debouncedUpdate(overlay: HighlightOverlay, scope: CoroutineScope): suspend (Long) -> Unit = {
    overlay.path.reset()
    SurfaceViewHelpers.clear(overlay.surface)
}
