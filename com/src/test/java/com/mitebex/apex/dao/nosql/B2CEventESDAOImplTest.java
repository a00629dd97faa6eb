/*
 * Saves one event through B2CEventESDAOImpl in bulk-insert mode and expects saveEvent to return
 * the event's own id, 17.
 */
package com.mitebex.apex.dao.nosql;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.model.b2c.B2CEventImpl;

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
        // initial is called after all settings, and destroy runs in finally, so whatever initial
        // sets up is released even when the assertion fails.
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
}
