/*
 * Carries participant fields (audio, video, screen-share and highlight toggles, WebRTC id and
 * status, and nested track metadata), each serialized under the JSON key set on its getter and
 * parcelable through the generated Parcelable code.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class CoBrowseUpdateParticipant(
    @get:JsonProperty("audioEnabled")
    val audioEnabled: Boolean? = null,
    @get:JsonProperty("videoEnabled")
    val videoEnabled: Boolean? = null,
    @get:JsonProperty("screenShareEnabled")
    val screenShareEnabled: Boolean? = null,
    @get:JsonProperty("highlightEnabled")
    val highlightEnabled: Boolean? = null,
    @get:JsonProperty("webRTCId")
    val webRTCId: String? = null,
    @get:JsonProperty("webRTCStatus")
    val webRTCStatus: String? = null,
    @get:JsonProperty("webRTCTracksMeta")
    val webRTCTracksMeta: CoBrowseParticipantWebRTCTracksMeta? = null
) : Parcelable
