/*
 * Lies over the host's screen and follows the process-wide session state: each state reaches
 * onSessionState, which shows the invitation dialog, and on CO_BROWSE_ACTIVE starts a
 * once-a-second screen-mirroring loop and starts and binds the background call service, while any
 * other state stops the loop and leaves the call. User actions go to the backend through send, off
 * the main thread, and only then emit the next state. The call service reports back through
 * onStateChanged, which republishes each snapshot on ScreenConfig.callSnapshot and uploads changed
 * participant details in order. A single lazily created ScreenConfig per fragment serves all these
 * paths.
 */
package io.fullview.fullview_sdk

import access.models.AcceptCoBrowse
import access.models.CoBrowseUpdateParticipant
import access.models.DeclineCoBrowse
import access.models.SupportRequest
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.streams.CallSnapshot
import app.streams.CallStateListener
import app.streams.ParticipantFlowLambda
import collector.models.CustomerEvent
import collector.models.EventType
import io.fullview.fullview_sdk.data.User
import io.fullview.fullview_sdk.helpers.ScreenshotHelpers
import io.fullview.fullview_sdk.services.BackgroundCallService
import io.fullview.fullview_sdk.services.ScreenShareService
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.models.RRWebMeta
import overlay.ServiceBinder
import remote.Api
import remote.OrganisationRepository
import remote.RegistrationFlowBuilder

/**
 * Lies over the host's activity: draws the agent's cursor and highlights on two transparent
 * surfaces, asks the user about invitations, mirrors the screen and holds the call while a
 * co-browse session is active.
 */
class FullviewFragment : Fragment(), FullviewFragmentCoreInterface, CallStateListener {

    companion object {
        /**
         * Forces creation of the lazy ScreenConfig, so callers outside get the same instance the
         * fragment uses.
         */
        fun stateOf(fragment: FullviewFragment): ScreenConfig = fragment.lazyScreenConfig.value

        /** How often the screen is mirrored while a session is active. */
        private const val MIRROR_INTERVAL = 1000L
    }

    /**
     * Created on first use, which is normally onViewCreated, but register or stateOf can come
     * first.
     */
    val lazyScreenConfig = lazy { ScreenConfig(this) }

    /**
     * Shared by every fragment in the process, so the user and the session state outlive any one
     * screen.
     */
    private val sessionRepository = KoinApp.sessionRepository

    /**
     * Missing arguments or a missing key both give NATIVE.
     */
    val hostType: HostType
        get() = arguments?.getParcelable("fullview.fragment.host") ?: HostType.NATIVE

    /**
     * Both surfaces are assigned in onCreateView; reading either earlier throws. The cursor
     * surface may be replaced from outside afterwards.
     */
    lateinit var cursorAgentSurfaceView: SurfaceView
    lateinit var highlightAgentSurfaceView: SurfaceView
    lateinit var cursorBitmap: Bitmap
    val cursorPaint = Paint()
    /**
     * A 10-pixel round stroke; its colour is set in onCreateView, where a context is available.
     */
    val highlightPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 10f
    }
    /**
     * Points are added to this path as they arrive and stay until the highlight is cleared.
     */
    val highlightPath = Path()
    /**
     * highlightTail compares this value before and after its 3-second wait; any newer point
     * changes it, which keeps the path on screen.
     */
    var lastHighlightTime: Long? = null

    /** Where this fragment's view starts on the screen, in pixels. */
    var topOffset = 0

    /**
     * Flutter hosts do not apply topOffset.
     */
    val skipTopOffset: Boolean
        get() = hostType == HostType.FLUTTER

    /**
     * Non-null and active while the mirroring loop runs; it is checked so that repeated
     * CO_BROWSE_ACTIVE emissions do not start a second loop or a second call.
     */
    private var activeJob: Job? = null
    /**
     * The participant upload in flight, cancelled when a newer one starts.
     */
    private var participantJob: Job? = null

    /** Participant updates go out one at a time, in order, so the newest one lands last. */
    private val participantUpdates = Dispatchers.IO.limitedParallelism(1)

    /** A backend call that fails is logged; the host app goes on. */
    private val backendErrors = CoroutineExceptionHandler { _, e -> Log.e(javaClass.simpleName, "Error when calling the backend", e) }

    /**
     * Set when the binding connects and cleared on disconnect or in endCall.
     */
    private var callService: BackgroundCallService? = null
    /**
     * True only between startCall and endCall; endCall does nothing without it, so leaving a
     * screen that never had a call sends no leave request.
     */
    private var callStarted = false

    private val callConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder that is not a ServiceBinder is ignored, and no join happens.
            val service = (binder as? ServiceBinder)?.service ?: return
            callService = service
            // The fragment is added as a listener before joining, so the first call snapshot is
            // not missed.
            service.listeners.add(this@FullviewFragment)
            join(service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Only the reference is dropped; callStarted stays as it is, so a later endCall still
            // sends the leave request and unbinds.
            callService = null
        }
    }

    /** The address of the host's current screen, as the backend shows it to the agent. */
    private val address: String
        get() = requireActivity().let { "android-app://${it.packageName}/${it.localClassName}" }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_fullview, container, false)
        cursorAgentSurfaceView = view.findViewById(R.id.cursor_agent_surface)
        highlightAgentSurfaceView = view.findViewById(R.id.highlight_agent_surface)
        // Both surfaces go above the window with a transparent format, so the host shows through
        // wherever nothing is drawn.
        for (surface in listOf(highlightAgentSurfaceView, cursorAgentSurfaceView)) {
            surface.setZOrderOnTop(true)
            surface.holder.setFormat(PixelFormat.TRANSPARENT)
        }
        highlightPaint.color = ContextCompat.getColor(requireContext(), R.color.highlighter)
        cursorBitmap = BitmapFactory.decodeResource(resources, R.drawable.fullview_cursor)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Posted so the view has been laid out before its position is read; index 1 is the y
        // coordinate on screen.
        view.post { topOffset = IntArray(2).also { view.getLocationOnScreen(it) }[1] }
        // With nobody registered, the session is reported as attached.
        if (sessionRepository.user.value == null) {
            sessionRepository.state.tryEmit(FullviewSessionState.ATTACHED)
        }
        val sdk = lazyScreenConfig.value
        // Config work runs in the view's lifecycle scope, so it stops when the view is destroyed.
        sdk.start(viewLifecycleOwner.lifecycleScope)
        viewLifecycleOwner.lifecycleScope.launch {
            // Session states are followed only while the view exists.
            sessionRepository.state.collect { onSessionState(it) }
        }
    }

    override fun onDestroyView() {
        // Leaves any call while the fragment can still reach its context.
        endCall()
        super.onDestroyView()
    }

    override fun register(organisationId: String, userId: String, deviceId: String, name: String, email: String, region: Region, config: Map<String, String>) {
        val sdk = lazyScreenConfig.value
        // Stored for ScreenConfig.refresh, which does nothing until an organisation is known.
        sdk.organisationId = organisationId
        // Waits until the fragment is at least created, then runs the registration on the IO
        // dispatcher; the screen address is read before that switch.
        lifecycleScope.launchWhenCreated {
            val builder = RegistrationFlowBuilder(
                OrganisationRepository(sdk, config),
                name, userId, requireContext().packageName, email, address, organisationId, region, deviceId
            )
            withContext(Dispatchers.IO) { builder.run() }
        }
    }

    override fun logout() {
        // Clearing the user makes every later send do nothing, and the ATTACHED state it then
        // emits stops any mirroring and call through onSessionState.
        KoinApp.hub.disconnect()
        sessionRepository.user.value = null
        sessionRepository.state.tryEmit(FullviewSessionState.ATTACHED)
    }

    override fun requestCoBrowse() {
        // The address needs an activity, so a fragment that is not added silently skips the
        // request.
        val tabUrl = if (isAdded) address else return
        // CO_BROWSE_REQUESTED is emitted only after the request returns without throwing.
        send(FullviewSessionState.CO_BROWSE_REQUESTED) { user ->
            lazyScreenConfig.value.coBrowseService.requestSupport(user, SupportRequest(tabUrl))
        }
    }

    override fun cancelCoBrowseRequest() {
        send(FullviewSessionState.IDLE) { user -> lazyScreenConfig.value.coBrowseService.cancelSupportRequest(user) }
    }

    /**
     * Makes one backend call for the registered user off the main thread, then reports [state]
     * when it went through. Nothing happens while nobody is registered.
     */
    private fun send(state: FullviewSessionState?, call: (User) -> Unit) {
        // The user is read when send is called; if nobody is registered, nothing is launched.
        val user = sessionRepository.user.value ?: return
        lifecycleScope.launch(Dispatchers.IO + backendErrors) {
            // If the call throws, backendErrors logs it and the state below is never emitted, so
            // the session stays where it was.
            call(user)
            // A null state emits nothing, leaving the next state to the backend.
            state?.let { sessionRepository.state.emit(it) }
        }
    }

    private fun onSessionState(state: FullviewSessionState) {
        // Only the fragment that Fullview forwards its calls to acts on the session; older ones
        // in activities further back stay quiet.
        if (Fullview.getInstance().fullviewFragment !== this) return
        if (state is FullviewSessionState.CO_BROWSE_INVITATION) {
            ask(state)
        }
        if (state is FullviewSessionState.CO_BROWSE_ACTIVE) {
            if (activeJob?.isActive != true) {
                activeJob = viewLifecycleOwner.lifecycleScope.launch { mirror() }
                startCall()
            }
        } else {
            // Every state other than CO_BROWSE_ACTIVE lands here, including invitations; endCall
            // does nothing when no call was started.
            activeJob?.cancel()
            activeJob = null
            endCall()
        }
    }

    /**
     * Asks the user whether the agent may join; the answer goes to the backend.
     */
    private fun ask(invitation: FullviewSessionState.CO_BROWSE_INVITATION) {
        val service = lazyScreenConfig.value.coBrowseService
        // An empty URL is dropped; privacy text "T" with URL "u" becomes "T\n\nu", and with an
        // empty URL just "T".
        val message = listOfNotNull(invitation.privacyPolicyText, invitation.privacyPolicyUrl.ifEmpty { null })
        // The dialog cannot be cancelled, so the user must either accept or decline; a decline
        // emits IDLE only once the backend has taken it.
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.fullview_invitation_title, invitation.agentName))
            .setMessage(message.joinToString("\n\n"))
            .setCancelable(false)
            .setPositiveButton(R.string.fullview_accept) { _, _ ->
                send(null) { user -> service.accept(user, AcceptCoBrowse(invitation.id)) }
            }
            .setNegativeButton(R.string.fullview_decline) { _, _ ->
                send(FullviewSessionState.IDLE) { user -> service.decline(user, DeclineCoBrowse(invitation.id)) }
            }
            .show()
    }

    /**
     * Sends the host's screen to the backend at a steady interval until cancelled.
     */
    private suspend fun mirror() {
        val activity = requireActivity()
        // The metrics and the surface are read once per session, so a host screen change during
        // the session is not picked up.
        val metrics = lazyScreenConfig.value.screenMetrics()
        // Only a Flutter host's capture fills a buffer of the screen's size.
        val buffer = if (hostType == HostType.FLUTTER) Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
            else Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // The surface is the first SurfaceView among the children of the content view's first
        // child, or null if there is none.
        val surface = (activity.findViewById<ViewGroup>(android.R.id.content).children.firstOrNull() as? ViewGroup)
            ?.children?.firstOrNull { it is SurfaceView } as? SurfaceView
        // The loop also ends when activeJob is cancelled, because the delay below then throws the
        // cancellation.
        while (viewLifecycleOwner.lifecycleScope.isActive) {
            ScreenshotHelpers.takeScreenshot(hostType, activity, buffer, surface) { bitmap ->
                val href = address
                // Each capture becomes a meta event and a full snapshot event sharing one
                // timestamp, both sent in one backend call for the registered user.
                send(null) { user ->
                    val now = System.currentTimeMillis()
                    val meta = RRWebMeta(4, RRWebMeta.RRWebData(href, bitmap.width, bitmap.height), now)
                    lazyScreenConfig.value.coBrowseService.sendEvents(user, listOf(
                        CustomerEvent(EventType.RRWebMeta, Api.mapper.writeValueAsString(meta), now),
                        CustomerEvent(EventType.RRWebFullSnapshot, ScreenshotHelpers.getEncodedScreenshot(bitmap), now),
                    ))
                }
            }
            delay(MIRROR_INTERVAL)
        }
    }

    private fun startCall() {
        // The application context is used so the service outlives this fragment's activity.
        val context = requireContext().applicationContext
        val intent = Intent(context, BackgroundCallService::class.java)
        // Starting the service keeps it running apart from the binding; binding delivers the
        // service to callConnection, which then joins.
        context.startService(intent)
        context.bindService(intent, callConnection, Context.BIND_AUTO_CREATE)
        callStarted = true
    }

    /**
     * Joins the active session's call with the media the organisation allows, and shares the
     * screen when it allows that too.
     */
    private fun join(service: BackgroundCallService) {
        // The join happens only if the newest state is still CO_BROWSE_ACTIVE when the binding
        // connects, and only if the service has a client.
        val session = sessionRepository.state.replayCache.lastOrNull() as? FullviewSessionState.CO_BROWSE_ACTIVE ?: return
        val client = service.client ?: return
        val config = session.webRTCConfig
        // Camera and microphone start on only when they are enabled and not set to start off; for
        // example, enableVideo true with startWithCameraOff true joins with the camera off.
        client.join(
            session.webRTCURL,
            config.enableVideo && !config.startWithCameraOff,
            config.enableAudio && !config.startWithMicrophoneOff
        )
        if (config.screenShareEnabled) {
            client.startScreenShare()
            // Screen sharing also starts ScreenShareService from the application context.
            requireContext().applicationContext.let { it.startService(Intent(it, ScreenShareService::class.java)) }
        }
    }

    /**
     * Leaves the call and lets the call service go, if the session had one.
     */
    private fun endCall() {
        if (!callStarted) return
        val context = requireContext().applicationContext
        // The leave request goes through startService with action_leave, which the call service
        // handles in onStartCommand.
        context.startService(Intent(context, BackgroundCallService::class.java).setAction("action_leave"))
        callService?.listeners?.remove(this)
        // unbindService throws when the connection is not bound, and that throw is swallowed here.
        runCatching { context.unbindService(callConnection) }
        callService = null
        callStarted = false
    }

    override fun onStateChanged(newState: CallSnapshot) {
        val sdk = lazyScreenConfig.value
        // The previous snapshot is read before the new one is emitted, so the comparison below
        // sees the old values.
        val previous = sdk.callSnapshot.replayCache.lastOrNull()
        sdk.callSnapshot.tryEmit(newState)
        // Only a change in inputs or in call state sends a participant update; a change in the
        // participant list alone sends nothing.
        if (previous?.inputs != newState.inputs || previous?.state != newState.state) {
            // Before the local participant appears, webRTCId is sent as null.
            val local = newState.participants.values.firstOrNull { it.info.isLocal }
            val participant = CoBrowseUpdateParticipant(
                audioEnabled = newState.inputs.microphone,
                videoEnabled = newState.inputs.camera,
                screenShareEnabled = newState.screenSharing,
                highlightEnabled = !newState.highlightDisabled,
                webRTCId = local?.id?.uuid?.toString(),
                webRTCStatus = newState.state.name,
            )
            participantJob?.cancel()
            // Each new update cancels the older one and runs on a single-thread-wide IO view, so
            // uploads never overlap.
            participantJob = lifecycleScope.launch(participantUpdates + backendErrors) { ParticipantFlowLambda(sdk, participant)(this) }
        }
    }

    override fun onError(message: String) {
        // Call client errors are only logged.
        Log.e(javaClass.simpleName, message)
    }
}
