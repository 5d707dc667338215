// A stand-in for the real backend, written for local runs and tests: the SignalR-compatible hub.
// It speaks the JSON hub protocol by hand: JSON records, each ended by \u001e, sent in text frames.
package backend

import access.models.CustomerTabStateSourceEvent
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import io.javalin.Javalin
import io.javalin.websocket.WsCloseStatus
import io.javalin.websocket.WsContext
import network.adapters.AccessCustomerTabStateSourceEventAdapter
import java.time.OffsetDateTime
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

private const val RS = "\u001e"

/**
 * Hub connections of customers. [onOpen] runs with the customer id once a connection has finished
 * its handshake. Arguments are written with Gson and the library's source event adapter, so
 * sourceEvent goes out as the same integer code the client reads.
 */
class Hub(private val onOpen: (String) -> Unit) {
    private class Conn(val customerId: String, val ctx: WsContext) {
        @Volatile var ready = false
    }

    private val gson = GsonBuilder()
        .registerTypeAdapter(CustomerTabStateSourceEvent::class.java, AccessCustomerTabStateSourceEventAdapter)
        .registerTypeAdapter(OffsetDateTime::class.java, JsonSerializer<OffsetDateTime> { t, _, _ -> JsonPrimitive(t.toString()) })
        .create()
    private val tokens = ConcurrentHashMap<String, String>() // connection token -> customer id
    private val conns = ConcurrentHashMap<String, Conn>() // WebSocket session id -> connection
    private val sendLock = Any()
    private val pinger = Executors.newSingleThreadScheduledExecutor { Thread(it, "hub-ping").apply { isDaemon = true } }

    /** The answer to POST /hub/negotiate?negotiateVersion=1 for an authenticated customer. */
    fun negotiate(customerId: String): Map<String, Any> {
        val token = UUID.randomUUID().toString()
        tokens[token] = customerId
        return mapOf(
            "connectionId" to UUID.randomUUID().toString(), "connectionToken" to token, "negotiateVersion" to 1,
            "availableTransports" to listOf(mapOf("transport" to "WebSockets", "transferFormats" to listOf("Text"))),
        )
    }

    fun install(app: Javalin) {
        app.ws("/hub") { ws ->
            ws.onConnect { ctx ->
                val customerId = tokens[ctx.queryParam("id") ?: ""]
                if (customerId == null) ctx.closeSession(WsCloseStatus.POLICY_VIOLATION, "Unknown connection id")
                else conns[ctx.sessionId()] = Conn(customerId, ctx)
            }
            ws.onMessage { ctx -> receive(ctx, ctx.message()) }
            // The Java client sends its JSON records in binary frames.
            ws.onBinaryMessage { ctx -> receive(ctx, String(ctx.data(), ctx.offset(), ctx.length(), Charsets.UTF_8)) }
            ws.onClose { ctx -> conns.remove(ctx.sessionId()) }
        }
        // The client drops a connection after 30 s without hearing from the server.
        pinger.scheduleAtFixedRate({ conns.values.filter { it.ready }.forEach { send(it, """{"type":6}""") } }, 10, 10, TimeUnit.SECONDS)
    }

    private fun receive(ctx: WsContext, text: String) {
        val conn = conns[ctx.sessionId()] ?: return
        text.split(RS).filter { it.isNotBlank() }.forEach { handle(conn, JsonParser.parseString(it).asJsonObject) }
    }

    private fun handle(conn: Conn, msg: JsonObject) {
        if (!conn.ready) { // the first record is the handshake
            if (msg["protocol"]?.asString == "json") {
                send(conn, "{}")
                conn.ready = true
                onOpen(conn.customerId)
            } else {
                send(conn, """{"error":"Only the json protocol is supported."}""")
                conn.ctx.closeSession()
            }
            return
        }
        when (msg["type"]?.asInt) {
            // The hub has no methods of its own; an invocation that wants an answer gets an empty completion.
            1 -> msg["invocationId"]?.let { send(conn, gson.toJson(mapOf("type" to 3, "invocationId" to it.asString))) }
            7 -> conn.ctx.closeSession()
        }
    }

    /** Invokes [target] with [arg] on every open connection of the customer. */
    fun push(customerId: String, target: String, arg: Any) {
        val text = gson.toJson(mapOf("type" to 1, "target" to target, "arguments" to listOf(arg)))
        conns.values.filter { it.ready && it.customerId == customerId }.forEach { send(it, text) }
    }

    fun connectionCount(customerId: String) = conns.values.count { it.ready && it.customerId == customerId }

    private fun send(conn: Conn, record: String) {
        runCatching { synchronized(sendLock) { conn.ctx.send(record + RS) } }
    }

    fun stop() = pinger.shutdownNow()
}
