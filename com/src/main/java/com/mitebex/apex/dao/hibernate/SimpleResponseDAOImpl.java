/*
 * Stores and looks up numbered simple response choices attached to notifications through
 * Hibernate. updateResponseChoices saves one SimpleResponseChoice per choice number, paired with
 * the response text at the matching position. The lookups map a notification to its choice
 * numbers, a choice back to its response text, and a response plus a choice back to a notification
 * id. getNextResponseChoicesForNumber calls a named query picked by database type, passing the
 * current responses as a count, comma-separated lengths and one concatenated string. Query text,
 * query names and parameter names are static constants filled once by decode.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.SimpleResponseDAO;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.model.SimpleResponseChoice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class SimpleResponseDAOImpl extends HibernateDaoSupport implements SimpleResponseDAO {

    /**
     * Returned by getNotificationIdForResponse when no row matches.
     */
    private static final long INVALID_NOTIFICATION_ID = -1L;
    private static final String CLEAR_EXPIRED_RESPONSE_CHOICES;
    private static final String GET_RESPONSE_CHOICES_FOR_NTFN;
    private static final String GET_NEW_RESPONSE_CHOICES_FOR_NTFN;
    private static final String GET_NTFN_ID_FOR_RESPONSE;
    private static final String GET_RESP_FOR_SIMP_RESP;
    /**
     * Index 0 names the choice parameter, 1 the response parameter, 2 the named query run after
     * the date purge, 3 the purge date parameter and 4 the notification id parameter. Indexes 5 to
     * 9 are the named queries chosen per database in getSimpSMSRespQuery, with 5 as the fallback.
     */
    private static final String[] strings;

    static {
        GET_RESPONSE_CHOICES_FOR_NTFN = decode("");
        GET_NTFN_ID_FOR_RESPONSE = decode("");
        CLEAR_EXPIRED_RESPONSE_CHOICES = decode("");
        GET_NEW_RESPONSE_CHOICES_FOR_NTFN = decode("");
        GET_RESP_FOR_SIMP_RESP = decode("");
        strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode("") };
    }

    // Decodes an obfuscated string constant by XOR with a repeating five-value key.
    private static String decode(String s) {
        // Each character is XORed in place with a key cycling through five values by index modulo
        // 5, and the result is interned so equal constants share one instance.
        char[] chars = s.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void clearExpiredResponseChoices(Date purgeDate) {
        // The date-bound purge runs first, then a parameterless named query; both are bulk
        // statements on the session from getSession.
        Query query = getSession().createQuery(CLEAR_EXPIRED_RESPONSE_CHOICES);
        query.setParameter(strings[3], purgeDate);
        query.executeUpdate();
        getSession().getNamedQuery(strings[2]).executeUpdate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> getNextResponseChoicesForNumber(String phoneNumber, long eventId, long notificationId, List<String> currentResponses) {
        // An empty currentResponses returns the immutable empty list without querying, so callers
        // must not add to the result.
        List<String> results = Collections.emptyList();
        if (!currentResponses.isEmpty()) {
            StringBuilder lengthBuff = new StringBuilder();
            StringBuilder concatBuff = new StringBuilder();
            for (String s : currentResponses) {
                // The responses are encoded so the query can split them again: ["12","3"] gives
                // lengths "2,1" and concat "123".
                lengthBuff.append(s.length()).append(',');
                concatBuff.append(s);
            }

            // The list is non-empty here, so there is always a trailing comma to drop.
            lengthBuff.setLength(lengthBuff.length() - 1);
            String lengths = lengthBuff.toString();
            String concat = concatBuff.toString();
            String queryName = getSimpSMSRespQuery();
            Query query = getSession().getNamedQuery(queryName);
            // Positional parameters 0 to 5 must match the order that every database-specific named
            // query expects.
            query.setParameter(0, phoneNumber);
            query.setParameter(1, eventId);
            query.setParameter(2, notificationId);
            query.setParameter(3, currentResponses.size());
            query.setParameter(4, lengths);
            query.setParameter(5, concat);
            results = query.list();
        }
        return results;
    }

    private String getSimpSMSRespQuery() {
        // The database type is read again from the current session's JDBC connection on each call.
        AlarmPointSupportedDBMS dbType = AlarmPointSupportedDBMS.getDBType(getHibernateTemplate().getSessionFactory().getCurrentSession().connection());
        if (dbType == AlarmPointSupportedDBMS.SQLSERVER) {
            return strings[8];
        }
        if (dbType == AlarmPointSupportedDBMS.ORACLE) {
            return strings[7];
        }
        if (dbType == AlarmPointSupportedDBMS.POSTGRES) {
            return strings[6];
        }
        if (dbType == AlarmPointSupportedDBMS.DB2) {
            return strings[9];
        }
        // Any database type not matched above falls back to this query.
        return strings[5];
    }

    @Override
    public void updateResponseChoices(List<String> responseChoices, String phoneNumber, long notificationId, long eventId, List<String> responses) {
        // indexOf finds the first equal entry, so duplicate choice strings all take the response
        // at the first one's position. responses must hold an entry at every such position, and
        // each choice must parse as an integer or Integer.valueOf throws.
        for (String s : responseChoices) {
            SimpleResponseChoice choice = new SimpleResponseChoice();
            choice.setEventId(eventId);
            choice.setNotificationId(notificationId);
            choice.setSimpleResponseChoice(Integer.valueOf(s));
            choice.setResponseChoice(responses.get(responseChoices.indexOf(s)));
            choice.setPhoneNumber(phoneNumber);
            getSession().saveOrUpdate(choice);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> getResponseChoicesForNotification(long notificationId) {
        Query query = getSession().createQuery(GET_RESPONSE_CHOICES_FOR_NTFN);
        query.setParameter(strings[4], notificationId);
        List<Integer> choices = query.list();
        // Integer choices become strings so they match the String choices used by
        // updateResponseChoices and getNextResponseChoicesForNumber.
        List<String> results = new ArrayList<String>(choices.size());
        for (Integer choice : choices) {
            results.add(String.valueOf(choice));
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    private List<String> getNewResponseChoicesForNotification(long notificationId) {
        // Same conversion as getResponseChoicesForNotification, run over a different query.
        Query query = getSession().createQuery(GET_NEW_RESPONSE_CHOICES_FOR_NTFN);
        query.setParameter(strings[4], notificationId);
        List<Integer> choices = query.list();
        List<String> results = new ArrayList<String>(choices.size());
        for (Integer choice : choices) {
            results.add(String.valueOf(choice));
        }
        return results;
    }

    @Override
    public String getResponseForSimpleResponseChoice(Integer choice, long notificationId) {
        Query query = getSession().createQuery(GET_RESP_FOR_SIMP_RESP);
        query.setParameter(strings[0], choice);
        query.setParameter(strings[4], notificationId);
        // Only the first returned row is used, so the query must return at least one row.
        return (String) query.list().get(0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public long getNotificationIdForResponse(String response, Integer choice) {
        Query query = getSession().createQuery(GET_NTFN_ID_FOR_RESPONSE);
        query.setParameter(strings[1], response);
        query.setParameter(strings[0], choice);
        List<Long> notificationIds = query.list();
        // No match yields -1 rather than an exception; when several rows match, the first is
        // returned.
        if (notificationIds.isEmpty()) {
            return INVALID_NOTIFICATION_ID;
        }
        return notificationIds.get(0);
    }
}
