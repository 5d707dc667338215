/*
 * Refreshes the SDK immediately and then every 15 seconds until the calling coroutine is
 * cancelled.
 */
package app.streams

import io.fullview.fullview_sdk.ScreenConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class PeriodicRefreshLambda(private val sdk: ScreenConfig) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    flow<Unit> {
      // collectLatest below cancels a refresh that is still running when the next tick arrives.
      TickerFlowLambda(Duration.ZERO, 15.seconds)(this)
    }
      .collectLatest(RetryRefreshLambda(sdk))
  }

}
