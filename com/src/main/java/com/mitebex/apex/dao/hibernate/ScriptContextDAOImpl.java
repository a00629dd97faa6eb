/*
 * Stores and retrieves InterpreterContext objects in a SQL database through Hibernate: it saves
 * them, looks them up or deletes them by interpreter id, lists the ones due to run, and flags
 * chosen ones to start. All queries are HQL strings assembled once at class load from decoded text
 * fragments placed around the context class name. Positional parameters carry the interpreter id
 * and the current time, and a named list parameter carries collections of ids. Single-id lookups
 * and deletes share queryScriptContext and always act on the first matching row. The session and
 * HibernateTemplate come from HibernateDaoSupport through ScriptDAO.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.ScriptContextDAO;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.foundation.interpreter.invoqscript.exceptions.ScriptPersistanceException;
import com.mitebex.foundation.interpreter.invoqscript.processor.InterpreterContext;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.Hibernate;
import org.hibernate.Query;

/**
 * This implemenation of the script compiler persistance layer interface stores
 * state in a SQL database via the hibernate ORM layer.
 * 
 */
public class ScriptContextDAOImpl extends ScriptDAO implements
        ScriptContextDAO {

    private static final String LIST_PARAM_NAME = decode(toChars(""));

    private LogProxy logProxy = new LogProxy(this.getClass());

    /**
     * Classname string for the object class stored in the DB.
     */
    private static String SCRIPT_CONTEX_CLASS = InterpreterContext.class
            .getName();
    /**
     * Query text for a lookup on script by id
     */
    private static String HSQL_GET_CONTEXT_BY_INTID = new StringBuilder().append(
            decode(toChars(""))).append(
            SCRIPT_CONTEX_CLASS).append(decode(toChars("")))
            .toString();
    /**
     * Query text for a lookup on interpreter context by interpreter id to find
     * all commands which have a runnable process.
     */
    private static String HSQL_GET_RUNABLE_CONTEXT = new StringBuilder().append(
            decode(toChars(""))).append(
            SCRIPT_CONTEX_CLASS).append(
            decode(toChars("")))
            .toString();
    /**
     * Query text for a selection based on interpreter context ids.
     */
    private static String HSQL_GET_CONTEXT_BY_INTIDS = new StringBuilder().append(
            decode(toChars(""))).append(SCRIPT_CONTEX_CLASS).append(
            decode(toChars(""))).toString();
    /**
     * Query text for a selection of all interpreter contexts.
     */
    private static String HSQL_GET_ALL_CONTEXT = new StringBuilder().append(
            decode(toChars(""))).append(SCRIPT_CONTEX_CLASS).toString();
    /**
     * Query text for a lookup on interpreter context by interpreter id to find
     * all commands which have a runnable process.
     */
    private static String HSQL_GET_RUNABLE_ID = new StringBuilder().append(
            decode(toChars(""))).append(
            SCRIPT_CONTEX_CLASS).append(
            decode(toChars("")))
            .toString();
    /**
     * Query text for a selection based on interpreter ids
     */
    private static String HSQL_GET_CONTEXTS = new StringBuilder()
        .append(decode(toChars("")))
        .append(SCRIPT_CONTEX_CLASS)
        .append(decode(toChars("")))
        .toString();

    /**
     * {@inheritDoc}
     */
    public void saveOrUpdateScriptContext(final InterpreterContext context)
            throws ScriptPersistanceException {
        // Both save entry points end in doSaveScriptContext, which rejects a null context with
        // ScriptPersistanceException and otherwise calls saveOrUpdate, so new and existing
        // contexts take the same path.
        doSaveScriptContext(context, true);

    }

    /**
     * {@inheritDoc}
     */
    public void saveNotPersistantedScriptContext(
            final InterpreterContext context) throws ScriptPersistanceException {
        doSaveScriptContext(context, false);

    }

    /**
     * {@inheritDoc}
     */
    public InterpreterContext getScriptContext(final String key)
            throws ScriptPersistanceException {
        InterpreterContext ret = null;
        // Only the first row is used when several contexts share the key, and a null or empty
        // result leaves ret null.
        final List queryResults = queryScriptContext(key);
        if (queryResults != null && queryResults.size() > 0) {
            ret = (InterpreterContext) queryResults.get(0);
        }
        // A missing context is reported as ScriptPersistanceException rather than returned as
        // null, so callers never receive null here.
        if (ret == null) {
            throw new ScriptPersistanceException(this.getLogProxy().logString(
                    LogMessages.INVALID_SCRIPT_CONT, key));
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    public InterpreterContext removeScriptContext(final String intrpId)
            throws ScriptPersistanceException {
        final List processContexList = null;
        InterpreterContext context = null;
        // The helper deletes and returns the first matching context, or returns null when nothing
        // matched, which the next check turns into an exception.
        context = this.doRemoveScriptContext(intrpId);
        if (context == null) {
            throw new ScriptPersistanceException(this.getLogProxy().logString(
                    LogMessages.INVALID_SCRIPT_CONT, intrpId));
        }

        return context;
    }

    /**
     * {@inheritDoc}
     */
    public List<InterpreterContext> getRunableScriptContextList(String interpreterKey,
            int maxItems) throws ScriptPersistanceException {
        List<InterpreterContext> ret = new ArrayList<InterpreterContext>();
        Query q = getSession().createQuery(HSQL_GET_RUNABLE_CONTEXT);

        // Position 0 of the runnable query takes the interpreter key.
        q.setString(0, interpreterKey);
        // Position 1 takes the current time through the UTC timestamp user type, so the stored
        // wakeup times are compared as UTC values.
        q.setParameter(1, new Date(), Hibernate.custom(TimestampUTCUserType.class));
        // A maxItems of 0 or less applies no row limit, and 10 caps the result at ten contexts.
        if (maxItems > 0) {
            q.setMaxResults(maxItems);
        }
        List qList = q.list();
        if (qList != null && qList.size() > 0) {
            for (Object interpContext: qList) {
                InterpreterContext interp = (InterpreterContext)interpContext;
                // Each returned context has startNow cleared and its wakeup time reset to now on
                // the loaded object before it reaches the caller.
                interp.setStartNow(false);
                interp.setWakeupTime(new Date());
                ret.add(interp);
            }
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */

    @SuppressWarnings("unchecked")
    public List<InterpreterContext> getInterpreterContexts(List<String> ids) throws ScriptPersistanceException{
        List<InterpreterContext> ret = new ArrayList<InterpreterContext>();

        Query q = getSession().createQuery(HSQL_GET_CONTEXTS);
        // All requested ids go into the named list parameter of a single query.
        q.setParameterList(LIST_PARAM_NAME, ids);
        List qList = q.list();
        if (qList != null && qList.size() > 0) {
            for (Object interpContext: qList) {
                InterpreterContext interp = (InterpreterContext)interpContext;
                // These contexts get the same startNow and wakeup-time reset as in
                // getRunableScriptContextList.
                interp.setStartNow(false);
                interp.setWakeupTime(new Date());
                ret.add(interp);
            }
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    public List<String> getRunableScriptContextIdList(String interpreterKey,
            int maxItems) {
        List<String> ret = null;
        Query q = getSession().createQuery(HSQL_GET_RUNABLE_ID);

        // The parameters are bound as in getRunableScriptContextList, but this query yields id
        // strings rather than whole contexts.
        q.setString(0, interpreterKey);
        q.setParameter(1, new Date(), Hibernate.custom(TimestampUTCUserType.class));

        if (maxItems > 0) {
            q.setMaxResults(maxItems);
        }
        // The raw query list is assigned unchecked to List<String>, so its elements must be
        // strings.
        ret = q.list();
        // A null result becomes an empty list, so callers can always iterate the result.
        if (ret == null) {
            ret = new ArrayList<String>();
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    public void deleteInterpreter(String interpId) {
        // The removed context is discarded, and an unknown id passes without error, unlike
        // removeScriptContext.
        doRemoveScriptContext(interpId);

    }

    /**
     * {@inheritDoc}
     */
    public Collection<String> getAllPersistedInterpreterIDs()
            throws ScriptPersistanceException {
        List<String> ret = new ArrayList<String>();
        Query q = getSession().createQuery(HSQL_GET_ALL_CONTEXT);
        List queryResults = q.list();
        if (queryResults != null && queryResults.size() > 0) {
            // Every stored context is loaded in full and only its interpreter id is kept, in query
            // order.
            for (Object interpContext: queryResults) {
                InterpreterContext interp = (InterpreterContext)interpContext;
                ret.add(interp.getInterpreterId());
            }
        }
        return ret;
    }

    public void wakeupInterpreters(Set<String> interpreterIdSet) {
        Query q = getSession().createQuery(HSQL_GET_CONTEXT_BY_INTIDS);
        List idList = new ArrayList();
        for (String id : interpreterIdSet) {
            idList.add(id);
        }
        // The ids from the set are copied into a list and bound to the named list parameter, so
        // all requested contexts load in one query.
        q.setParameterList(LIST_PARAM_NAME, idList);

        List queryResults = q.list();
        if (queryResults != null && queryResults.size() > 0) {
            for (int i = 0; i< queryResults.size(); i++) {
                InterpreterContext intrpContext = (InterpreterContext) queryResults.get(i);
                // Each matching context is flagged to start and saved one at a time, so ids with
                // no stored context are simply skipped.
                intrpContext.setStartNow(true);
                getHibernateTemplate().saveOrUpdate(intrpContext);
            }
        }
    }

    private InterpreterContext doRemoveScriptContext(String intrpId) {
        List processContexList = null;
        InterpreterContext context = null;
        processContexList = this.queryScriptContext(intrpId);
        if (processContexList != null && processContexList.size() > 0) {
            context = (InterpreterContext) processContexList.get(0);
            // The removal is logged at debug level before the delete is issued.
            this.getLogProxy().logDebug(LogMessages.INVALID_SCRIPT_DEL,
                    intrpId);
            // Only the first matching row is deleted, and any further rows with the same id
            // remain.
            this.getHibernateTemplate().delete(context);
        }
        return context;
    }

    private void doSaveScriptContext (final InterpreterContext context,
            final boolean persistant) throws ScriptPersistanceException{
        // A null context is refused before any logging or database work.
        if (context == null){
            throw new ScriptPersistanceException(this.getLogProxy().logString(
                    LogMessages.INVALID_SCRIPT_PESIST, new Object[0]));
        }
        // The log line reads context.getInvoqScript().getName(), so a context without a script
        // throws NullPointerException here.
        this.getLogProxy().logDebug(LogMessages.SAVE_SCRIPT,
                context.getInterpreterId(),
                context.getInvoqScript().getName());
        this.getHibernateTemplate().saveOrUpdate(context);
    }

    /**
     * Gets the list of context entries for one interpreter id.
     *
     * @param key
     *            interpreter id.
     * @return list of IntepreterContext objects.
     */
    private List queryScriptContext(final String key) {
        Query q = getSession().createQuery(HSQL_GET_CONTEXT_BY_INTID);
        // Position 0 of the lookup query takes the interpreter id.
        q.setString(0, key);
        List ret = q.list();
        return ret;
    }

    /**
     * Gets the object that outputs through a logging interface {@link LogProxy}.
     *
     * @return the Log object for this class.
     */
    private LogProxy getLogProxy() {
        return this.logProxy;
    }

    /**
     * First decoding step for stored texts: single-character texts get an
     * extra xor on their only character.
     */
    private static char[] toChars(final String text) {
        // The array is a fresh copy of the text, so decode can change it in place.
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // A one-character text is xored twice at index 0, first with 0x65 here and then with
            // 35 in decode, for a combined xor of 0x46.
            chars[0] ^= 0x65;
        }
        return chars;
    }

    /**
     * Second decoding step for stored texts: xor with a rotating
     * five-value key.
     */
    private static String decode(final char[] chars) {
        // The key is picked by i % 5: index 0 uses 35, 1 uses 77, 2 uses 98, 3 uses 99 and 4 uses
        // 101, so index 7 uses 98 again. Because xor undoes itself, the same routine reverses its
        // own output.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled canonical String, so every equal decoded text shares one
        // instance.
        return new String(chars).intern();
    }
}
