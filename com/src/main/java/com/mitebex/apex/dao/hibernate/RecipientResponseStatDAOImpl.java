/*
 * Computes per-recipient response statistics from Hibernate queries. retrievePerformanceStats
 * first builds a map of stats keyed by recipient id, holding display and organization data, then
 * runs seven aggregate queries; each query fills one or two fields of the matching map entry
 * through a StatIterator callback. retrieveTrend turns individual response rows into per-day or
 * per-week average response times, and getStatisticsForRecipient returns the stored stat rows of
 * one recipient. All query text and messages come from the STRINGS table and constants that the
 * static initializer decodes once at class load. Each query pairs a clause builder with a
 * parameter binder fed from the same context or reportee list, so the named placeholders and the
 * bindings stay in step.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.RecipientResponseStatDAO;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.exceptions.AlarmPointTooManyResultsException;
import com.mitebex.apex.exceptions.AlarmPointUnsupportedDatabaseException;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientImpl;
import com.mitebex.apex.model.RecipientResponseStat;
import com.mitebex.apex.model.reports.PerformanceAggregateStat;
import com.mitebex.foundation.utility.StringUtility;
import com.mitebex.foundation.utility.TimeUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.type.CustomType;

public class RecipientResponseStatDAOImpl extends DBMetaDataDAOImpl implements RecipientResponseStatDAO {

    @Override
    public Collection<PerformanceAggregateStat> 
        retrievePerformanceStats(List<Long> contextIds, List<Long> reporteeIds, Date startDate, Date endDate) {
        // The range must be strictly increasing: equal start and end dates are rejected as well as
        // null ones.
        if (startDate == null || endDate == null || startDate.before(endDate) == false) {
            throw new IllegalArgumentException(STRINGS[9]);
        }
        
        // A null context list is allowed, but more than four contexts are rejected, which keeps
        // the nested context clause built by addSubMatch at most four levels deep.
        if (contextIds != null && contextIds.size() > 4) {
            throw new IllegalArgumentException(STRINGS[12]);
        }
        // reporteeIds must be non-null, since size() is called on it directly; an empty list means
        // every recipient found through the contexts.
        if (reporteeIds.size() > 1000) {
            throw new IllegalArgumentException(STRINGS[5]);
        }
        // With neither contexts nor reportees there is nothing to restrict the queries to, so no
        // query runs.
        if ((contextIds == null || contextIds.isEmpty()) && reporteeIds.isEmpty()) {
            return Collections.emptyList();
        }
        
        // The map is filled first so that every later stat query finds an entry for each recipient
        // id it returns.
        Map<Long, PerformanceAggregateStat> statsById = addRecipientUIData(contextIds, reporteeIds,
                                                                           startDate, endDate);
        // The limit is checked on the resolved recipient set, because with no reportee list the
        // contexts alone decide how many recipients come back.
        if (statsById.size() > 1000) {
            throw new AlarmPointTooManyResultsException(STRINGS[7]
                                                            + statsById.size() + "");
        }
        
        // The first six passes share the stat type STRINGS[10] and differ only in the event-type
        // filter; each callback copies the count in column 1 into a single field.
        iterate(STRINGS[10], "", contextIds, reporteeIds, startDate, endDate, statsById,
                new StatIterator() {
                    @Override
                    public void iterate(PerformanceAggregateStat stat, Object[] column) {
                        stat.setEventCount((Long)column[1]);
                    }         
        });
        iterate(STRINGS[10], STRINGS[14], contextIds, reporteeIds, startDate, endDate, statsById,
                new StatIterator() {
                    @Override
                    public void iterate(PerformanceAggregateStat stat, Object[] column) {
                        stat.setResponseCount((Long)column[1]);
                    }         
        });
        iterate(STRINGS[10], STRINGS[11], contextIds, reporteeIds, startDate, endDate, statsById,
                new StatIterator() {
                    @Override
                    public void iterate(PerformanceAggregateStat stat, Object[] column) {
                        stat.setManagementEscalationCount((Long) column[1]);
                    }         
        });
        iterate(STRINGS[10], STRINGS[6], contextIds, reporteeIds, startDate, endDate, statsById,
                new StatIterator() {
                    @Override
                    public void iterate(PerformanceAggregateStat stat, Object[] column) {
                        stat.setPeerEscalationCount((Long) column[1]);
                    }         
        });
        iterate(STRINGS[10], STRINGS[13], contextIds, reporteeIds, startDate, endDate, statsById,
                new StatIterator() {
                    @Override
                    public void iterate(PerformanceAggregateStat stat, Object[] column) {
                        stat.setPositiveResponseCount((Long) column[1]);
                    }         
        });
        iterate(STRINGS[10], STRINGS[8], contextIds, reporteeIds, startDate, endDate, statsById, 
                new StatIterator() {
                    @Override
                    public void iterate(PerformanceAggregateStat stat, Object[] column) {
                        stat.setNegativeResponseCount((Long) column[1]);
                    }         
        });
        // The average and maximum use a query chosen per database, with the same event filter as
        // the response count; a null aggregate becomes 0 rather than being left unset.
        iterate(getAvgMaxStatsQuery(), STRINGS[14], contextIds, reporteeIds, startDate, endDate, statsById,
                new StatIterator() {
                    @Override
                    public void iterate(PerformanceAggregateStat stat, Object[] column) {
                        Double avg = column[1] == null ? new Double(0) : numeric2Double(column[1]);
                        Double max = column[2] == null ? new Double(0) : numeric2Double(column[2]);
                        stat.setMeantTimeToRespondInMins(avg);
                        stat.setMaxTimeToRespondInMins(max);
                    }         
        });
        // Results are ordered by display name, so the insertion order of the LinkedHashMap does
        // not reach the caller.
        List<PerformanceAggregateStat> stats = new ArrayList<PerformanceAggregateStat>(statsById.values());
        Collections.sort(stats, new Comparator<PerformanceAggregateStat>() {
            @Override
            public int compare(PerformanceAggregateStat stat1, PerformanceAggregateStat stat2) {
                return stat1.getDisplayName().compareTo(stat2.getDisplayName());
            }            
        });
        return stats;
    }
    
    /**
     * Aggregates can come back as Integer, Long or Double depending on the database; the first two
     * are widened and any other value is cast to Double.
     */
    private Double numeric2Double(Object number) {
        if (number instanceof Integer)
            return ((Integer)number).doubleValue();
        if (number instanceof Long)
            return ((Long)number).doubleValue();
        return (Double)number;
    }

    /**
     * Each supported database has its own average/maximum query text; any other DBMS ends in
     * AlarmPointUnsupportedDatabaseException.
     */
    private String getAvgMaxStatsQuery() {
        if (getCurrentDBMS().equals(AlarmPointSupportedDBMS.SQLSERVER)) {
            return SQLSERVER_AVG_MAX_STATS;
        } else if (getCurrentDBMS().equals(AlarmPointSupportedDBMS.ORACLE)) {
            return ORACLE_AVG_MAX_STATS;
        } else if (getCurrentDBMS().equals(AlarmPointSupportedDBMS.POSTGRES)) {
            return POSTGRES_AVG_MAX_STATS;
        } else if (getCurrentDBMS().equals(AlarmPointSupportedDBMS.DB2)) {
            return DB2_AVG_MAX_STATS;
        }
        throw new AlarmPointUnsupportedDatabaseException(STRINGS[2]);
    }

    /**
     * 
     * @param contextIds the contexts to restrict the query to
     * @param reporteeIds not null
     * @param startDate not null
     * @param endDate not null
     * @return A map of {@link PerformanceAggregateStat} keyed by recipient id.
     *         The stats will have all recipient fields and organization filled in.
     */
    LinkedHashMap<Long, PerformanceAggregateStat>  
            addRecipientUIData(List<Long> contextIds,  List<Long> reporteeIds, Date startDate, Date endDate) {
        // Prefill from the reportee list so that every requested recipient gets a stat.
        final LinkedHashMap<Long, PerformanceAggregateStat> statById = new LinkedHashMap<Long, PerformanceAggregateStat>();
        // Each requested reportee gets an entry before any query runs, even one the recipient
        // query does not return.
        for (Long id: reporteeIds) {
            PerformanceAggregateStat s = new PerformanceAggregateStat();
            s.setRecipientId(id);
            statById.put(id, s);
        }
        String contextClause = createContextClause(contextIds);
        String rsubClause = createReporteeClause(reporteeIds);
        // The recipient query joins the reportee clause and then the context clause between fixed
        // prefix and suffix text; both clauses are empty strings when their list is empty.
        String query = STRINGS[21] + rsubClause + contextClause
            + STRINGS[22];
        // Both dates are bound through TimestampUTCUserType rather than the default timestamp
        // type, the same binding the stat queries use.
        Query q = getSession().createQuery(query). 
            setParameter(STRINGS[20], startDate, new CustomType(new TimestampUTCUserType())). 
            setParameter(STRINGS[19], endDate, new CustomType(new TimestampUTCUserType())); 
        addContextParameters(q, contextIds);
        addReporteeParameters(q, reporteeIds);
        // Each row holds recipient id, display name, recipient type, organization id and
        // organization name, in that order.
        List<Object[]> recipients = q.list();
        for (Object[] row: recipients) {
            Long id = (Long) row[0];
            PerformanceAggregateStat stat = statById.get(id);
            // Only recipients that were not prefilled from the reportee list get here.
            if (stat == null) {
                // A row can only miss the prefilled map when no reportee list was given, because
                // the reportee clause otherwise limits rows to prefilled ids.
                assert reporteeIds.isEmpty();
                stat = new PerformanceAggregateStat();
                stat.setRecipientId(id);
                statById.put(id, stat);
            }
            stat.setDisplayName((String) row[1]);
            stat.setRecipientType((String) row[2]);
            stat.setOrgId((Long) row[3]);
            stat.setOrgName((String) row[4]);
            statById.put(id, stat);
        }

        // Now fill in any remaining stats with the missing data. Each may have different org.
        for (Long id: reporteeIds) {
            PerformanceAggregateStat stat = statById.get(id);
            // A reportee with no row from the query is loaded from the session to fill in its
            // display name and organization id; its organization name is not filled here.
            if (StringUtility.isEmptyString(stat.getDisplayName())) {
                Recipient r = (Recipient) getSession().get(RecipientImpl.class, id);
                stat.setDisplayName(r.getDisplayName());
                stat.setOrgId(r.getOrganization().getId());
            }
            if (StringUtility.isEmptyString(stat.getRecipientType())) {
                Recipient r = (Recipient) getSession().get(RecipientImpl.class, id);
                stat.setRecipientType(r.getCategory().getName());
            }
        }
        return statById;
    }

    /**
     * @param reporteeIds the recipients to query reports for
     * @return the empty string if no reportees selected, otherwise a clause for the reportee ids.
     */
    private String createReporteeClause(List<Long> reporteeIds) {
        // Returning an empty string lets callers concatenate the clause unconditionally.
        if (reporteeIds.isEmpty()) {
            return "";
        } else {
            return STRINGS[4];
        }
    }
    
    /**
     * Binding is skipped for an empty list, matching createReporteeClause, which then adds no
     * placeholder to bind.
     */
    private void addReporteeParameters(Query q, List<Long> reporteeIds) {
        if (!reporteeIds.isEmpty()) {
            q.setParameterList(STRINGS[25], reporteeIds);
        }
    }

    /**
     * A null list binds nothing; the list is copied before reversing so the caller's order is left
     * unchanged.
     */
    private void addContextParameters(Query q, List<Long> contextIds) {
        if (contextIds != null) {
            List<Long> contexts = new ArrayList<Long>(contextIds);
            // the contexts are bound in reverse order
            Collections.reverse(contexts);
            // For contexts [A, B, C] the parameters with suffix 0, 1 and 2 receive C, B and A, so
            // the innermost clause level gets the first context given.
            for (int i=0; i < contexts.size(); i++) {
                Long contextId = contexts.get(i);
                q.setParameter(STRINGS[3] + i, contextId);
            }
        }
    }

    /**
     * Null and empty lists both produce no clause, so context filtering is optional for every
     * query.
     */
    private String createContextClause(List<Long> contextIds) {
        if (contextIds == null || contextIds.isEmpty()) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            // Nesting runs from index 0 up to the list size, giving one placeholder per context
            // for addContextParameters to bind.
            addSubMatch(builder, 0, contextIds.size());
            return builder.toString();
        }
    }
    
    /**
     * Runs a stat query and passes each result row to the iterator.
     * @param statType Not null
     * @param eventType the event type filter, may be empty
     * @param contextIds the contexts to restrict the query to
     * @param reporteeIds If empty, get stats for all recipients within the given contexts
     * @param startDate not null
     * @param endDate not null
     * @param statById not null. Iterator is expected to edit the {@link PerformanceAggregateStat} of each row
     */
    private void iterate(String statType, final String eventType, List<Long> contextIds, List<Long> reporteeIds, Date startDate, 
                         Date endDate, Map<Long, PerformanceAggregateStat> statById, StatIterator iterator) {
        String contextClause = createContextClause(contextIds);
        String rsubClause = createReporteeClause(reporteeIds);
        // The query is assembled from fixed text, the stat-type expression, the event-type filter,
        // the context clause and the reportee clause; the statType string is spliced into the
        // query text, not bound as a parameter.
        String query = STRINGS[27] + statType + STRINGS[28]
                +  STRINGS[29] + eventType + ' ' + contextClause + rsubClause + STRINGS[26];
        Query q = getSession().createQuery(query). setParameter(STRINGS[20], startDate,
                Hibernate.custom(TimestampUTCUserType.class)). setParameter(STRINGS[19], endDate,
                Hibernate.custom(TimestampUTCUserType.class));
        addContextParameters(q, contextIds);
        addReporteeParameters(q, reporteeIds);

        // Column 0 of each row is the recipient id; the remaining columns are the aggregate values
        // the callback reads.
        List<Object[]> results = q.list();
        for (Object column[]: results) {
            // Every returned recipient id is expected to be in the map built by
            // addRecipientUIData, since both queries use the same restrictions.
            Long rsub = (Long) column[0];
            PerformanceAggregateStat stat = statById.get(rsub);
            assert stat != null;
            iterator.iterate(stat, column);
        }
        
    }
    
    /**
     * Lets each aggregate pass copy its own columns into the shared stat object without repeating
     * the query setup.
     */
    private interface StatIterator {
        void iterate(PerformanceAggregateStat stat, Object[] column);
    }

    /**
     * 
     * @param contextIds Not null
     * @param recipientId Not null
     * @param startDate Not null
     * @param endDate Not null
     * @param timeUnit TimeUnit.DAYS or TimeUnit.WEEKS
     * @return the average response time in minutes per time unit, null for units without responses
     */
    @Override
    public List<Double> retrieveTrend(List<Long> contextIds, Long recipientId, Date startDate, Date endDate, TimeUnit timeUnit) {
        if (recipientId == null) throw new IllegalArgumentException(STRINGS[23]);
        // Only day and week buckets are supported, since unitMs can only be one of those two
        // lengths.
        if (timeUnit == null || timeUnit != TimeUnit.DAYS && timeUnit != TimeUnit.WEEKS) {
            throw new IllegalArgumentException(STRINGS[24]);
        }
        long unitMs = timeUnit == TimeUnit.DAYS? MS_PER_DAY: MS_PER_WEEK;
        // Unlike retrievePerformanceStats, this path does not limit the number of contexts.
        Query query = createTrendQuery(contextIds, recipientId). setParameter(STRINGS[20], startDate, Hibernate.custom(TimestampUTCUserType.class)). setParameter(STRINGS[19], endDate, Hibernate.custom(TimestampUTCUserType.class));
        // Rows are streamed with iterate() instead of loaded as one list.
        Iterator<Object[]> iter = query.iterate();
        List<Double> averages = new ArrayList<Double>();
        // The bucket start is a clone because it is advanced with setTime, which would otherwise
        // change the caller's startDate.
        Date lastTimeBucketStart = (Date) startDate.clone();
        double sumMinutes = 0;
        int eventCount = 0;
        while (iter.hasNext()) {
            Object[] row = iter.next();
            Date responseTime = (Date) row[0];
            // time between the two timestamps in minutes
            double minutes = ((Date) row[1]).getTime() - ((Date) row[2]).getTime(); 
            // The difference of the two timestamps is in milliseconds; dividing by 60000 gives
            // minutes, so 90000 ms becomes 1.5.
            minutes = minutes / 60000; 
            // Closes every bucket that ends before this response; for days with a start at
            // midnight and a response at 10:00 two days later, the loop closes the first two day
            // buckets and the response then counts toward the third. Rows are expected in
            // ascending response time, because buckets only move forward.
            while (new Date(lastTimeBucketStart.getTime() + unitMs - 1).before(responseTime)) {
                addAverage(averages, sumMinutes, eventCount);
                sumMinutes = 0;
                eventCount = 0;
                lastTimeBucketStart.setTime(lastTimeBucketStart.getTime() + unitMs);
            }
            // The running sum and count belong to the current bucket and are reset each time a
            // bucket is closed.
            sumMinutes += minutes;
            eventCount += 1;
        }
        // The bucket holding the last response is still open when the loop ends, so it is closed
        // here.
        addAverage(averages, sumMinutes, eventCount);
        // Buckets with no responses up to endDate are added as null entries so the list covers the
        // requested range.
        while (new Date(lastTimeBucketStart.getTime() + unitMs - 1).before(endDate)) {
            averages.add(null);
            lastTimeBucketStart.setTime(lastTimeBucketStart.getTime() + unitMs);
        }
        return averages;
    }

    /**
     * Only the context clause and the recipient id are set here; the caller binds the date
     * parameters.
     */
    private Query createTrendQuery(List<Long> contextIds, Long recipientId) {
        String contextClause = createContextClause(contextIds);
        Query query = getSession().createQuery (STRINGS[17] + contextClause + STRINGS[16]);
        query.setParameter(STRINGS[18], recipientId);
        addContextParameters(query, contextIds);
        return query;
    }

    /**
     * Recursion builds nested text: for three contexts it appends opening fragments with indexes
     * 0, 1 and 2, then three closing fragments in reverse, so each level wraps the next.
     */
    private void addSubMatch(StringBuilder builder, int minIndex, int maxIndex) {
        if (minIndex < maxIndex) {
            builder.append(STRINGS[0]). append(minIndex);
            addSubMatch(builder, minIndex + 1, maxIndex);
            builder.append(STRINGS[1]);
        }
    }
    
    /**
     * A bucket with no events yields null rather than 0, so callers can tell it apart from an
     * average of zero minutes.
     */
    private void addAverage(List<Double> averages, double totalMinutes, int numOfEvents) {
        if (numOfEvents > 0) {
            averages.add(totalMinutes / numOfEvents);
        } else {
            averages.add(null);
        }
    }

    /**
     * Retrieves the response statistics of a particular recipient.
     *
     * @param recipientId The recipient to retrieve statistics for
     * @return the list of RecipientResponseStat objects of the recipient
     */
    @Override
    public List<RecipientResponseStat> getStatisticsForRecipient(long recipientId){
        // The result list is cast unchecked; the element type depends on the query text in the
        // constant.
        final Query query = getSession().createQuery(GET_RECIPIENT_RESPONSE_STATS_FOR_RECIPIENT);
        query.setParameter(STRINGS[15], recipientId);
        return (List<RecipientResponseStat>)query.list();
    }

    /**
     * One day is 86,400,000 ms and one week is 604,800,000 ms; these are the bucket lengths
     * retrieveTrend uses.
     */
    private static final long MS_PER_DAY = 24l*60*60*1000;
    private static final long MS_PER_WEEK =  7l*24*60*60*1000;
    private static final String ORACLE_AVG_MAX_STATS;
    private static final String DB2_AVG_MAX_STATS;
    private static final String SQLSERVER_AVG_MAX_STATS;
    private static final String POSTGRES_AVG_MAX_STATS;
    private static final String GET_RECIPIENT_RESPONSE_STATS_FOR_RECIPIENT;
    /**
     * Indexed by position throughout the class; moving an entry changes which query fragment or
     * message each call site receives.
     */
    private static final String[] STRINGS;

    static {
        // These constants are decoded once when the class loads, before any DAO method can run.
        ORACLE_AVG_MAX_STATS = decode("");
        DB2_AVG_MAX_STATS = decode("");
        SQLSERVER_AVG_MAX_STATS = decode("");
        POSTGRES_AVG_MAX_STATS = decode("");
        GET_RECIPIENT_RESPONSE_STATS_FOR_RECIPIENT = decode("");

        // The array has 30 entries, covering indexes 0 through 29, the highest index used above.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        String[] strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        // Assigned only after every entry is decoded, so the final field never holds a partly
        // filled array.
        STRINGS = strings;
    }

    // the strings are stored XOR-encoded with a repeating five char key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The value XORed into each character depends on the character's position modulo 5, so
            // the same input character decodes differently at different positions.
            switch (i % 5) {
                case 0:
                    chars[i] ^= 9;
                    break;
                case 1:
                    chars[i] ^= 80;
                    break;
                case 2:
                    chars[i] ^= 2;
                    break;
                case 3:
                    chars[i] ^= 50;
                    break;
                default:
                    chars[i] ^= 34;
                    break;
            }
        }
        // Interning makes equal decoded strings share one instance across the class.
        return new String(chars).intern();
    }
}
