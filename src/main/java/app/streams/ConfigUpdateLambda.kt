/*
 * Writes each config it receives straight onto the SDK, replacing the previous one, so it can
 * serve as a flow collector.
 */
package app.streams

import access.models.OrganisationSDKConfig

import io.fullview.fullview_sdk.ScreenConfig

class ConfigUpdateLambda(private val sdk: ScreenConfig) :
  suspend (OrganisationSDKConfig) -> Unit {

  override suspend fun invoke(config: OrganisationSDKConfig) {
    sdk.sdkConfig = config
  }

}
