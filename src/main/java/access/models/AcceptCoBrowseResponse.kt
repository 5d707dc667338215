/*
 * Parcelable holder of one Boolean; @Keep stops code shrinking from removing or renaming it.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AcceptCoBrowseResponse(
    @get:JsonProperty("needsCoBrowseWindow")
    val needsCoBrowseWindow: Boolean
) : Parcelable
