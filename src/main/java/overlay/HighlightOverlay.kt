/*
 * Builds a full-screen overlay window, not touchable or focusable, whose inflated layout holds a
 * transparent SurfaceView for drawing highlight strokes with the shared paint and path. Callers
 * publish the current touch region and the last touch time through two state flows. During
 * construction it starts two coroutines on the Default dispatcher: one draws touch regions from
 * the system display metrics, and the other runs OverlayDebounceJob over the last-touch-time flow.
 */
package overlay

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import io.fullview.fullview_sdk.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class HighlightOverlay(context: Context) {
    val touchRegionFlow = MutableStateFlow<TouchRegion?>(null)
    val touchRegionState = touchRegionFlow.asStateFlow()

    /**
     * Starts at the construction time, so the debounce timer runs even before any touch is
     * recorded.
     */
    val lastTouchTimeFlow = MutableStateFlow(System.currentTimeMillis())
    val lastTouchTimeState = lastTouchTimeFlow.asStateFlow()

    val paint = Paint()
    var layoutParams: WindowManager.LayoutParams? = WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    )
    private var lastTouchMillis: Long? = null
    var overlayView: View?

    lateinit var surface: SurfaceView

    val windowManager: WindowManager?

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Window alpha is set only on API 31 (S) and above; older versions keep the default.
            layoutParams!!.alpha = 0.8f
        }

        overlayView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_draw_view, null)
        surface = overlayView!!.findViewById(R.id.surface)
        // Puts the surface above its host window so the strokes draw over the app content.
        surface.setZOrderOnTop(true);
        // A transparent surface format lets everything except the drawn strokes show through.
        surface.holder.setFormat(PixelFormat.TRANSPARENT)
        layoutParams!!.gravity = Gravity.START or Gravity.TOP
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        paint.isAntiAlias = true
        paint.isDither = true
        paint.color = context.resources.getColor(R.color.highlighter)
        // Must follow the colour assignment, because setting the colour also replaces the alpha;
        // 64 of 255 is roughly 25% opacity.
        paint.alpha = 64
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = 20f
        val metrics = Resources.getSystem().displayMetrics
        // Uses the system display metrics rather than the context's, so coordinates are in
        // whole-screen units.
        CoroutineScope(Dispatchers.Default).launch {
            metrics.drawTouchRegions(overlay = this@HighlightOverlay)
        }

        CoroutineScope(Dispatchers.Default).launch {
            OverlayDebounceJob(this@HighlightOverlay).run(this)
        }
    }

    val path = Path()
}
