/*
 * Wraps a single String that Jackson writes under the key "i". Instances can also travel in a
 * Parcel.
 */
package collector.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class CoBrowseHighlightClearEvent(
    @get:JsonProperty(value = "i") val i: String
): Parcelable
