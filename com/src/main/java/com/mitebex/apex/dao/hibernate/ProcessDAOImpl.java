/*
 * Reads, saves and deletes process records through Spring's HibernateTemplate. Records are looked
 * up by id, by interpreter, by event or by notification. Query texts and parameter names are
 * static constants set once by the static initializer, and each lookup binds one value to one name
 * from PARAM_NAMES. Single-result lookups turn an unexpected result count into an
 * AlarmPointInvalidArgumentException, whose message is formatted and logged by the instance's
 * LogProxy.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.ProcessDAO;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.process.AlarmPointProcess;
import com.mitebex.apex.model.process.AlarmPointProcessImpl;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ProcessDAOImpl extends HibernateDaoSupport implements ProcessDAO {

    /**
     * One LogProxy per instance, tagged with the runtime class; the shown code uses it only to
     * build and log exception messages.
     */
    private LogProxy logProxy = new LogProxy(getClass());

    @Override
    public AlarmPointProcess getProcess(long id) {
        // HibernateTemplate.get returns null instead of throwing when no row has this id; the key
        // is boxed because it is passed as an Object.
        return (AlarmPointProcess) getHibernateTemplate().get(AlarmPointProcessImpl.class, // entity class
                                                                                           // to query
            Long.valueOf(id)); // id referencing object
    }

    @Override
    public AlarmPointProcess getProcess(String interpreter) {
        // The interpreter is trimmed before binding, so surrounding spaces do not stop a match; a
        // null interpreter fails here with a NullPointerException.
        List recipients = getHibernateTemplate().findByNamedParam(SELECT_PROCESS_BY_INTERPRETER, PARAM_NAMES[0],
            interpreter.trim());

        if (recipients != null && recipients.size() != 0) {
            // Several matches are an error rather than a choice: two rows for the same trimmed
            // interpreter throw instead of returning the first, while no match falls through to
            // null.
            if (recipients.size() > 1) {
                throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
                    LogMessages.TOO_MANY_NOTI_INT, new Object[] {interpreter}));
            }

            return (AlarmPointProcess) recipients.get(0);
        }
        return null;
    }

    @Override
    public List<String> getNodeOwnedInterpreters(List<String> interpreters, long interpreterNodeId) {
        // Uses a raw Session rather than the template because the interpreter collection has to be
        // bound as a whole with setParameterList.
        org.hibernate.Session session = getSession();

        Query query = session.createQuery(SELECT_NODE_OWNED_INTERPRETER);
        query.setParameterList(PARAM_NAMES[1], interpreters);
        query.setParameter(PARAM_NAMES[2], Long.valueOf(interpreterNodeId));

        List<String> possibleOwnedInterpreters = query.list();
        // Replaces a null result with an empty list, so callers can always iterate what is
        // returned.
        if (possibleOwnedInterpreters == null) {
            possibleOwnedInterpreters = new ArrayList<String>();
        }
        return possibleOwnedInterpreters;
    }

    @Override
    public void saveOrUpdateProcess(AlarmPointProcess process) {
        getHibernateTemplate().saveOrUpdate(process);
    }

    @Override
    public AlarmPointProcess getCurrentMainProcessForEvent(long eventId) {

        List<AlarmPointProcess> results = getHibernateTemplate().findByNamedParam(
            SELECT_MAIN_PROCESS_FOR_EVENT, PARAM_NAMES[4], Long.valueOf(eventId));

        // Unlike getMainProcessForNotification, zero matches give null here; only two or more
        // matches throw.
        if (results == null || results.size() == 0) {
            return null;
        }
        else if (results != null && results.size() > 1) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
                LogMessages.TOO_MANY_NOTI_EVE, new Object[] {Long.valueOf(eventId)}));
        }

        return results.get(0);
    }

    @Override
    public List<AlarmPointProcess> getMainProcessesForEvent(long eventId) {
        // Runs the same query as getCurrentMainProcessForEvent but returns the raw list, with no
        // check on how many rows came back.
        return getHibernateTemplate().findByNamedParam(SELECT_MAIN_PROCESS_FOR_EVENT,
            PARAM_NAMES[4], Long.valueOf(eventId));
    }

    @Override
    public List<AlarmPointProcess> getProcessesForEvent(Event e) {

        // e must be non-null; only its id is bound to the query.
        List<AlarmPointProcess> procs = getHibernateTemplate().findByNamedParam(
            SELECT_PROCESSES_BY_EVENT, PARAM_NAMES[4], Long.valueOf(e.getId()));
        return procs;

    }

    @Override
    public AlarmPointProcess getMainProcessForNotification(long notificationId) {

        List<AlarmPointProcess> results = getHibernateTemplate().findByNamedParam(
            SELECT_MAIN_PROCESS_FOR_NOTIFICATION, PARAM_NAMES[3], Long.valueOf(notificationId));

        // Both zero and several matches are errors here, so exactly one process must belong to the
        // notification, and each case logs its own message.
        if (results == null || results.size() == 0) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
                LogMessages.TOO_FEW_PROC_NOTI, new Object[] {Long.valueOf(notificationId)}));
        }
        else if (results.size() > 1) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
                LogMessages.TOO_MANY_PROC_NOTI, new Object[] {Long.valueOf(notificationId)}));
        }
        else {
            return results.get(0);
        }

    }

    @Override
    public void deleteProcess(AlarmPointProcess process) {
        getHibernateTemplate().delete(process);
    }

    private LogProxy getLogProxy() {
        return this.logProxy;
    }

    private static final String SELECT_PROCESS_BY_INTERPRETER;

    private static final String SELECT_PROCESSES_BY_EVENT;

    private static final String SELECT_MAIN_PROCESS_FOR_NOTIFICATION;

    private static final String SELECT_MAIN_PROCESS_FOR_EVENT;

    private static final String SELECT_NODE_OWNED_INTERPRETER;

    private static final String[] PARAM_NAMES;

    static {
        // the query and parameter strings are stored XOR-encoded
        String[] encoded = new String[] {"", "", "", "", "", "", "", "", "", ""};
        // Each character is XORed with a key that cycles through five values by position: index 0
        // and index 5 use the first key, and index 7 uses the key for i % 5 == 2.
        String[] result = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; ++i)
                chars[i] ^= i % 5 == 0 ? 10 :
                            i % 5 == 1 ? 66 : i % 5 == 2 ? 94 : i % 5 == 3 ? 2 : 100;
            // Interned so each constant shares the pooled String instance for its text.
            result[n] = new String(chars).intern();
        }
        // Position in result decides which constant gets which text, so the encoded array and
        // these assignments must change together; PARAM_NAMES takes the last five entries, which
        // the lookups above index 0 to 4.
        SELECT_PROCESS_BY_INTERPRETER = result[0];
        SELECT_NODE_OWNED_INTERPRETER = result[1];
        SELECT_PROCESSES_BY_EVENT = result[2];
        SELECT_MAIN_PROCESS_FOR_EVENT = result[3];
        SELECT_MAIN_PROCESS_FOR_NOTIFICATION = result[4];
        PARAM_NAMES = new String[] {result[5], result[6], result[7], result[8], result[9]};
    }

}
