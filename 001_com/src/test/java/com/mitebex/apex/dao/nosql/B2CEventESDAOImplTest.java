package com.mitebex.apex.dao.nosql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitebex.apex.model.b2c.B2CEventImpl;
import com.quabelor.reb.client.event.EventsFilter;
import com.quabelor.reb.client.reporting.ReportDateRange;

import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

public class B2CEventESDAOImplTest {

    @Test
    public void bulkInsertQueuesTheEventAndGivesItsId() throws Exception {
        B2CEventESDAOImpl dao = new B2CEventESDAOImpl();
        dao.setBulkInsert(true);
        dao.setMaxDocumentInBulkQueue(100);
        dao.setEsIndex("events");
        dao.setEsEventType("b2c");
        dao.initial();
        try {
            B2CEventImpl event = new B2CEventImpl();
            event.setId(17L);
            event.setProperties(new HashMap<String, String>());
            assertEquals(17L, dao.saveEvent(event));
        } finally {
            dao.destroy();
        }
    }

    @Test
    public void hostsComeFromTheSettingElseThisMachine() {
        B2CEventESDAOImpl dao = new B2CEventESDAOImpl();
        assertEquals(ESDAOTemplate.DEFAULT_HOSTS, dao.getHostUrls().get(0));
        dao.setHosts("http://es1:9200, http://es2:9200");
        assertEquals(2, dao.getHostUrls().size());
        assertEquals("http://es2:9200", dao.getHostUrls().get(1));
    }

    @Test
    public void eventListQueryFiltersOnOrganizationPropertiesAndDates() {
        EventsFilter filter = new EventsFilter();
        filter.getEventPropertyFields().put("colour", "Red");
        filter.setDateRange(new ReportDateRange(new Date(0L), null));
        JsonObject query = JsonParser.parseString(
            new ESQueryConstructor().getEventListQuery(4L, 20, 10, null, true, filter)).getAsJsonObject();
        assertEquals(20, query.get("from").getAsInt());
        assertEquals(10, query.get("size").getAsInt());
        String and = query.getAsJsonObject("query").getAsJsonObject("filtered").getAsJsonObject("filter").get("and").toString();
        assertEquals("[{\"term\":{\"org_id\":4}},"
            + "{\"query\":{\"bool\":{\"must\":[{\"term\":{\"properties.name\":\"colour\"}},{\"wildcard\":{\"properties.value\":\"*red*\"}}]}}},"
            + "{\"range\":{\"tstamp_utc\":{\"gte\":\"1970-01-01 00:00:00.000\"}}}]", and);
        assertFalse(query.has("sort"));
    }
}
