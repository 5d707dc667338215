/*
 * Wraps one required coBrowseId string. Its getter writes it to JSON under that key, and Parcelize
 * generates its Parcelable code.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class DeclineCoBrowse(
        @get:JsonProperty("coBrowseId")
        val coBrowseId: String,
): Parcelable
