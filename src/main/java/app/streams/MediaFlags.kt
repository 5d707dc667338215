package app.streams

/**
 * Which of the local camera, microphone and screen are on.
 */
data class MediaFlags(
    val camera: Boolean,
    val microphone: Boolean,
    val screenVideo: Boolean,
)
