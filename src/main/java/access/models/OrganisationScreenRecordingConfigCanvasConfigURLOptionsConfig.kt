/*
 * Holds a type and quality for canvas URL output, mapped to JSON keys of the same names and
 * parcelable.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class OrganisationScreenRecordingConfigCanvasConfigURLOptionsConfig(
    @get:JsonProperty("type") val type: String? = null,

    @get:JsonProperty("quality") val quality: Double? = null,
) : Parcelable
