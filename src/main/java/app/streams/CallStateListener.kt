package app.streams

/**
 * Told of every new call snapshot and of call client errors.
 */
interface CallStateListener {
    fun onStateChanged(newState: CallSnapshot)

    fun onError(message: String)
}
