// A stand-in for the real backend, written for local runs and tests: the customer REST calls, the
// hub negotiation (the hub itself is in Hub.kt) and an agent console of plain HTTP calls.
package backend

import access.models.AcceptCoBrowse
import access.models.AcceptCoBrowseResponse
import access.models.CoBrowseInvitationModel
import access.models.CoBrowseMirrorModel
import access.models.CoBrowseUpdateParticipant
import access.models.Customer
import access.models.CustomerCoBrowseModel
import access.models.CustomerTabStateSourceEvent
import access.models.DeclineCoBrowse
import access.models.OrganisationSDKConfig
import access.models.RegisterCustomer
import access.models.RegisterCustomerResponse
import access.models.SupportRequest
import collector.models.CoBrowseCursorEvent
import collector.models.CoBrowseHighlightClearEvent
import collector.models.CoBrowseHighlightEvent
import collector.models.CustomerEvent
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import io.javalin.Javalin
import io.javalin.http.Context
import io.javalin.http.NotFoundResponse
import io.javalin.http.UnauthorizedResponse
import io.javalin.http.bodyAsClass
import io.javalin.json.JavalinJackson
import java.io.File
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Everything is kept in memory. [organisations] is a JSON object mapping organisation id to its
 * OrganisationSDKConfig.
 */
class Backend(private val requestedPort: Int = 0, organisations: File = File("stubs/backend/organisations.json")) {
    private class Cust(val customer: Customer, val token: String, val customData: Map<String, String>?) {
        val id get() = customer.id!!
        val org get() = customer.organisationId!!
        @Volatile var tabUrl: String? = null
        @Volatile var sessionId: String? = null
        val events: MutableList<Map<String, Any>> = Collections.synchronizedList(mutableListOf())
    }

    private class Session(val coBrowseId: String, val customerId: String, val agentName: String, val agentId: String) {
        @Volatile var status = "invited"
        @Volatile var participant: CoBrowseUpdateParticipant? = null
    }

    @JsonIgnoreProperties("stability") // Parcelable.getStability() of android-all is no JSON field
    private abstract class ParcelableMixIn

    private val mapper = jacksonObjectMapper()
        .addMixIn(Parcelable::class.java, ParcelableMixIn::class.java)
        .setSerializationInclusion(JsonInclude.Include.NON_NULL)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    private val orgs = ConcurrentHashMap(mapper.readValue<Map<String, OrganisationSDKConfig>>(organisations))
    private val customers = ConcurrentHashMap<String, Cust>()
    private val byToken = ConcurrentHashMap<String, Cust>()
    private val sessions = ConcurrentHashMap<String, Session>()
    private val queues = LinkedHashMap<String, MutableList<String>>() // organisation id -> customer ids; locked on itself
    // A customer that connects while queued hears the positions again.
    private val hub = Hub { id -> customers[id]?.let { c -> changeQueue(c.org) {} } }
    private val app = Javalin.create {
        it.showJavalinBanner = false
        it.jsonMapper(JavalinJackson(mapper, false))
    }

    val port: Int get() = app.port()
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun start(): Backend = apply { app.start("127.0.0.1", requestedPort) }

    fun stop() {
        hub.stop()
        app.stop()
    }

    private fun uuid() = UUID.randomUUID().toString()

    private fun Context.customer(): Cust =
        byToken[header("Authorization")?.removePrefix("Bearer ")?.trim() ?: ""] ?: throw UnauthorizedResponse()

    private fun Context.session(): Session = sessions[pathParam("coBrowseId")] ?: throw NotFoundResponse("Unknown session")

    private fun Cust.session(coBrowseId: String): Session =
        sessions[coBrowseId]?.takeIf { it.customerId == id } ?: throw NotFoundResponse("Unknown session")

    /** Changes an organisation's queue and tells every queued customer its 1-based position. */
    private fun changeQueue(org: String, change: (MutableList<String>) -> Unit): Unit = synchronized(queues) {
        val queue = queues.getOrPut(org) { mutableListOf() }.also(change)
        queue.forEachIndexed { i, id -> hub.push(id, "supportRequestPosition", i + 1) }
    }

    private fun coBrowse(s: Session, event: CustomerTabStateSourceEvent, invitation: CoBrowseInvitationModel? = null, mirror: CoBrowseMirrorModel? = null) =
        hub.push(s.customerId, "coBrowse", CustomerCoBrowseModel(event, invitation, mirror, s.coBrowseId))

    init {
        app.exception(JsonProcessingException::class.java) { e, ctx -> ctx.status(400).result(e.originalMessage ?: "Bad JSON") }
        hub.install(app)

        // Customer side.
        app.post("/customers/register") { ctx ->
            val r = ctx.bodyAsClass<RegisterCustomer>()
            if (!orgs.containsKey(r.organisationId)) throw NotFoundResponse("Unknown organisation")
            val ext = r.externalData
            val customer = Customer(
                id = uuid(), externalId = ext.externalId, name = ext.name, email = ext.email, organisationId = r.organisationId,
                dateCreated = System.currentTimeMillis(), env = ext.env, roles = ext.roles,
            )
            val c = Cust(customer, uuid(), ext.customData)
            customers[c.id] = c
            byToken[c.token] = c
            ctx.json(RegisterCustomerResponse(c.id, c.token, "local", customer, shouldRecordSession = false))
        }
        app.get("/organisations/{organisationId}/sdk-config") { ctx ->
            ctx.json(orgs[ctx.pathParam("organisationId")] ?: throw NotFoundResponse("Unknown organisation"))
        }
        app.post("/support-requests") { ctx ->
            val c = ctx.customer()
            c.tabUrl = ctx.bodyAsClass<SupportRequest>().tabUrl
            changeQueue(c.org) { if (c.id !in it) it += c.id }
        }
        app.delete("/support-requests") { ctx ->
            val c = ctx.customer()
            changeQueue(c.org) { it -= c.id }
        }
        app.post("/co-browse/accept") { ctx ->
            val c = ctx.customer()
            val s = c.session(ctx.bodyAsClass<AcceptCoBrowse>().coBrowseId)
            s.status = "accepted"
            c.sessionId = s.coBrowseId
            coBrowse(s, CustomerTabStateSourceEvent.CoBrowseInvitationAccepted,
                mirror = CoBrowseMirrorModel(s.coBrowseId, s.agentName, s.agentId, "$baseUrl/calls/${s.coBrowseId}"))
            ctx.json(AcceptCoBrowseResponse(needsCoBrowseWindow = false))
        }
        app.post("/co-browse/decline") { ctx ->
            val c = ctx.customer()
            c.session(ctx.bodyAsClass<DeclineCoBrowse>().coBrowseId).status = "declined"
        }
        app.post("/co-browse/participant") { ctx ->
            val c = ctx.customer()
            val participant = ctx.bodyAsClass<CoBrowseUpdateParticipant>()
            c.sessionId?.let { sessions[it] }?.participant = participant
        }
        app.post("/events") { ctx ->
            val c = ctx.customer()
            c.events += mapper.readValue<List<CustomerEvent>>(ctx.body())
                .map { mapOf("type" to it.type.value, "payload" to it.payload, "timestamp" to it.timestamp) }
        }
        app.post("/hub/negotiate") { ctx -> ctx.json(hub.negotiate(ctx.customer().id)) }

        // Agent console: no authentication.
        app.get("/agent/queue") { ctx ->
            val only = ctx.queryParam("organisationId")
            ctx.json(synchronized(queues) {
                queues.filterKeys { only == null || it == only }.flatMap { (org, ids) ->
                    ids.mapIndexed { i, id ->
                        mapOf("customerId" to id, "name" to customers[id]?.customer?.name, "organisationId" to org,
                            "position" to i + 1, "tabUrl" to customers[id]?.tabUrl)
                    }
                }
            })
        }
        app.post("/agent/invite") { ctx ->
            val id = ctx.queryParam("customerId")
                ?: synchronized(queues) { queues.values.firstOrNull { it.isNotEmpty() }?.first() }
                ?: throw NotFoundResponse("Nobody is queued")
            val c = customers[id] ?: throw NotFoundResponse("Unknown customer")
            changeQueue(c.org) { it -= id }
            val s = Session(uuid(), id, ctx.queryParam("agentName") ?: "Agent", uuid())
            sessions[s.coBrowseId] = s
            c.sessionId = s.coBrowseId
            coBrowse(s, CustomerTabStateSourceEvent.CoBrowseInvitation, invitation = CoBrowseInvitationModel(s.coBrowseId, s.agentName, s.agentId))
            ctx.json(mapOf("coBrowseId" to s.coBrowseId, "customerId" to id))
        }
        app.get("/agent/sessions/{coBrowseId}") { ctx ->
            val s = ctx.session()
            ctx.json(mapOf("coBrowseId" to s.coBrowseId, "customerId" to s.customerId, "agentName" to s.agentName,
                "status" to s.status, "participant" to s.participant))
        }
        app.post("/agent/sessions/{coBrowseId}/end") { ctx ->
            val s = ctx.session()
            s.status = "ended"
            coBrowse(s, CustomerTabStateSourceEvent.CoBrowseEnded)
        }
        app.post("/agent/sessions/{coBrowseId}/cursor") { ctx ->
            val s = ctx.session()
            hub.push(s.customerId, "cursor", CoBrowseCursorEvent(s.agentId, ctx.int("x"), ctx.int("y")))
        }
        app.post("/agent/sessions/{coBrowseId}/highlight") { ctx ->
            val s = ctx.session()
            hub.push(s.customerId, "highlight", CoBrowseHighlightEvent(s.agentId, ctx.int("x"), ctx.int("y")))
        }
        app.post("/agent/sessions/{coBrowseId}/highlightClear") { ctx ->
            val s = ctx.session()
            hub.push(s.customerId, "highlightClear", CoBrowseHighlightClearEvent(s.agentId))
        }
        app.get("/agent/customers/{customerId}/events") { ctx ->
            val c = customers[ctx.pathParam("customerId")] ?: throw NotFoundResponse("Unknown customer")
            ctx.json(synchronized(c.events) { c.events.toList() })
        }
        app.put("/agent/organisations/{organisationId}/sdk-config") { ctx ->
            orgs[ctx.pathParam("organisationId")] = ctx.bodyAsClass<OrganisationSDKConfig>()
        }
        app.get("/agent/customers") { ctx ->
            ctx.json(customers.values.map { c ->
                mapOf("id" to c.id, "name" to c.customer.name, "email" to c.customer.email, "organisationId" to c.org,
                    "connected" to (hub.connectionCount(c.id) > 0), "customData" to c.customData)
            })
        }
    }

    private fun Context.int(name: String): Int = queryParamAsClass(name, Int::class.java).get()
}
