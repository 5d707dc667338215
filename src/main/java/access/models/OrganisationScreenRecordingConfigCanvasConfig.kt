/*
 * Holds canvas recording settings, with each getter mapped to a JSON key by Jackson, as a
 * Parcelable value for Android.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes urlOptions into the parcel too, which works because that type is also
 * Parcelable.
 */
@Parcelize
@Keep
data class OrganisationScreenRecordingConfigCanvasConfig(
    @get:JsonProperty("enabled") val enabled: Boolean? = null,

    @get:JsonProperty("samplingInterval") val samplingInterval: Int? = null,

    @get:JsonProperty("urlOptions") val urlOptions: OrganisationScreenRecordingConfigCanvasConfigURLOptionsConfig? = null,
) : Parcelable
