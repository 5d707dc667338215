/*
 * Runs a call client inside an Android service and keeps one CallSnapshot that is replaced
 * whenever call data changes. Every change goes through updateState, which stores the patched
 * snapshot and pushes it to each registered listener. onCreate builds the client, hooks the event
 * listener and seeds participants and the local camera track. onDestroy unhooks the listener and
 * releases the client, and unbinding stops the service.
 */
package io.fullview.fullview_sdk.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import app.streams.CallSnapshot
import app.streams.CallStateListener
import app.streams.MediaFlags
import co.daily.CallClient
import co.daily.model.AvailableDevices
import co.daily.model.CallState
import co.daily.model.Participant
import overlay.CallEventListener
import overlay.ServiceBinder
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

class BackgroundCallService : Service() {
    var client: CallClient? = null
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener can be added or removed while
     * listeners are being notified without a ConcurrentModificationException.
     */
    val listeners = CopyOnWriteArrayList<CallStateListener>()
    /**
     * Starting snapshot before any client data exists: state initialized, all media flags off, no
     * participants and no devices.
     */
    var state =
        CallSnapshot(
            CallState.initialized,
            MediaFlags(false, false, false),
            MediaFlags(false, false, false),
            null,
            emptyMap(),
            AvailableDevices(emptyList(), emptyList(), emptyList(), emptyList()),
            null,
            false,
        )
    var serviceIntent: Intent? = null

    fun applyLocalParticipant(localParticipant: Participant) {
        updateState { it.withCameraTrack(localParticipant) }
    }

    /**
     * Patches are functions of the old snapshot; refreshState, for example, passes one that copies
     * only participants and leaves every other field as it was.
     */
    fun updateState(patch: (CallSnapshot) -> CallSnapshot) {
        val updatedState = state.let(patch)
        state = updatedState
        listeners.forEach { listener -> listener.onStateChanged(updatedState) }
    }

    fun refreshState() {
        // With no client, participants are reset to an empty map rather than keeping the old ones.
        updateState { it.copy(participants = client?.participants()?.all ?: emptyMap()) }
    }

    companion object {
        private fun CallSnapshot.withParticipants(client: CallClient) =
            copy(participants = client.participants().all)

        private fun CallSnapshot.withCameraTrack(localParticipant: Participant) =
            copy(cameraTrack = localParticipant.media?.camera?.track)
    }


    private val eventListener = CallEventListener(this)


    /**
     * With START_STICKY the system may restart the service with a null intent; the action is then
     * null and no branch runs.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("onStartCommand(${intent?.action})")

        when (intent?.action) {
            "action_leave" -> {
               client?.leave()
            }
        }

        return START_STICKY
    }


    override fun onCreate() {
        super.onCreate()
        try {
            client =
                CallClient(applicationContext).apply {
                addListener(eventListener)
                // Inside apply, this is the new CallClient, so the snapshot gets the client's
                // participants before the local participant is looked up.
                updateState { it.withParticipants(this) }
                val localParticipant =
                    this@BackgroundCallService.state.participants.values.firstOrNull { it.info.isLocal }
                if (localParticipant != null) {
                    applyLocalParticipant(localParticipant)
                }
            }
        } catch (exc: Exception) {
            // If construction fails, client stays null, so leave, refreshState and onDestroy find
            // no client; listeners registered by then get an error message.
            Log.e("BackgroundCallService", "Got exception while creating CallClient", exc)
            listeners.forEach {
                it.onError("Failed to initialize call client")
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return ServiceBinder(this)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        stopSelf()
        // Returning false tells Android not to call onRebind later.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        client?.removeListener(eventListener)
        client?.release()
        // Clearing the reference after release stops later leave or refreshState calls from
        // reaching a released client.
        client = null
        stopSelf()
    }
}
