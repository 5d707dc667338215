/*
 * Forwards one user, together with the participant fixed at construction, to the co-browse
 * service's updateParticipant; it acts as the collector for ParticipantFlowLambda.
 */
package app.streams

import access.models.CoBrowseUpdateParticipant

import io.fullview.fullview_sdk.ScreenConfig
import io.fullview.fullview_sdk.data.User

class ParticipantUpdateLambda(private val sdk: ScreenConfig, private val participant: CoBrowseUpdateParticipant) :
  suspend (User) -> Unit {

  override suspend fun invoke(user: User) {
    sdk.coBrowseService.updateParticipant(participant, user)
  }

}
