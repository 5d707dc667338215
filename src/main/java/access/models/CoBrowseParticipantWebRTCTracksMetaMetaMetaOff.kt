/*
 * Holds three optional on/off flags for a track, written under these JSON keys and passable
 * between Android components as a Parcelable.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Each flag defaults to null, so an unset flag stays distinct from false.
 */
@Parcelize
@Keep
data class CoBrowseParticipantWebRTCTracksMetaMetaMetaOff(
    @get:JsonProperty("byUser")
    val byUser: Boolean? = null,
    @get:JsonProperty("byRemoteRequest")
    val byRemoteRequest: Boolean? = null,
    @get:JsonProperty("byBandwidth")
    val byBandwidth: Boolean? = null
) : Parcelable
