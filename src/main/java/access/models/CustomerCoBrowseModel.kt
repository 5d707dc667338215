/*
 * Pairs a required source event with optional co-browse details, mapped to JSON keys for Jackson
 * and made Parcelable for Android.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Only sourceEvent lacks a default, so every construction must supply it; the others stay null
 * when absent.
 */
@Keep
@Parcelize
data class CustomerCoBrowseModel(
    /**
     * The source event associated with this model
     */
    @get:JsonProperty(value="sourceEvent") val sourceEvent: CustomerTabStateSourceEvent,
    @get:JsonProperty(value="invitation") val invitation: CoBrowseInvitationModel? = null,
    @get:JsonProperty(value="mirror") val mirror: CoBrowseMirrorModel? = null,
    @get:JsonProperty(value="ongoingCoBrowseId") val ongoingCoBrowseId: String? = null,
    @get:JsonProperty(value="participants") val participants: List<CoBrowseParticipant>? = null
): Parcelable
