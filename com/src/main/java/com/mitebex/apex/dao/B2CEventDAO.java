/*
 * Saves and reads B2C events; saveEvent returns a long. getEvents returns a buffered slice that
 * starts at startIndex and spans bufferSize, sorted by one attribute and optionally reversed.
 * findEventPropertyNames suggests values for one property within a limit. Every method declares
 * Exception, so callers must catch it.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.b2c.B2CEvent;
import com.quabelor.reb.client.common.SuggestionResult;
import com.quabelor.reb.client.event.B2CEventAttribute;
import com.quabelor.reb.client.event.EventsFilter;
import com.quabelor.reb.client.reporting.BufferedResults;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.jdbc.B2CEventDAOImpl}, {@link com.mitebex.apex.dao.nosql.B2CEventESDAOImpl}.
 */
public interface B2CEventDAO {

    long saveEvent(B2CEvent event) throws Exception;
    BufferedResults<B2CEvent> getEvents(Long orgId, int startIndex, int bufferSize, B2CEventAttribute sortType, boolean reverseSort, EventsFilter filter) throws Exception;
    B2CEvent getEvent(long eventId) throws Exception;
    SuggestionResult<String> findEventPropertyNames(Long orgId, EventsFilter filter, String property, int limit) throws Exception;
}
