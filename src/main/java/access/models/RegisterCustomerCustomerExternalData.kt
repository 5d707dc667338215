/*
 * Carries a customer's external identity and optional profile for registration, serialized by
 * Jackson under the annotated keys and parcelable.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Only externalId lacks a default, so callers must supply it; omitted roles and customData stay
 * null, not empty.
 */
@StabilityInferred(parameters = 0)
@Parcelize
@Keep
data class RegisterCustomerCustomerExternalData(
    @get:JsonProperty("externalId") val externalId: String,
    @get:JsonProperty("oldExternalId") val oldExternalId: String? = null,
    @get:JsonProperty("name") val name: String? = null,
    @get:JsonProperty("email") val email: String? = null,
    @get:JsonProperty("roles") val roles: List<String>? = null,
    @get:JsonProperty("env") val env: String? = null,
    @get:JsonProperty("customData") val customData: Map<String, String>? = null
) : Parcelable
