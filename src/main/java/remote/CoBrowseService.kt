/*
 * Wraps each backend co-browse and support-request call in Api.call, passing the user's region and
 * access token. Every method therefore blocks on the HTTP round trip and throws when the answer is
 * not 2xx. Only accept reads an answer body; the other calls discard it.
 */
package remote

import access.models.AcceptCoBrowse
import access.models.AcceptCoBrowseResponse
import access.models.CoBrowseUpdateParticipant
import access.models.DeclineCoBrowse
import access.models.SupportRequest
import collector.models.CustomerEvent
import io.fullview.fullview_sdk.KoinApp
import io.fullview.fullview_sdk.data.User

/**
 * The backend's co-browse calls, each made for one registered user. They block, and throw when the
 * backend refuses.
 */
class CoBrowseService {
    /** The registered user, null while nobody is. */
    val events get() = KoinApp.sessionRepository.user

    fun requestSupport(user: User, request: SupportRequest) {
        Api.call<Unit>(user.region, "POST", "/support-requests", user.accessToken, request, null)
    }

    fun cancelSupportRequest(user: User) {
        Api.call<Unit>(user.region, "DELETE", "/support-requests", user.accessToken, null, null)
    }

    /**
     * Returns the answer read as AcceptCoBrowseResponse; the result type stays nullable only
     * because Api.call declares it so.
     */
    fun accept(user: User, accept: AcceptCoBrowse) =
        Api.call(user.region, "POST", "/co-browse/accept", user.accessToken, accept, AcceptCoBrowseResponse::class.java)

    fun decline(user: User, decline: DeclineCoBrowse) {
        Api.call<Unit>(user.region, "POST", "/co-browse/decline", user.accessToken, decline, null)
    }

    /**
     * Unlike the other calls, the participant comes first and the user second.
     */
    fun updateParticipant(participant: CoBrowseUpdateParticipant, user: User) {
        Api.call<Unit>(user.region, "POST", "/co-browse/participant", user.accessToken, participant, null)
    }

    /**
     * The list goes as one JSON array in a single POST, so an empty list still makes a call with
     * an empty array.
     */
    fun sendEvents(user: User, events: List<CustomerEvent>) {
        Api.call<Unit>(user.region, "POST", "/events", user.accessToken, events, null)
    }
}
