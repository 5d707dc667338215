/*
 * Clears the highlight drawing, under the same attached, DEFAULT layout and IDLE session guard as
 * the draw classes. It resets the fragment's shared highlight path and wipes the highlight
 * SurfaceView only while that view is attached and visible.
 */
package io.fullview.fullview_sdk

import android.util.Log
import android.view.View
import io.fullview.fullview_sdk.helpers.SurfaceViewHelpers
import kotlinx.coroutines.CoroutineScope

internal class HighlightClearCoroutine(
    private val fragment: FullviewFragment,
    private val scope: CoroutineScope
) {
    suspend fun clear() {
        if (
            fragment.isDetached ||
            FullviewFragment.stateOf(fragment).hubLayout.replayCache.lastOrNull() != HubLayout.DEFAULT ||
            !FullviewSessionState.IDLE.isActive(FullviewFragment.stateOf(fragment).sessionState.replayCache.lastOrNull())
        ) return

        // The path is reset before the surface check, so the next HighlightDrawCoroutine stroke
        // starts empty even if the surface is hidden.
        fragment.highlightPath.reset()

        try {
            if (
                fragment.highlightAgentSurfaceView.isAttachedToWindow
                && fragment.highlightAgentSurfaceView.visibility == View.VISIBLE
            ) {
                SurfaceViewHelpers.clear(fragment.highlightAgentSurfaceView)
            }
        } catch (e: Exception) {
            Log.e(scope::class.java.simpleName, "Error when clearing highlight surface", e)
        }
    }
}
