package io.fullview.fullview_sdk.helpers

import android.util.Log
import android.view.SurfaceView

object SurfaceViewHelpers {

    /**
     * Clear the [SurfaceView]
     * by clearing its buffer three times
     *
     * @param surfaceView the surface view to clear
     */
    fun clear(surfaceView: SurfaceView) {
        // lockCanvas needs a live surface, so nothing is cleared unless the view is laid out,
        // attached and shown.
        if (surfaceView.isLaidOut && surfaceView.isAttachedToWindow && surfaceView.isShown) {
            try {
                // Each pass has its own try, so a failure in one still lets the later passes run.
                val canvas = surfaceView.holder.lockCanvas()
                // Mode.CLEAR sets every pixel to fully transparent instead of painting a colour
                // over it.
                canvas?.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR)
                surfaceView.holder.unlockCanvasAndPost(canvas)
            } catch (ex: Exception) {
                Log.e(this::class.java.simpleName, "Error clearing buffer position 0", ex)
            }
            try {
                val canvas = surfaceView.holder.lockCanvas()
                canvas?.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR)
                surfaceView.holder.unlockCanvasAndPost(canvas)
            } catch (ex: Exception) {
                Log.e(this::class.java.simpleName, "Error clearing buffer position 1", ex)
            }
            try {
                val canvas = surfaceView.holder.lockCanvas()
                canvas?.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR)

                surfaceView.holder.unlockCanvasAndPost(canvas)
            } catch (ex: Exception) {
                Log.e(this::class.java.simpleName, "Error clearing buffer position 2", ex)
            }
        }
    }

    /**
     * Scale the coordinates by the density
     *
     * @param x the x coordinate
     * @param y the y coordinate
     * @param density the density of the device
     * @return the scaled coordinates
     */
    fun getDensityCoordinates(x: Int, y: Int, density: Float): List<Float> {
        // With density 2.5, (10, 20) becomes [25.0, 50.0].
        return listOf(x * density, y * density)
    }
}
