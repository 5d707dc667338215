package remote

import io.fullview.fullview_sdk.FullviewSessionState
import io.fullview.fullview_sdk.data.User
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The session shared by every fragment: its state, the queue position and the registered user.
 */
class SessionRepository {
    val state = MutableSharedFlow<FullviewSessionState>(replay = 1, extraBufferCapacity = 64)
    val waitingListPosition = MutableSharedFlow<Int>(replay = 1, extraBufferCapacity = 64)

    /** The registered user, null while nobody is. */
    val user = MutableStateFlow<User?>(null)
}
