/*
 * Groups two optional lists of key-status entries, one under sdkEnvs and one under sdkRoles, each
 * defaulting to null when omitted.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes each list element by element, so the entry type must itself be Parcelable, as
 * the key-status class is.
 */
@Parcelize
@Keep
data class OrganisationCustomerExternalDataConfig(
    @get:JsonProperty("sdkEnvs")
    val sdkEnvs: List<OrganisationCustomerExternalDataConfigCustomerExternalDataKeyStatus>? = null,
    @get:JsonProperty("sdkRoles")
    val sdkRoles: List<OrganisationCustomerExternalDataConfigCustomerExternalDataKeyStatus>? = null,
): Parcelable
