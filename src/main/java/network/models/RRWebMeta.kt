/*
 * Immutable record of a type code, a timestamp and a nested href with width and height, parcelable
 * via generated code.
 */
package network.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class RRWebMeta(
    val type: Int,
    val data: RRWebData,
    val timestamp: Long
): Parcelable {
    /**
     * Must also be Parcelable, since Parcelize writes every property of the outer class into the
     * parcel.
     */
    @Parcelize
    @Keep
    data class RRWebData(
        val href: String,
        val width: Int,
        val height: Int
    ): Parcelable
}
