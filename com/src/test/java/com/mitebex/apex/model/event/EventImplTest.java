/*
 * Checks behaviour of EventImpl that follows from its fields. The version number decides whether
 * runtime audit data is forbidden and whether alert reports use audit report data. A set
 * conference makes the event a conference bridge, which is also reported as the strings "true" and
 * "false". A null priority is refused with IllegalArgumentException.
 */
package com.mitebex.apex.model.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.mitebex.apex.model.messaging.Conference;

public class EventImplTest {

    @Test
    public void theVersionDecidesWhichFeaturesTheEventSupports() {
        EventImpl event = new EventImpl();
        event.setVersion(Event.EventVersion.FORBID_RUNTIME_AUDIT_DATA_VERSION.getSupportedVersion());
        assertTrue(event.forbidRuntimeAuditData());
        assertTrue(event.alertReportBasedOnAuditReportData());

        // Setting the MIGRATED_SYSTEM_VERSION_41 number on the same instance turns both features
        // off again, so the flags are worked out from the current version.
        event.setVersion(Event.EventVersion.MIGRATED_SYSTEM_VERSION_41.getSupportedVersion());
        assertFalse(event.forbidRuntimeAuditData());
        assertFalse(event.alertReportBasedOnAuditReportData());
    }

    @Test
    public void anEventWithAConferenceIsAConferenceBridge() {
        EventImpl event = new EventImpl();
        assertEquals("false", event.getConferenceBridge());
        event.setConference(new Conference());
        assertTrue(event.isConferenceBridge());
        assertEquals("true", event.getConferenceBridge());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesANullPriority() {
        new EventImpl().setPriority(null);
    }
}
