// Stand-in for the co.daily call client's models (see co.daily.CallClient): only what the project reads.
package co.daily.model

import java.util.UUID

@Suppress("EnumEntryName")
enum class CallState { initialized, joining, joined, leaving, left }

data class ParticipantId(val uuid: UUID)

data class ParticipantInfo(val isLocal: Boolean)

data class VideoTrack(val id: String)

data class MediaInfo(val enabled: Boolean, val track: VideoTrack?)

data class ParticipantMedia(val camera: MediaInfo?, val microphone: MediaInfo?, val screenVideo: MediaInfo?)

data class Participant(val id: ParticipantId, val info: ParticipantInfo, val media: ParticipantMedia?)

data class MediaDeviceInfo(val deviceId: String, val label: String)

data class AvailableDevices(
    val camera: List<MediaDeviceInfo>,
    val microphone: List<MediaDeviceInfo>,
    val speaker: List<MediaDeviceInfo>,
    val audio: List<MediaDeviceInfo>,
)
