/*
 * Holds an organisation's SDK settings as an immutable value that Jackson writes to JSON through
 * its annotated getters and that Android can parcel between components; nested feature settings
 * such as co-browsing, session replay, screen recording, logging and the widget are separate model
 * objects.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, and Keep stops shrinking from renaming or removing the
 * class, which reflection-based JSON mapping relies on. Only the first four properties must be
 * supplied; every other one defaults to null, so callers can tell "not set" apart from false or an
 * empty value.
 */
@Parcelize
@Keep
data class OrganisationSDKConfig(

    @get:JsonProperty("id")
    val id: String,

    @get:JsonProperty("requestSupportComponentsVisible")
    val requestSupportComponentsVisible: Boolean,

    @get:JsonProperty("isSinglePageApp")
    val isSinglePageApp: Boolean,

    @get:JsonProperty("meetingsEnabled")
    val meetingsEnabled: Boolean,

    @get:JsonProperty("isBlocked")
    val isBlocked: Boolean? = null,

    @get:JsonProperty("theme")
    val theme: String? = null,

    @get:JsonProperty("requestSupportEnabled")
    val requestSupportEnabled: Boolean? = null,

    @get:JsonProperty("triggerButtonEnabled")
    val triggerButtonEnabled: Boolean? = null,

    @get:JsonProperty("triggerButtonVerticalPlacement")
    val triggerButtonVerticalPlacement: String? = null,

    @get:JsonProperty("triggerButtonHorizontalPlacement")
    val triggerButtonHorizontalPlacement: String? = null,

    @get:JsonProperty("coBrowse")
    val coBrowse: access.models.OrganisationCoBrowseConfig? = null,

    @get:JsonProperty("sessionReplay")
    val sessionReplay: access.models.OrganisationSDKConfigOrganisationSDKSessionReplayConfig? = null,

    @get:JsonProperty("screenRecording")
    val screenRecording: access.models.OrganisationScreenRecordingConfig? = null,

    @get:JsonProperty("log")
    val log: access.models.OrganisationLogConfig? = null,

    @get:JsonProperty("customerExternalData")
    val customerExternalData: access.models.OrganisationCustomerExternalDataConfig? = null,

    @get:JsonProperty("widget")
    val widget: access.models.OrganisationWidgetConfig? = null,

    @get:JsonProperty("logoUrl")
    val logoUrl: String? = null,

    @get:JsonProperty("onTrial")
    val onTrial: Boolean? = null

) : Parcelable
