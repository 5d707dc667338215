package io.fullview.fullview_sdk.data

import access.models.OrganisationCoBrowseConfig

/**
 * What the call starts with, from the organisation's co-browse config. A missing value means off.
 */
data class WebRTCConfig(
    val enableAudio: Boolean,
    val enableVideo: Boolean,
    val startWithMicrophoneOff: Boolean,
    val startWithCameraOff: Boolean,
    val screenShareEnabled: Boolean,
) {
    companion object {
        fun from(config: OrganisationCoBrowseConfig?) = WebRTCConfig(
            config?.enableAudio == true,
            config?.enableVideo == true,
            config?.startWithMicrophoneOff == true,
            config?.startWithCameraOff == true,
            config?.webRTCScreenShareEnabled == true,
        )
    }
}
