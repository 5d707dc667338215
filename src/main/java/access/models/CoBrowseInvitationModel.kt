/*
 * Parcelable record of a co-browse id and agent details, each Jackson key matching its property
 * name.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CoBrowseInvitationModel(
    @get:JsonProperty("coBrowseId")
    val coBrowseId: String,
    @get:JsonProperty("agentName")
    val agentName: String,
    @get:JsonProperty("agentId")
    val agentId: String,
    @get:JsonProperty("agentProfilePictureURL")
    val agentProfilePictureURL: String? = null) : Parcelable
