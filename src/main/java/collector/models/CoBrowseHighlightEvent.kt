/*
 * Has the same five fields, types, keys and null defaults as CoBrowseCursorEvent, yet is a
 * distinct type, so the two are not interchangeable.
 */
package collector.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Callers can build it with only i, x and y, leaving w and h null; copy() can set them later.
 */
@Parcelize
@Keep
data class CoBrowseHighlightEvent(
    @get:JsonProperty(value = "i") val i: String,
    @get:JsonProperty(value = "x") val x: Int,
    @get:JsonProperty(value = "y") val y: Int,
    @get:JsonProperty(value = "w") val w: Int? = null,
    @get:JsonProperty(value = "h") val h: Int? = null
): Parcelable
