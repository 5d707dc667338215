/*
 * Keeps a highlight overlay on screen during a screen share and feeds it highlight events from the
 * event hub. The overlay exists only below Android 12 (API S) and only when the app may draw over
 * other apps. onCreate attaches it and onDestroy detaches it. Each call state update either stops
 * the service or renews the highlight subscription, so the service lives only while the call is
 * joined and sharing is on.
 */
package io.fullview.fullview_sdk.services

import android.os.Build
import android.provider.Settings
import android.util.Log
import app.streams.CallSnapshot
import co.daily.model.CallState
import com.microsoft.signalr.Subscription
import collector.models.CoBrowseHighlightEvent
import io.fullview.fullview_sdk.KoinApp
import overlay.HighlightOverlay
import remote.EventHub

class ScreenShareService : ForegroundService(
    "channel_screenshare",
    "Active screen share"
) {
    private val eventHub: EventHub = KoinApp.hub

    private lateinit var drawView: HighlightOverlay

    private var highlightSubscription: Subscription? = null

    override fun onCreate() {
        super.onCreate()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (Settings.canDrawOverlays(applicationContext)) {
                drawView = HighlightOverlay(applicationContext)
                try {
                    // A null window token means the view is not attached yet, which keeps the same
                    // view from being added twice.
                    if (drawView.overlayView?.windowToken == null) {
                        drawView.windowManager?.addView(drawView.overlayView, drawView.layoutParams)
                    }
                } catch (e: Exception) {
                    Log.e(HighlightOverlay::class.java.simpleName, "Error when opening window", e)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing first stops highlight events before the overlay is removed below.
        highlightSubscription?.unsubscribe()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (Settings.canDrawOverlays(applicationContext)) {
                try {
                    if (drawView.overlayView != null) {
                        drawView.windowManager?.removeView(drawView.overlayView)
                        // Nulling the view and params makes a repeated removal skip the removeView
                        // call through the null check above.
                        drawView.overlayView = null
                        drawView.layoutParams = null
                    }
                } catch (e: Exception) {
                    Log.e(HighlightOverlay::class.java.simpleName, "Error when removing overlay", e)
                }
            }
        }
    }

    override fun onStateChanged(newState: CallSnapshot) {
        when {
            // Example: a snapshot with state joined but screenSharing false takes the second
            // branch and stops the service; only joined plus sharing reaches the subscription.
            newState.state != CallState.joined -> stopSelf()
            !newState.screenSharing -> stopSelf()
            else -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    if (Settings.canDrawOverlays(applicationContext)) {
                        // Each update replaces the handler, so one event is handled once.
                        highlightSubscription?.unsubscribe()
                        // Events named "highlight" are parsed as CoBrowseHighlightEvent and handed
                        // to onHighlight.
                        highlightSubscription = eventHub.connection().on("highlight", { e -> this.onHighlight(e)}, CoBrowseHighlightEvent::class.java)
                    }
                }
            }
        }
    }

    private fun onHighlight(e: CoBrowseHighlightEvent)
    {
        // The loop retries compareAndSet with a fresh read until it succeeds, so the flow ends up
        // holding e even if another writer changed it between the read and the swap.
        var oldValue = drawView.touchRegionFlow.value
        while(!drawView.touchRegionFlow.compareAndSet(oldValue, e)) {
            oldValue = drawView.touchRegionFlow.value
        }
    }
}
