/*
 * Pairs an optional key with an optional isEnabled flag. Both are nullable, so an omitted flag
 * stays null rather than becoming false.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class OrganisationCustomerExternalDataConfigCustomerExternalDataKeyStatus(
    @get:JsonProperty("key")
    val key: String? = null,
    @get:JsonProperty("isEnabled")
    val isEnabled: Boolean? = null,
): Parcelable
