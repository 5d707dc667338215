/*
 * Holds content masking settings: a whitelist of delete selectors, on/off flags and selector
 * lists, mapped to JSON by Jackson and parcelable.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * whiteListDeleteSelectors is the only field without a default, so every constructor call must
 * supply it.
 */
@Parcelize
@Keep
data class OrganisationScreenRecordingConfigContentMaskingConfig(
    @get:JsonProperty("whiteListDeleteSelectors") val whiteListDeleteSelectors: List<String>,

    @get:JsonProperty("enabled") val enabled: Boolean? = null,

    @get:JsonProperty("maskAllInputs") val maskAllInputs: Boolean? = null,

    @get:JsonProperty("blockSelectors") val blockSelectors: List<String>? = null,

    @get:JsonProperty("maskSelectors") val maskSelectors: List<String>? = null,
) : Parcelable
