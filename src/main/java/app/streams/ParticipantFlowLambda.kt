/*
 * Sends a participant update to the co-browse service for every non-null user that its events flow
 * emits.
 */
package app.streams

import access.models.CoBrowseUpdateParticipant

import io.fullview.fullview_sdk.ScreenConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

class ParticipantFlowLambda(private val sdk: ScreenConfig, private val participant: CoBrowseUpdateParticipant) :
  suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // collectLatest cancels an update still in progress when a newer user arrives; this call
    // suspends until the flow ends or the caller is cancelled.
    sdk.coBrowseService
      .events.filterNotNull()
      .collectLatest(ParticipantUpdateLambda(sdk, participant))
  }

}
