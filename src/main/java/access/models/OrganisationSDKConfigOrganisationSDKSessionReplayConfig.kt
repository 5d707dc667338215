/*
 * Carries one nullable session replay flag, bound by Jackson to the JSON key isEnabled and passed
 * between Android components as a Parcelable.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class OrganisationSDKConfigOrganisationSDKSessionReplayConfig(
    @get:JsonProperty("isEnabled")
    val isEnabled: Boolean? = null,
) : Parcelable
