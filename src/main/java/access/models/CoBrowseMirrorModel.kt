/*
 * Parcelable record of a co-browse id, agent name and id, and webRTCURL, under matching Jackson
 * keys.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import java.time.OffsetDateTime
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CoBrowseMirrorModel(
    @get:JsonProperty("coBrowseId")
    val coBrowseId: String,
    @get:JsonProperty("agentName")
    val agentName: String,
    @get:JsonProperty("agentId")
    val agentId: String,
    @get:JsonProperty("webRTCURL")
    val webRTCURL: String,
    @get:JsonProperty("dateAccepted")
    val dateAccepted: OffsetDateTime? = null) : Parcelable
