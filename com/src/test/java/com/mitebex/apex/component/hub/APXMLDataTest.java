/*
 * Builds an APXMLData message through its add methods, renders it to XML, parses that XML into a
 * fresh instance and compares the result. It also checks the ordering rules the builder enforces:
 * one method and one incident, each present before anything that depends on it.
 */
package com.mitebex.apex.component.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.mitebex.apex.component.communication.messages.APXMLEventMessageType;
import com.mitebex.apex.exceptions.AlarmPointInvalidStateException;
import com.mitebex.foundation.component.variables.ListVariable;
import com.mitebex.foundation.component.variables.StringVariable;

public class APXMLDataTest
{
    private static APXMLData message()
    {
        APXMLData data = new APXMLData();
        data.addMethod(APXMLEventMessageType.DELETE_EVENT);
        data.addIncident("INC-1");
        data.addEvent("E1", "alerts");
        data.addEvent("E2", "alerts");
        // The lowercase "e1" still lands on event E1 in the expected XML, so the event id lookup
        // ignores case.
        data.addEventVariable("e1", new StringVariable("subject", "Disk full"));
        // A list variable renders as an element named after the list, with one child per added
        // entry: here hosts holding two value children.
        ListVariable hosts = new ListVariable("hosts");
        hosts.add("value", "a");
        hosts.add("value", "b");
        data.addEventVariable("E2", hosts);
        data.setEventPriority("E2", "HIGH");
        return data;
    }

    @Test
    public void builtMessageSurvivesItsXml()
    {
        APXMLData parsed = new APXMLData();
        parsed.setXML(message().getXML());

        assertEquals(APXMLEventMessageType.DELETE_EVENT, parsed.getMethodType());
        assertEquals("INC-1", parsed.getIncidentId());
        assertEquals(Arrays.asList("E1", "E2"), parsed.getEventIds());
        // The regular expression strips any leading XML declaration and the whitespace after it,
        // so only the element tree is compared; priority appears only on E2, where it was set.
        assertEquals("<alarmpoint><method methodType=\"DELETE_EVENT\" /><incident incidentId=\"INC-1\">"
            + "<event eventId=\"E1\" domain=\"alerts\"><subject>Disk full</subject></event>"
            + "<event eventId=\"E2\" domain=\"alerts\" priority=\"HIGH\"><hosts><value>a</value><value>b</value></hosts>"
            + "</event></incident></alarmpoint>", parsed.getXML().replaceAll("<\\?xml[^>]*>\\s*", "").trim());
    }

    @Test
    public void secondMethodOrIncidentIsRefused()
    {
        APXMLData data = message();
        try {
            data.addMethod(APXMLEventMessageType.ADD);
            fail();
        } catch (AlarmPointInvalidStateException expected) {
        }
        try {
            data.addIncident("INC-2");
            fail();
        } catch (AlarmPointInvalidStateException expected) {
        }
    }

    @Test
    public void messageWithoutMethodOrIncidentIsRefused()
    {
        APXMLData data = new APXMLData();
        try {
            // Without a method, reading the method type throws instead of returning null, and an
            // incident variable cannot be added before an incident exists.
            data.getMethodType();
            fail();
        } catch (AlarmPointInvalidStateException expected) {
        }
        try {
            data.addIncidentVariable(new StringVariable("x", "y"));
            fail();
        } catch (AlarmPointInvalidStateException expected) {
        }
    }
}
