/*
 * Holds one participant's WebRTC state for a single tab, using the same Jackson naming and
 * Parcelable support as its parent.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Only tabId is required; id, status and tracksMeta default to null when not given.
 */
@Keep
@Parcelize
data class CoBrowseParticipantWebRTCInstance(@get:JsonProperty("tabId") val tabId: String,
                                             @get:JsonProperty("id") val id: String? = null,
                                             @get:JsonProperty("status") val status: String? = null,
                                             @get:JsonProperty("tracksMeta") val tracksMeta: CoBrowseParticipantWebRTCTracksMeta? = null): Parcelable
