/*
 * Holds an optional list of customer strings under customersWhiteList. The default null is a
 * different value from an empty list.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class OrganisationLogConfig(
        @get:JsonProperty("customersWhiteList")
        val customersWhiteList: List<String>? = null,
): Parcelable
