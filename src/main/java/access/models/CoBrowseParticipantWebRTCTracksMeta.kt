package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * @param audio metadata of the audio track
 * @param video metadata of the video track
 * @param screen metadata of the screen track
 */
@Keep
@Parcelize
data class CoBrowseParticipantWebRTCTracksMeta(
    @get:JsonProperty("audio")
    val audio: CoBrowseParticipantWebRTCTracksMetaMeta? = null,
    @get:JsonProperty("video")
    val video: CoBrowseParticipantWebRTCTracksMetaMeta? = null,
    @get:JsonProperty("screen")
    val screen: CoBrowseParticipantWebRTCTracksMetaMeta? = null
) : Parcelable
