/*
 * Holds a customer registration payload that Jackson turns into JSON and that Android components
 * can pass to each other as a Parcelable.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Each getter's JsonProperty fixes its JSON key to the property name. The first eight fields are
 * required and the last six default to null. Parcelize generates the parcel code, so both nested
 * data types must also be parcelable.
 */
@Parcelize
@Keep
@StabilityInferred(parameters = 0)
data class RegisterCustomer(
    @get:JsonProperty("organisationId") val organisationId: String,
    @get:JsonProperty("deviceId") val deviceId: String,
    @get:JsonProperty("tabId") val tabId: String,
    @get:JsonProperty("externalData") val externalData: RegisterCustomerCustomerExternalData,
    @get:JsonProperty("domain") val domain: String,
    @get:JsonProperty("userAgent") val userAgent: String,
    @get:JsonProperty("tabOpenAt") val tabOpenAt: Long,
    @get:JsonProperty("tabCurrentUrl") val tabCurrentUrl: String,
    @get:JsonProperty("sdkPlatform") val sdkPlatform: String? = null,
    @get:JsonProperty("sdkVersion") val sdkVersion: String? = null,
    @get:JsonProperty("isAnonymous") val isAnonymous: Boolean? = null,
    @get:JsonProperty("agentReferenceId") val agentReferenceId: String? = null,
    @get:JsonProperty("organisationInvitationCode") val organisationInvitationCode: String? = null,
    @get:JsonProperty("deviceInfo") val deviceInfo: RegisterCustomerArgsDeviceInfoData? = null
) : Parcelable
