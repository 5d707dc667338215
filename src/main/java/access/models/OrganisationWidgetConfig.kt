/*
 * Carries optional widget settings, isEnabled and supportAddress, both defaulting to null, so an
 * instance can be built with no arguments and any unset value stays null.
 */
package access.models

import android.os.Parcelable

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class OrganisationWidgetConfig(
    @get:JsonProperty("isEnabled")
    val isEnabled : Boolean? = null,
    @get:JsonProperty("supportAddress")
    val supportAddress : String? = null
): Parcelable
