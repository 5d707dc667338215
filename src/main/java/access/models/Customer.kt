/*
 * Holds one customer record as an immutable value that Jackson can write to JSON and that can pass
 * between Android components as a Parcelable. Every property is nullable and defaults to null, so
 * a record can be built from any subset of fields, and the call, meeting and timestamp fields are
 * stored as given, with no checks tying them together.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Customer(
    @get:JsonProperty("id")
    val id: String? = null,
    @get:JsonProperty("externalId")
    val externalId: String? = null,
    @get:JsonProperty("name")
    val name: String? = null,
    @get:JsonProperty("email")
    val email: String? = null,
    @get:JsonProperty("organisationId")
    val organisationId: String? = null,
    @get:JsonProperty("dateCreated")
    val dateCreated: Long? = null,
    @get:JsonProperty("dateLastUpdated")
    val dateLastUpdated: Long? = null,
    @get:JsonProperty("isInCall")
    val isInCall: Boolean? = null,
    @get:JsonProperty("isInCallLastUpdated")
    val isInCallLastUpdated: Long? = null,
    @get:JsonProperty("isInCallId")
    val isInCallId: String? = null,
    @get:JsonProperty("isInCallWithAgentId")
    val isInCallWithAgentId: String? = null,
    @get:JsonProperty("env")
    val env: String? = null,
    @get:JsonProperty("roles")
    val roles: List<String>? = null,
    @get:JsonProperty("devices")
    val devices: List<CustomerCustomerDevice>? = null,
    @get:JsonProperty("isInMeeting")
    val isInMeeting: Boolean? = null,
    @get:JsonProperty("isInMeetingLastUpdated")
    val isInMeetingLastUpdated: Long? = null,
    @get:JsonProperty("isInMeetingId")
    val isInMeetingId: String? = null,
) : Parcelable
