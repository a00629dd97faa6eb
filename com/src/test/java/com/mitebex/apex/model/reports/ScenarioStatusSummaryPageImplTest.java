/*
 * Checks that ScenarioStatusSummaryPageImpl answers a request for notification details with no
 * selected response by returning an empty map.
 */
package com.mitebex.apex.model.reports;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.junit.Test;

import com.mitebex.apex.model.messaging.EnhancedMessageImpl;

public class ScenarioStatusSummaryPageImplTest {

    @Test
    public void noSelectedResponseGivesAnEmptyDetailsMap() {
        // The EventSummaryPage proxy answers null to every call, and the constructor gets empty
        // maps and a null final argument.
        EventSummaryPage eventSummaryPage = (EventSummaryPage) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {EventSummaryPage.class}, (proxy, method, args) -> null);
        ScenarioStatusSummaryPageImpl page = new ScenarioStatusSummaryPageImpl(eventSummaryPage,
            new EnhancedMessageImpl(), new HashMap<>(), new HashMap<>(), null);
        assertTrue(page.getNotificationsDetailsMapByResponse(null).isEmpty());
    }
}
