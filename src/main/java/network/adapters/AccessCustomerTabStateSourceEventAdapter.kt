/*
 * Converts CustomerTabStateSourceEvent values to and from fixed integer codes in JSON for Gson.
 * write and read each hold a table of the same 24 pairs, so a value that is written and read back
 * comes out unchanged. A new constant must be added to both tables with the same code. Codes come
 * in bands: 1 to 13 for tab and participant events, 100 to 104 for co-browse, 200 for a stopped
 * session and 300 to 304 for meetings. Anything without a code becomes null in both directions
 * instead of an error.
 */
package network.adapters

import access.models.CustomerTabStateSourceEvent
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

object AccessCustomerTabStateSourceEventAdapter : TypeAdapter<CustomerTabStateSourceEvent>() {
    override fun write(out: JsonWriter, value: CustomerTabStateSourceEvent?) {
        // The when yields an Int or null, so JsonWriter.value(Number) is used, and it writes a
        // JSON null for a null input or for any value missing from the table.
        out.value(when(value) {
            CustomerTabStateSourceEvent.TabSwitch -> 1
            CustomerTabStateSourceEvent.TabOpen -> 2
            CustomerTabStateSourceEvent.TabReconnect -> 3
            CustomerTabStateSourceEvent.TabRefresh -> 4
            CustomerTabStateSourceEvent.TabDisconnect -> 5
            CustomerTabStateSourceEvent.TabBecameActive -> 6
            CustomerTabStateSourceEvent.TabBecameInactive -> 7
            CustomerTabStateSourceEvent.TabPageChanged -> 8
            CustomerTabStateSourceEvent.AgentConnected -> 9
            CustomerTabStateSourceEvent.AgentDisconnected -> 10
            CustomerTabStateSourceEvent.CustomerConnected -> 11
            CustomerTabStateSourceEvent.CustomerDisconnected -> 12
            CustomerTabStateSourceEvent.ParticipantUpdated -> 13
            // Codes are set here explicitly rather than taken from declaration order, so the gap
            // after 13 is intended and reordering constants does not change the JSON.
            CustomerTabStateSourceEvent.CoBrowseInvitation -> 100
            CustomerTabStateSourceEvent.CoBrowseInvitationDeclined -> 101
            CustomerTabStateSourceEvent.CoBrowseInvitationAccepted -> 102
            CustomerTabStateSourceEvent.CoBrowseEnded -> 103
            CustomerTabStateSourceEvent.SupportRequestPositionUpdated -> 104
            CustomerTabStateSourceEvent.SessionStopped -> 200
            CustomerTabStateSourceEvent.MeetingInvitationReceived -> 300
            CustomerTabStateSourceEvent.MeetingInvitationDeclined -> 301
            CustomerTabStateSourceEvent.MeetingInvitationAccepted -> 302
            CustomerTabStateSourceEvent.MeetingLeft -> 303
            CustomerTabStateSourceEvent.MeetingUpdated -> 304
            else -> null
        })
    }

    override fun read(`in`: JsonReader): CustomerTabStateSourceEvent? {
        // peek looks at the next token without consuming it, so a null can be told apart before
        // any number is read.
        return when(`in`.peek()) {
            JsonToken.NULL -> {
                // The null token must still be consumed, or the reader would stay on it and the
                // next read would see it again.
                `in`.nextNull()
                null
            }
            else -> {
                // nextInt throws for a token that is neither a number nor a string holding an int,
                // such as true, an object or 1.5; only a whole int reaches the table.
                when (`in`.nextInt()) {
                    1 -> CustomerTabStateSourceEvent.TabSwitch
                    2 -> CustomerTabStateSourceEvent.TabOpen
                    3 -> CustomerTabStateSourceEvent.TabReconnect
                    4 -> CustomerTabStateSourceEvent.TabRefresh
                    5 -> CustomerTabStateSourceEvent.TabDisconnect
                    6 -> CustomerTabStateSourceEvent.TabBecameActive
                    7 -> CustomerTabStateSourceEvent.TabBecameInactive
                    8 -> CustomerTabStateSourceEvent.TabPageChanged
                    9 -> CustomerTabStateSourceEvent.AgentConnected
                    10 -> CustomerTabStateSourceEvent.AgentDisconnected
                    11 -> CustomerTabStateSourceEvent.CustomerConnected
                    12 -> CustomerTabStateSourceEvent.CustomerDisconnected
                    13 -> CustomerTabStateSourceEvent.ParticipantUpdated
                    100 -> CustomerTabStateSourceEvent.CoBrowseInvitation
                    101 -> CustomerTabStateSourceEvent.CoBrowseInvitationDeclined
                    102 -> CustomerTabStateSourceEvent.CoBrowseInvitationAccepted
                    103 -> CustomerTabStateSourceEvent.CoBrowseEnded
                    104 -> CustomerTabStateSourceEvent.SupportRequestPositionUpdated
                    200 -> CustomerTabStateSourceEvent.SessionStopped
                    300 -> CustomerTabStateSourceEvent.MeetingInvitationReceived
                    301 -> CustomerTabStateSourceEvent.MeetingInvitationDeclined
                    302 -> CustomerTabStateSourceEvent.MeetingInvitationAccepted
                    303 -> CustomerTabStateSourceEvent.MeetingLeft
                    // An int outside the table, such as 14 or 105, falls to the else branch and
                    // reads as null, so an unknown code does not abort the parse.
                    304 -> CustomerTabStateSourceEvent.MeetingUpdated
                    else -> null
                }
            }
        }
    }
}
