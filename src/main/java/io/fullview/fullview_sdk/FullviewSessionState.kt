/*
 * Models session states as a sealed hierarchy, so a when over them can be exhaustive; states
 * without data are singletons, while the invitation and active states carry the session id and
 * agent name.
 */
package io.fullview.fullview_sdk

import io.fullview.fullview_sdk.data.WebRTCConfig

sealed class FullviewSessionState {
    data object IDLE : FullviewSessionState()
    data object CO_BROWSE_REQUESTED : FullviewSessionState()
    data object CO_BROWSE_ENDED: FullviewSessionState()
    data class CO_BROWSE_INVITATION(val id: String, val agentName: String, val privacyPolicyUrl: String, val privacyPolicyText: String?): FullviewSessionState()
    data class CO_BROWSE_ACTIVE(val id: String, val agentName: String, val webRTCURL: String, val webRTCConfig: WebRTCConfig): FullviewSessionState()

    data object ATTACHED : FullviewSessionState()

    /**
     * Returns true if state is FullviewSessionState.CO_BROWSE_ACTIVE
     */
    fun isActive(state: FullviewSessionState?): Boolean {
        /**
         * Checks only the argument, never the receiver, so a null state gives false.
         */
        return state is CO_BROWSE_ACTIVE
    }
}
