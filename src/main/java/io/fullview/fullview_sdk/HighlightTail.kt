package io.fullview.fullview_sdk

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay

/**
 * Clears the agent's highlight once 3 seconds pass with no newer point.
 */
internal suspend fun highlightTail(fragment: FullviewFragment) {
    val drawnAt = fragment.lastHighlightTime
    delay(3000L)
    if (fragment.lastHighlightTime == drawnAt) {
        HighlightClearCoroutine(fragment, fragment.lifecycleScope).clear()
    }
}
