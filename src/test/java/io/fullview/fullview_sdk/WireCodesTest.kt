/*
 * Pins the wire forms of CustomerTabStateSourceEvent and EventType. The Gson adapter must give
 * every source event its own JSON value and read each one back as the same constant. The encode
 * and decode helpers on both enums convert constants to names and names back to constants.
 */
package io.fullview.fullview_sdk

import access.models.CustomerTabStateSourceEvent
import collector.models.EventType
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import network.adapters.AccessCustomerTabStateSourceEventAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import java.io.StringReader
import java.io.StringWriter

class WireCodesTest {
    private val adapter = AccessCustomerTabStateSourceEventAdapter

    private fun write(value: CustomerTabStateSourceEvent?) =
        StringWriter().also { out -> JsonWriter(out).apply { isLenient = true }.use { adapter.write(it, value) } }.toString()

    private fun read(json: String) = adapter.read(JsonReader(StringReader(json)).apply { isLenient = true })

    @Test
    fun sourceEventCodesRoundTripAndUnknownInputReadsNull() {
        val codes = CustomerTabStateSourceEvent.entries.map { write(it) }
        // If the set of codes is as large as the list, no two constants share a code.
        assertEquals(codes.size, codes.toSet().size)
        CustomerTabStateSourceEvent.entries.forEach { assertSame(it, read(write(it))) }
        // Only CoBrowseInvitation has its code fixed, at 100. The other codes just have to be
        // distinct and round-trip.
        assertEquals("100", write(CustomerTabStateSourceEvent.CoBrowseInvitation))
        assertNull(read("null"))
        // Numbers that match no constant, such as 14 or 105, read as null instead of throwing.
        assertNull(read("14"))
        assertNull(read("105"))
    }

    @Test
    fun encodeAndDecodeTakeOnlyTheirOwnEnumAndIgnoreCase() {
        assertEquals("TabOpen", CustomerTabStateSourceEvent.encode(CustomerTabStateSourceEvent.TabOpen))
        // encode gives null for anything that is not a constant of its own enum, even a String
        // holding the matching name.
        assertNull(CustomerTabStateSourceEvent.encode("TabOpen"))
        // decode ignores case. A name matching no constant, or null, gives null.
        assertSame(CustomerTabStateSourceEvent.TabOpen, CustomerTabStateSourceEvent.decode("tabopen"))
        assertSame(CustomerTabStateSourceEvent.CoBrowseEnded, CustomerTabStateSourceEvent.decode("COBROWSEENDED"))
        assertNull(CustomerTabStateSourceEvent.decode("TabClose"))
        assertNull(CustomerTabStateSourceEvent.decode(null))

        assertEquals("RRWebMeta", EventType.encode(EventType.RRWebMeta))
        assertNull(EventType.encode("RRWebMeta"))
        assertSame(EventType.RRWebFullSnapshot, EventType.decode("rrwebfullsnapshot"))
        // EventType.decode also accepts an EventType constant and returns that same constant.
        assertSame(EventType.ConsoleLog, EventType.decode(EventType.ConsoleLog))
        assertNull(EventType.decode("Unknown"))
        assertNull(EventType.decode(null))
    }
}
