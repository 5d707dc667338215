/*
 * Turns call client callbacks into changes to BackgroundCallService's snapshot. Each callback
 * copies the current snapshot with the changed fields, and errors go straight to every listener.
 */
package overlay

import app.streams.MediaFlags
import co.daily.CallClientListener
import co.daily.model.CallState
import co.daily.model.Participant
import io.fullview.fullview_sdk.services.BackgroundCallService

/**
 * Passes the call client's events on to the service's snapshot and listeners.
 */
internal class CallEventListener(private val service: BackgroundCallService) : CallClientListener {
    override fun onCallStateUpdated(state: CallState) {
        service.updateState { it.copy(state = state) }
    }

    override fun onInputsUpdated(camera: Boolean, microphone: Boolean, screenVideo: Boolean) {
        val flags = MediaFlags(camera, microphone, screenVideo)
        // The same flags count as both inputs and publishing, so screenSharing follows
        // screenVideo.
        service.updateState { it.copy(inputs = flags, publishing = flags) }
    }

    override fun onParticipantUpdated(participant: Participant) {
        // Every participant change rebuilds the snapshot; only the local participant is also
        // applied to the service.
        service.refreshState()
        if (participant.info.isLocal) {
            service.applyLocalParticipant(participant)
        }
    }

    override fun onError(message: String) {
        service.listeners.forEach { it.onError(message) }
    }
}
