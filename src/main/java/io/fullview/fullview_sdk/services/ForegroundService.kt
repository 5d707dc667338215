/*
 * Base for services that run in the foreground while a call lasts. onCreate creates a
 * low-importance channel, starts in the foreground with notification id 1 and then binds
 * BackgroundCallService. Once bound, it becomes that service's listener and passes the current
 * snapshot straight to onStateChanged; onDestroy removes the listener and unbinds. It cannot be
 * bound itself.
 */
package io.fullview.fullview_sdk.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import app.streams.CallStateListener
import overlay.ServiceBinder

/**
 * A service that shows its own notification channel's notification while it runs in the
 * foreground, and listens to the call of BackgroundCallService, which it binds.
 */
abstract class ForegroundService(
    private val channelId: String,
    private val channelName: String
) : Service(), CallStateListener {
    private var callService: BackgroundCallService? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder that is not a ServiceBinder is ignored.
            val service = (binder as? ServiceBinder)?.service ?: return
            callService = service
            service.listeners.add(this@ForegroundService)
            // Brings the subclass up to date at once, without waiting for the next change.
            onStateChanged(service.state)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            callService = null
        }
    }

    override fun onCreate() {
        super.onCreate()
        getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW))
        val notification = Notification.Builder(this, channelId)
            .setContentTitle(channelName)
            .setSmallIcon(android.R.drawable.ic_menu_share)
            .build()
        // startForeground comes before the bind so the service is already in the foreground.
        startForeground(1, notification)
        bindService(Intent(this, BackgroundCallService::class.java), connection, BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        callService?.listeners?.remove(this)
        // Unbinding happens after the listener is removed, so no snapshot reaches a destroyed
        // service.
        unbindService(connection)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onError(message: String) {
        Log.e(javaClass.simpleName, message)
    }
}
