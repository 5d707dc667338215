/*
 * Builds, once at class initialization, a lookup table from each CustomerTabStateSourceEvent
 * constant's ordinal to a fixed case number from 1 to 24, so a switch can branch on a stable int
 * instead of the ordinal itself. Each assignment is guarded on its own, so a constant absent from
 * the enum at run time is skipped and leaves its slot at 0 while the rest are still filled. The
 * table is published only after every entry has been attempted.
 */
package app.streams;

import access.models.CustomerTabStateSourceEvent;

public abstract class TabStateEventMap {

    // Maps each event's ordinal to its case index in a switch over CustomerTabStateSourceEvent.
    public static final int[] CASE_BY_ORDINAL;

    static {
        // Sized by the enum's current constant count so every ordinal indexes within bounds; any
        // slot not assigned below stays 0, which matches no case number.
        int[] ordinals = new int[CustomerTabStateSourceEvent.values().length];
        try {
            // Example: if TabSwitch has ordinal 0, slot 0 becomes 1, so looking up TabSwitch
            // yields case 1.
            ordinals[CustomerTabStateSourceEvent.TabSwitch.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Catching NoSuchFieldError per entry keeps one missing constant from aborting the static
        // initializer, which would otherwise make every later use of this class fail.
        try {
            ordinals[CustomerTabStateSourceEvent.TabOpen.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.TabReconnect.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.TabRefresh.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.TabDisconnect.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.TabBecameActive.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.TabBecameInactive.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.TabPageChanged.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.AgentConnected.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.AgentDisconnected.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.CustomerConnected.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.CustomerDisconnected.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.ParticipantUpdated.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.CoBrowseInvitation.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.CoBrowseInvitationDeclined.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.CoBrowseInvitationAccepted.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.CoBrowseEnded.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.SessionStopped.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.MeetingInvitationReceived.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.MeetingInvitationDeclined.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.MeetingInvitationAccepted.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.MeetingLeft.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CustomerTabStateSourceEvent.MeetingUpdated.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            // Case 24 is the highest number, so valid results run from 1 to 24 and 0 means the
            // event is unmapped.
            ordinals[CustomerTabStateSourceEvent.SupportRequestPositionUpdated.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        // Assigned from the finished local array so the final field is set exactly once, after all
        // entries.
        CASE_BY_ORDINAL = ordinals;
    }
}
