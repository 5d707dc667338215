package io.fullview.example

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * Stand-in for a surface on a real display, which Robolectric has none of: it hands out a canvas
 * over a bitmap of the given size and counts the frames posted.
 */
class RecordingSurfaceView(context: Context, width: Int, height: Int) : SurfaceView(context) {
    val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    var frames = 0

    private val recording = object : SurfaceHolder by super.getHolder() {
        override fun lockCanvas() = Canvas(bitmap)

        override fun unlockCanvasAndPost(canvas: Canvas) {
            frames++
        }
    }

    override fun getHolder(): SurfaceHolder = recording
}
