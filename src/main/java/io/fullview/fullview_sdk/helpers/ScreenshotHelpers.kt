package io.fullview.fullview_sdk.helpers

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.ViewGroup
import android.view.Window

import androidx.core.view.children

import io.fullview.fullview_sdk.HostType
import io.fullview.fullview_sdk.R

import java.io.ByteArrayOutputStream

object ScreenshotHelpers {
    private val FORMAT: Bitmap.CompressFormat = Bitmap.CompressFormat.WEBP
    private const val QUALITY = 5

    /**
     * Take a screenshot of the activity
     * and call a callback with a [Bitmap] in parameter
     *
     * @param activity the activity from which take a screenshot
     * @param onSuccess the callback that will receive the screenshot in parameter
     */
    private fun takeScreenshot(activity: Activity, onSuccess: (Bitmap) -> Unit) {
        try {
            val view = activity.window.decorView
            val rootView = view.rootView
            // The first child that is neither a system bar background nor the SDK's own injected
            // view. If none matches, first throws, the catch below logs it, and onSuccess never
            // runs.
            val containerView = (rootView as ViewGroup).children.first {
                it.id != android.R.id.navigationBarBackground &&
                        it.id != android.R.id.statusBarBackground &&
                        it.id != R.id.fullview_fragment_injector
            }
            // A view that has not been measured yet has zero size, and createBitmap rejects zero
            // dimensions, so it is skipped with no callback.
            if (containerView.measuredWidth > 0 && containerView.measuredHeight > 0) {
                containerView.isDrawingCacheEnabled = true
                // ARGB_8888 takes 4 bytes per pixel, so a 1080 x 2400 view needs about 10.4 MB.
                val bitmap = Bitmap.createBitmap(
                    containerView.measuredWidth,
                    containerView.measuredHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                containerView.draw(canvas)
                containerView.isDrawingCacheEnabled = false
                onSuccess(bitmap)
            }
        } catch (ex: Exception) {
            Log.e(this::class.java.simpleName, "Error when saving bitmap", ex)
        }
    }

    /**
     * Take a screenshot of the surface view
     * and call a callback with a [Bitmap] in parameter - this is used for Flutter
     *
     * @param surfaceView the surface view to take a screenshot from
     * @param buffer the buffer to store the screenshot
     * @param onSuccess the callback that will receive the screenshot in parameter
     */
    private fun takeScreenshotFlutter(
            surfaceView: SurfaceView,
            buffer: Bitmap,
            onSuccess: (Bitmap) -> Unit
    ) {
        try {
            // The shared buffer is never written to; PixelCopy fills a mutable copy of the same
            // size instead.
            val bitmap = buffer.copy(Bitmap.Config.ARGB_8888, true)
            // onSuccess is posted to the main looper once the copy succeeds.
            PixelCopy.request(surfaceView, bitmap, { if (it == PixelCopy.SUCCESS) onSuccess(bitmap) }, Handler(Looper.getMainLooper()))
        } catch (ex: Exception) {
            Log.e(this::class.java.simpleName, "Error when saving bitmap for flutter", ex)
        }
    }

    /**
     * Take a screenshot of the host
     * and call a callback with a [Bitmap] in parameter
     *
     * @param hostType the type of host
     * @param activity the activity from which take a screenshot
     * @param surfaceView the surface view to take a screenshot from
     * @param bitmapBuffer the buffer to store the screenshot
     * @param onSuccess the callback that will receive the screenshot in parameter
     */
    fun takeScreenshot(
            hostType: HostType,
            activity: Activity,
            bitmapBuffer: Bitmap,
            surfaceView: SurfaceView?,
            onSuccess: (Bitmap) -> Unit
    ) {
        when (hostType) {
            // With a null surfaceView nothing is captured and onSuccess is not called.
            HostType.FLUTTER -> surfaceView?.let {
                takeScreenshotFlutter(it, bitmapBuffer, onSuccess)
            }

            else -> takeScreenshot(activity, onSuccess)
        }
    }

    /**
     * Take a screenshot of a SurfaceView
     * and call a callback with a [Bitmap] in parameter
     *
     * @param bitmapBuffer the buffer to store the screenshot
     * @param surfaceView the surface view to take a screenshot from
     * @param onSuccess the callback that will receive the screenshot in parameter
     */
    fun takeScreenshotOfSurface(bitmapBuffer: Bitmap, surfaceView: SurfaceView, onSuccess: (Bitmap) -> Unit) {
        try {
            val bitmap = bitmapBuffer.copy(Bitmap.Config.ARGB_8888, true)
            val coords = IntArray(2)
            val (x, y) = coords
            val left = x
            val top = y
            val right = x + surfaceView.width
            val bottom = y + surfaceView.height
            val rect = Rect(left, top, right, bottom)
            // The rect picks the source area, and PixelCopy scales it into the bitmap's size.
            PixelCopy.request(surfaceView, rect, bitmap, { if (it == PixelCopy.SUCCESS) onSuccess(bitmap) }, Handler(Looper.getMainLooper()))
        } catch (ex: Exception) {
            Log.e(this::class.java.simpleName, "Error when saving bitmap", ex)
        }
    }

    /**
     * Take a screenshot of a Window
     * and call a callback with a [Bitmap] in parameter
     *
     * @param bitmapBuffer the buffer to store the screenshot
     * @param window the window to take a screenshot from
     * @param onSuccess the callback that will receive the screenshot in parameter
     */
    fun takeScreenshot(bitmapBuffer: Bitmap, window: Window, onSuccess: (Bitmap) -> Unit) {
        try {
            val bitmap = bitmapBuffer.copy(Bitmap.Config.ARGB_8888, true)
            val coords = IntArray(2)
            val (x, y) = coords
            val left = x
            val top = y
            val right = x + window.decorView.width
            val bottom = y + window.decorView.height
            val rect = Rect(left, top, right, bottom)
            PixelCopy.request(window, rect, bitmap, { if (it == PixelCopy.SUCCESS) onSuccess(bitmap) }, Handler(Looper.getMainLooper()))
        } catch (ex: Exception) {
            Log.e(this::class.java.simpleName, "Error when saving bitmap", ex)
        }
    }

    /**
     * Encode a [Bitmap] to a [String]
     *
     * @param bitmap the bitmap to encode
     * @return the encoded bitmap
     */
    fun getEncodedScreenshot(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // QUALITY is on the 0 to 100 scale, so 5 gives a very small, lossy WebP.
        bitmap.compress(FORMAT, QUALITY, byteArrayOutputStream)
        // Base64.DEFAULT wraps lines at 76 characters, so the returned string contains newlines.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
    }
}
