/*
 * Pairs a nullable enabled flag with a nullable integer interval, bound to the JSON keys enabled
 * and interval and parcelable.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class OrganisationScreenRecordingConfigAdditionalFullSnapshotsConfig(
    @get:JsonProperty("enabled")
    val enabled: Boolean? = null,
    @get:JsonProperty("interval")
    val interval: Int? = null,
) : Parcelable
