/*
 * Carries an organisation's co-browse settings as a data class that Jackson can map to and from
 * JSON and that Android can pass between components as a Parcelable. Every property is nullable
 * and defaults to null, so an instance can be built with any subset of fields, and a field left
 * unset stays null rather than taking a default value.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel writing and reading code from the constructor properties, so
 * mirrorPosition's type must also be one that Parcelize can write. Keep stops code shrinking from
 * removing or renaming the class. Each JsonProperty on a getter fixes that property's JSON key.
 */
@Parcelize
@Keep
data class OrganisationCoBrowseConfig(
    @get:JsonProperty("agentClicksSelectors")
    val agentClicksSelectors: List<String>? = null,

    @get:JsonProperty("agentClicksEnabled")
    val agentClicksEnabled: Boolean? = null,

    @get:JsonProperty("bypassRequestAndStartImmediately")
    val bypassRequestAndStartImmediately: Boolean? = null,

    @get:JsonProperty("chatEnabled")
    val chatEnabled: Boolean? = null,

    @get:JsonProperty("coBrowseWithAnonymous")
    val coBrowseWithAnonymous: Boolean? = null,

    @get:JsonProperty("coBrowseWithAnonymousUrl")
    val coBrowseWithAnonymousUrl: String? = null,

    @get:JsonProperty("enableAudio")
    val enableAudio: Boolean? = null,

    @get:JsonProperty("enableVideo")
    val enableVideo: Boolean? = null,

    @get:JsonProperty("startWithMicrophoneOff")
    val startWithMicrophoneOff: Boolean? = null,

    @get:JsonProperty("startWithCameraOff")
    val startWithCameraOff: Boolean? = null,

    @get:JsonProperty("webRTCScreenShareEnabled")
    val webRTCScreenShareEnabled: Boolean? = null,

    @get:JsonProperty("agentWebRTCScreenShareEnabled")
    val agentWebRTCScreenShareEnabled: Boolean? = null,

    @get:JsonProperty("privacyPolicyURL")
    val privacyPolicyURL: String? = null,

    @get:JsonProperty("privacyPolicyCustomText")
    val privacyPolicyCustomText: String? = null,

    @get:JsonProperty("mirrorPosition")
    val mirrorPosition: OrganisationCoBrowseConfigCoBrowseMirrorPosition? = null,

    @get:JsonProperty("showFeedbackPopup")
    val showFeedbackPopup: Boolean? = null,

    @get:JsonProperty("scrollBarEnabled")
    val scrollBarEnabled: Boolean? = null,

    @get:JsonProperty("sdkLanguage")
    val sdkLanguage: String? = null
) : Parcelable
