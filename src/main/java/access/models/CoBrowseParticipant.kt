/*
 * Describes one co-browse session participant as an immutable value that Jackson reads and writes
 * under the JSON names set on each getter, and that can be passed between Android components as a
 * Parcelable. Its list of per-tab WebRTC instances repeats, per tab, the optional id, status and
 * tracks metadata that the participant also holds at top level.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Nothing here makes isHost, isAgent and isCustomer exclusive, so more than one may be true; the
 * last three properties default to null.
 */
@Keep
@Parcelize
data class CoBrowseParticipant(@get:JsonProperty("id") val id: String,
                               @get:JsonProperty("name") val name: String,
                               @get:JsonProperty("isHost") val isHost: Boolean,
                               @get:JsonProperty("isAgent") val isAgent: Boolean,
                               @get:JsonProperty("isCustomer") val isCustomer: Boolean,
                               @get:JsonProperty("audioEnabled") val audioEnabled: Boolean,
                               @get:JsonProperty("videoEnabled") val videoEnabled: Boolean,
                               @get:JsonProperty("screenShareEnabled") val screenShareEnabled: Boolean,
                               @get:JsonProperty("highlightEnabled") val highlightEnabled: Boolean,
                               @get:JsonProperty("colorIndex") val colorIndex: Int,
                               @get:JsonProperty("webRTCs") val webRTCs: List<CoBrowseParticipantWebRTCInstance>,
                               @get:JsonProperty("webRTCId") val webRTCId: String? = null,
                               @get:JsonProperty("webRTCStatus") val webRTCStatus: String? = null,
                               @get:JsonProperty("webRTCTracksMeta") val webRTCTracksMeta: CoBrowseParticipantWebRTCTracksMeta? = null): Parcelable
