/*
 * Ignores the tick value and calls sdk.refresh once per invocation.
 */
package app.streams

import io.fullview.fullview_sdk.ScreenConfig

class RetryRefreshLambda(private val sdk: ScreenConfig) : suspend (Unit) -> Unit {

  override suspend fun invoke(tick: Unit) {
    sdk.refresh()
  }

}
