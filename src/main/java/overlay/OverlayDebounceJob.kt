/*
 * Waits until the last touch time has been unchanged for three seconds, then passes it to
 * debouncedUpdate with the given scope.
 */
package overlay

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlin.time.Duration.Companion.seconds

internal class OverlayDebounceJob(private val overlay: HighlightOverlay) {
    @OptIn(FlowPreview::class)
    suspend fun run(scope: CoroutineScope) = overlay
        .lastTouchTimeState
        .debounce(3.seconds)
        .collectLatest(debouncedUpdate(overlay, scope))
}
