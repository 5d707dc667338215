package app.streams

import co.daily.model.AvailableDevices
import co.daily.model.CallState
import co.daily.model.Participant
import co.daily.model.ParticipantId
import co.daily.model.VideoTrack

/**
 * One picture of the call, replaced whole on every change. The screen is shared while the call
 * publishes the screen track.
 */
data class CallSnapshot(
    val state: CallState,
    val inputs: MediaFlags,
    val publishing: MediaFlags,
    val cameraTrack: VideoTrack?,
    val participants: Map<ParticipantId, Participant>,
    val availableDevices: AvailableDevices,
    val activeSpeaker: Participant?,
    val highlightDisabled: Boolean,
) {
    val screenSharing: Boolean get() = publishing.screenVideo
}
