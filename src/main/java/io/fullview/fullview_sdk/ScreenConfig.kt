package io.fullview.fullview_sdk

import access.models.OrganisationSDKConfig
import app.streams.CallSnapshot
import app.streams.ConfigReplayLambda
import app.streams.ConfigUpdateLambda
import app.streams.PeriodicRefreshLambda
import android.util.DisplayMetrics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import remote.CoBrowseService
import remote.OrganisationRepository

/**
 * The core of one FullviewFragment: the organisation's config, the backend's co-browse calls and
 * the flows the drawing and the call read.
 */
class ScreenConfig(val fragment: FullviewFragment) {
    val sdkConfigFlow = MutableSharedFlow<OrganisationSDKConfig>(replay = 1)

    @Volatile
    var sdkConfig: OrganisationSDKConfig? = null

    val coBrowseService = CoBrowseService()

    val hubLayout = MutableStateFlow(HubLayout.DEFAULT)

    val sessionState: SharedFlow<FullviewSessionState> get() = KoinApp.sessionRepository.state

    val callSnapshot = MutableSharedFlow<CallSnapshot>(replay = 1, extraBufferCapacity = 64)

    /** The organisation of the last registration, whose config refresh fetches. */
    @Volatile
    var organisationId: String? = null

    fun screenMetrics(): DisplayMetrics = fragment.resources.displayMetrics

    /**
     * Fetches the organisation's config again for the registered user; nothing while nobody is.
     */
    suspend fun refresh() {
        val user = KoinApp.sessionRepository.user.value ?: return
        val organisation = organisationId ?: return
        withContext(Dispatchers.IO) { OrganisationRepository(this@ScreenConfig).fetchOrganisationConfig(organisation, user.region) }
            .onSuccess { sdkConfigFlow.emit(it) }
    }

    /**
     * Applies the cached config and every new one, and refreshes it periodically, in [scope].
     */
    fun start(scope: CoroutineScope) {
        scope.launch { ConfigReplayLambda(this@ScreenConfig)(this) }
        scope.launch { sdkConfigFlow.collect(ConfigUpdateLambda(this@ScreenConfig)) }
        scope.launch { PeriodicRefreshLambda(this@ScreenConfig)(this) }
    }
}
