/*
 * Declares loads of AlarmPointProcess records by id or interpreter string, queries per event and
 * per notification, and saving and deletion.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.process.AlarmPointProcess;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.ProcessDAOImpl}.
 */
public interface ProcessDAO {

    AlarmPointProcess getProcess(long id);
    AlarmPointProcess getProcess(String interpreter);
    /**
     * Takes a list of interpreter names and a node id, and returns a List<String>.
     */
    List<String> getNodeOwnedInterpreters(List<String> interpreters, long interpreterNodeId);
    void saveOrUpdateProcess(AlarmPointProcess process);
    /**
     * Returns a single process, while getMainProcessesForEvent returns a list for the same id, and
     * getProcessesForEvent takes an Event instead of an id.
     */
    AlarmPointProcess getCurrentMainProcessForEvent(long eventId);
    List<AlarmPointProcess> getMainProcessesForEvent(long eventId);
    List<AlarmPointProcess> getProcessesForEvent(Event e);
    AlarmPointProcess getMainProcessForNotification(long notificationId);
    void deleteProcess(AlarmPointProcess process);
}
