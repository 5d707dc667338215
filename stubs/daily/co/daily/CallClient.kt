// Stand-in for the co.daily call client, which no registry serves here. A WebRTC call service is not
// rebuilt: this plain class only keeps the call state, the media flags and the local participant,
// honours join, screen share, leave and release, and tells its listeners of each change. No media flows.
package co.daily

import android.content.Context
import co.daily.model.CallState
import co.daily.model.MediaInfo
import co.daily.model.Participant
import co.daily.model.ParticipantId
import co.daily.model.ParticipantInfo
import co.daily.model.ParticipantMedia
import co.daily.model.VideoTrack
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class CallClient(@Suppress("UNUSED_PARAMETER") context: Context) {
    private val listeners = CopyOnWriteArrayList<CallClientListener>()
    private var state = CallState.initialized
    private var url: String? = null
    private var local = Participant(ParticipantId(UUID.randomUUID()), ParticipantInfo(true), null)

    /** The address of the call joined last, null before any join. */
    fun url(): String? = url

    fun callState(): CallState = state

    fun addListener(listener: CallClientListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: CallClientListener) {
        listeners.remove(listener)
    }

    /** Lets the client go: a call still joined is left, and no listener hears of it any more. */
    fun release() {
        leave()
        listeners.clear()
    }

    fun participants(): AllParticipants = AllParticipants(local)

    fun join(url: String, camera: Boolean, microphone: Boolean) {
        this.url = url
        setState(CallState.joining)
        setState(CallState.joined)
        setMedia(camera, microphone, false)
    }

    fun startScreenShare() {
        if (state != CallState.joined) return
        val media = local.media
        setMedia(media?.camera?.track != null, media?.microphone?.enabled == true, true)
    }

    fun leave() {
        if (state != CallState.joining && state != CallState.joined) return
        setState(CallState.leaving)
        setMedia(false, false, false)
        setState(CallState.left)
    }

    private fun setState(newState: CallState) {
        state = newState
        listeners.forEach { it.onCallStateUpdated(newState) }
    }

    private fun setMedia(camera: Boolean, microphone: Boolean, screen: Boolean) {
        local = local.copy(
            media = ParticipantMedia(
                MediaInfo(camera, if (camera) VideoTrack("camera-${local.id.uuid}") else null),
                MediaInfo(microphone, null),
                MediaInfo(screen, if (screen) VideoTrack("screen-${local.id.uuid}") else null),
            )
        )
        listeners.forEach {
            it.onInputsUpdated(camera, microphone, screen)
            it.onParticipantUpdated(local)
        }
    }
}

class AllParticipants(val local: Participant) {
    val all: Map<ParticipantId, Participant> get() = mapOf(local.id to local)
}

/** What the client tells its listeners; every method does nothing unless overridden. */
interface CallClientListener {
    fun onCallStateUpdated(state: CallState) {}
    fun onInputsUpdated(camera: Boolean, microphone: Boolean, screenVideo: Boolean) {}
    fun onParticipantUpdated(participant: Participant) {}
    fun onError(message: String) {}
}
