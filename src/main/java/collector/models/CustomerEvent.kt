/*
 * Models one recorded event as an immutable value whose getters Jackson writes under the fixed
 * JSON keys, while Parcelize lets Android pass it in a Parcel.
 */
package collector.models

import android.os.Parcelable

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CustomerEvent(
    @get:JsonProperty("type") val type: EventType,
    @get:JsonProperty("payload") val payload: String,
    @get:JsonProperty("timestamp") val timestamp: Long,
    @get:JsonProperty("content") val content: String? = null,
    @get:JsonProperty("canStartSession") val canStartSession: Boolean? = null,
    @get:JsonProperty("canExtendSession") val canExtendSession: Boolean? = null,
    @get:JsonProperty("canSwitchTab") val canSwitchTab: Boolean? = null,
) : Parcelable
