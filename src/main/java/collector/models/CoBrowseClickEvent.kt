/*
 * Holds two Int values that Jackson writes under the keys "x" and "y" and that Android can pass in
 * a Parcel.
 */
package collector.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class CoBrowseClickEvent(
    @get:JsonProperty(value = "x") val x: Int,
    @get:JsonProperty(value = "y") val y: Int
): Parcelable
