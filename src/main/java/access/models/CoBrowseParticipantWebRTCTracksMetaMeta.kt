package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * @param state WebRTC track state
 * @param blocked details of a blocked track
 * @param off details of a track that is off
 */
@Keep
@Parcelize
data class CoBrowseParticipantWebRTCTracksMetaMeta(
    @get:JsonProperty("state")
    val state: String,
    @get:JsonProperty("blocked")
    val blocked: CoBrowseParticipantWebRTCTracksMetaMetaMetaBlocked? = null,
    @get:JsonProperty("off")
    val off: CoBrowseParticipantWebRTCTracksMetaMetaMetaOff? = null
) : Parcelable
