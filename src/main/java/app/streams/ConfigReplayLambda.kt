/*
 * Copies the newest cached value of the SDK's config flow into sdkConfig; an empty replay cache
 * leaves it unchanged.
 */
package app.streams

import io.fullview.fullview_sdk.ScreenConfig

import kotlinx.coroutines.CoroutineScope

class ConfigReplayLambda(private val sdk: ScreenConfig) :
  suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    sdk.sdkConfigFlow.replayCache.lastOrNull()
      ?.let { sdk.sdkConfig = it }
  }

}
