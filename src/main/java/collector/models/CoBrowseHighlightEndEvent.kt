/*
 * Has the same single-String shape as CoBrowseHighlightClearEvent but is a separate type, so the
 * two cannot be mixed up.
 */
package collector.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Data class equality compares only i, so two instances holding equal strings are equal.
 */
@Parcelize
@Keep
data class CoBrowseHighlightEndEvent(
    @get:JsonProperty(value = "i") val i: String
): Parcelable
