/*
 * Carries the reply to a customer registration. Jackson reads it from JSON through the annotated
 * getters, and Parcelize lets it pass between Android components. shouldRecordSession may be null.
 */
package access.models

import android.os.Parcelable

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RegisterCustomerResponse(
  @get:JsonProperty("id")
  val id: String,

  @get:JsonProperty("accessToken")
  val accessToken: String,

  @get:JsonProperty("siloId")
  val siloId: String,

  @get:JsonProperty("customer")
  val customer: Customer,

  @get:JsonProperty("shouldRecordSession")
  val shouldRecordSession: Boolean? = null,
) : Parcelable
