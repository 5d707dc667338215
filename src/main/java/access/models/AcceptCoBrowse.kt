/*
 * Wraps one co-browse id as a Parcelable that Jackson writes under key coBrowseId.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AcceptCoBrowse(
    @get:JsonProperty("coBrowseId")
    val coBrowseId: String
) : Parcelable
