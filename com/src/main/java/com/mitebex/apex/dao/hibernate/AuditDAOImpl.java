/*
 * Reads and writes audit records through Hibernate, covering these jobs: saving audit events,
 * summarising synchronizer audit data and its failures, finding the latest service-provider
 * events, building event reports and notification trees, and locating a recipient's audit events
 * within paged reports. Query text comes from constant fragments that the static decode pair
 * rebuilds when the class loads. Most methods concatenate those fragments with optional clauses
 * chosen by the isArchive, isAdministrator and sort flags, then bind named or positional
 * parameters that must match the clauses actually included. Large result sets are read through
 * plain JDBC inside Session.doWork with a fetch size of 1000. Each count method is paired with a
 * listing method that builds the same clauses, so the two stay consistent.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.audit.AlarmPointSyncAuditEventType;
import com.mitebex.apex.audit.AlarmPointSyncLevelType;
import com.mitebex.apex.audit.AlarmPointSyncStatusType;
import com.mitebex.apex.audit.DatasyncJobDetailsAuditEvent;
import com.mitebex.apex.audit.PhoneCallAuditEvent;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.audit.ProtocolServiceProviderAuditEvent;
import com.mitebex.apex.audit.SynchronizerAuditEvent;
import com.mitebex.apex.audit.UserServiceProviderAuditEvent;
import com.mitebex.apex.dao.AuditDAO;
import com.mitebex.apex.dao.hibernate.types.RecipientCategoryUserType;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.dao.hibernate.util.RecipientNameUtility;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.GroupableRecipientImpl;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.DeliveryStatus;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.NotificationType;
import com.mitebex.apex.model.reports.ActivityReportRowImpl;
import com.mitebex.apex.model.reports.SynchronizerFailureAuditRow;
import com.mitebex.apex.model.reports.SynchronizerRowStatusCount;
import com.mitebex.apex.model.reports.SynchronizerTableAuditRow;
import com.mitebex.apex.web.reports.AuditReportRow;
import com.mitebex.apex.web.reports.NotificationReportRow;
import com.mitebex.foundation.audit.AuditEvent;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.jdbc.Work;
import org.hibernate.transform.Transformers;
import org.hibernate.type.CustomType;
import org.hibernate.type.LongType;
import org.hibernate.type.StandardBasicTypes;

/**
 * Inherits session and template access, table-name lookup and the partition-prune check from
 * DBMetaDataDAOImpl; the latest-event queries depend on the last two.
 */
public class AuditDAOImpl extends DBMetaDataDAOImpl implements AuditDAO {
   
    /**
     * Query fragments, parameter names and messages, each rebuilt by decode during class
     * initialisation. Methods refer to entries by position, with markers every five entries, so
     * inserting or removing an entry shifts every later index used below.
     */
    private static final String[] strings = {
            // 0
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 5
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 10
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 15
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 20
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 25
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 30
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 35
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 40
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 45
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 50
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 55
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 60
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 65
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 70
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 75
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 80
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 85
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 90
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 95
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 100
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 105
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 110
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 115
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 120
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 125
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 130
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 135
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 140
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 145
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 150
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")),
            // 155
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode(""))
    };
    /**
     * Used only by applyRowResults, to record that the row-count iterator ran out.
     */
    private static final Logger logger = Logger.getLogger(AuditDAOImpl.class);
    /**
     * Query text for getOrgId; its single named parameter, strings[157], is bound to the
     * organisation name.
     */
    private static final String QUERY_ORG_ID = decode(decode(""));
    /**
     * Base query for the latest user service-provider event; the static block derives the
     * partition-pruning variant from it by replacing one fragment.
     */
    private static final String QUERY_LATEST_USER_SERVICE_PROVIDER_EVENT = decode(decode(""));
    /**
     * Assigned in the static block rather than inline, because it is built from the base query
     * above.
     */
    private static final String QUERY_LATEST_USER_SERVICE_PROVIDER_EVENT_USE_PRUNE;
    /**
     * Base query for the latest protocol service-provider event; its pruning variant is derived
     * the same way as the user query's variant.
     */
    private static final String QUERY_LATEST_PROTOCOL_SERVICE_PROVIDER_EVENT = decode(decode(""));
    /**
     * Chosen only when isPartitionPruneAvailable is true, and then needs the extra table-name
     * parameter strings[121].
     */
    private static final String QUERY_LATEST_PROTOCOL_SERVICE_PROVIDER_EVENT_USE_PRUNE;
    /**
     * Row cap for the single-row lookups, so that only the first row of an ordered result is
     * fetched.
     */
    private static final int MAX_RESULT = 1;
    /**
     * Placeholder in getNextAuditEventRowIndex's query that is replaced by a direction-specific
     * order clause before execution.
     */
    private static final String ORDER_BY = decode(decode(""));
    /**
     * Serves both as a Criteria property name and as a named SQL parameter, so the HQL property
     * and the native placeholder must share this spelling.
     */
    private static final String EVENT_ID = decode(decode(""));
    /**
     * Property used to order the Criteria queries in ascending time.
     */
    private static final String TIMESTAMP = decode(decode(""));
    /**
     * Shared calendar template in one fixed zone. Calendar is mutable, so getNotificationDataTree
     * clones it before passing it to getTimestamp.
     */
    private static final Calendar GMT = Calendar.getInstance(TimeZone.getTimeZone(decode(decode(""))));
    /**
     * JDBC fetch size for the streamed queries. It is also the row limit that the four-argument
     * getEventAuditData passes on.
     */
    private static final int FETCH_SIZE_LARGE_BATCH = 1000;
    /**
     * Base select shared by all three failure queries. It is filled only in the static block and
     * read through toString afterwards.
     */
    private static final StringBuffer FAILURE_SELECT = new StringBuffer(1024);
    /**
     * Extra select fragment added only to the row-level and field-level failure queries.
     */
    private static final StringBuffer FAILURE_SELECT_ROW = new StringBuffer(1024);
    /**
     * Shared where clause with five positional parameters: table name, organisation id, filter
     * type, success status and level, bound in that order.
     */
    private static final StringBuffer FAILURE_WHERE = new StringBuffer(1024);
    /**
     * Placeholder token in the paging queries that is replaced by a comparison chosen from the
     * sort direction and order.
     */
    private static final String TIMEORID_COMPARATOR = decode(decode(""));

    static {
        // variants of the latest-event queries that use partition pruning
        QUERY_LATEST_USER_SERVICE_PROVIDER_EVENT_USE_PRUNE = QUERY_LATEST_USER_SERVICE_PROVIDER_EVENT
                .replace(decode(decode("")), decode(decode("")));
        // The protocol variant is derived with the same fragment swap as the user variant, so the
        // two pruning queries stay parallel.
        QUERY_LATEST_PROTOCOL_SERVICE_PROVIDER_EVENT_USE_PRUNE = QUERY_LATEST_PROTOCOL_SERVICE_PROVIDER_EVENT
                .replace(decode(decode("")), decode(decode("")));
        // Fragments are appended in sequence; their order forms the select clause, so they cannot
        // be rearranged independently.
        FAILURE_SELECT.append(decode(decode("")));
        FAILURE_SELECT.append(decode(decode("")));
        FAILURE_SELECT.append(decode(decode("")));
        FAILURE_SELECT.append(decode(decode("")));
        FAILURE_SELECT.append(decode(decode("")));
        FAILURE_SELECT.append(decode(decode("")));
        FAILURE_SELECT.append(decode(decode("")));
        FAILURE_SELECT.append(decode(decode("")));
        FAILURE_SELECT.append(decode(decode("")));
        // A single fragment placed between the base select and the level-specific from clause in
        // the row and field queries.
        FAILURE_SELECT_ROW.append(decode(decode("")));
        // Where-clause fragments appended in order; the positional parameter indexes used by
        // getSynchroniationTableFailures follow this order.
        FAILURE_WHERE.append(decode(decode("")));
        FAILURE_WHERE.append(decode(decode("")));
        FAILURE_WHERE.append(decode(decode("")));
        FAILURE_WHERE.append(decode(decode("")));
        FAILURE_WHERE.append(decode(decode("")));
        FAILURE_WHERE.append(decode(decode("")));
        FAILURE_WHERE.append(decode(decode("")));
    }

    /**
     * Inserts or updates one event by its identifier through the Hibernate template.
     */
    @Override
    public void saveOrUpdateAuditEvent(AuditEvent event)
    {
        // Rejects null with the application's save exception instead of passing it to Hibernate.
        if (event == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(strings[31]);
        }

        // Hibernate chooses insert or update from the entity's identifier state.
        getHibernateTemplate().saveOrUpdate(event);
    }

    /**
     * Saves or updates a batch of events in a single template call.
     */
    @Override
    public void saveOrUpdateAuditEvents(Collection<AuditEvent> events) {
        // Only the collection itself is checked for null here; its elements are passed to
        // Hibernate unchecked.
        if (events == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(strings[133]);
        }
        // Each element is treated like a single saveOrUpdateAuditEvent call, minus the null guard.
        getHibernateTemplate().saveOrUpdateAll(events);
    }

    /**
     * Resolves an organisation name to its id with a unique-result query. Callers that filter by
     * organisation use this id rather than the name.
     */
    private long getOrgId(String organizationName) {
    	// The HQL is compiled from the constant on each call; nothing is cached between calls.
    	Query query = getSession().createQuery(QUERY_ORG_ID);
    	query.setParameter(strings[157], organizationName);
        Long id = (Long) query.uniqueResult();
        // No matching organisation raises AlarmPointNotFoundException, so callers never see a zero
        // or null id.
        if (id == null) {
        	throw new AlarmPointNotFoundException();
        }
        return id;
    }

    /**
     * Returns synchronizer events for one organisation, matching both the SYNCHRONIZER and
     * ORGANIZATION levels.
     */
    @SuppressWarnings("unchecked")
	@Override
    public List<SynchronizerAuditEvent> getSynchronizerLevelEvents(String organizationName) {
    	// The three named parameters below must all appear in the query text in strings[153].
    	Query query = getSession().createQuery(strings[153]);
    	query.setParameter(strings[125], AlarmPointSyncLevelType.SYNCHRONIZER.name());
    	query.setParameter(strings[155], AlarmPointSyncLevelType.ORGANIZATION.name());
    	// The organisation lookup runs before list, so an unknown organisation throws instead of
    	// returning an empty list.
    	query.setParameter(strings[154], getOrgId(organizationName));
        return query.list();
    }

    /**
     * Always takes the log-data path, whatever the event's forbidRuntimeAuditData flag says. It
     * returns rows from the start, ascending, capped at FETCH_SIZE_LARGE_BATCH.
     */
    @Override
    public List<AuditReportRow> getEventAuditData(Event event,
            TimeZone targetTimeZone, boolean isAdministrator, boolean isArchive) {
        // A startRow of 0 skips setFirstResult, so the read starts at the first row.
        return getEventLogData(event, targetTimeZone, isAdministrator, isArchive,
                0, FETCH_SIZE_LARGE_BATCH, true);
    }

    /**
     * Maps each ancestor notification id to the ids beneath it, reading id, parent id and
     * grandparent id for every notification of the event. Each child is attached to its
     * grandparent if it has one, otherwise to its parent. Rows with neither never appear as
     * children. For example, rows (7,3,1) and (3,1,null) both end up under key 1, giving 1→[7,3]
     * when read in that order.
     */
    @Override
    public Map<Long, List<Long>> getNotificationIdTree(Event event, boolean isArchive) {
        // The archive fragment is inserted three times below, so every table reference switches
        // together.
        String archiveName = isArchive ? strings[13] : "";
        // The assembled SQL has a single positional parameter, the event id.
        final String query = strings[104] +
                archiveName + strings[5] +
                strings[15] + archiveName + strings[107] +
                strings[50] + 
                archiveName + strings[106] +
                strings[105] + strings[103];
        // Filled inside the doWork callback and returned after doWork completes, so the callback
        // runs synchronously on the session's connection.
        final HashMap<Long, List<Long>> tree = new HashMap<Long, List<Long>>();
        // Raw JDBC is used here to set a fetch size and to read nullable id columns directly.
        getSession().doWork(new Work() {
            @Override
            public void execute(Connection connection) throws SQLException {
                // The event captured by the anonymous class is the method parameter, which is
                // effectively final.
                PreparedStatement query1 = connection.prepareStatement(query);
                query1.setLong(1, event.getId());
                // Fetches 1000 rows per round trip, so events with many notifications stream
                // instead of arriving in one large fetch.
                query1.setFetchSize(FETCH_SIZE_LARGE_BATCH);
                ResultSet resultSet = query1.executeQuery();
                while (resultSet.next()) {
                    // The first column is read without a wasNull check, so a NULL notification id
                    // would become 0.
                    Long n_id = resultSet.getLong(1);
                    Long p_n_id = resultSet.getLong(2);
                    // getLong returns 0 for SQL NULL, so wasNull is needed to tell a missing
                    // parent apart from an id of 0.
                    if (resultSet.wasNull()) {
                        p_n_id = null;
                    }
                    Long gp_n_id = resultSet.getLong(3);
                    if (resultSet.wasNull()) {
                        gp_n_id = null;
                    }
                    // A grandparent takes priority over a parent, which collapses two levels into
                    // one under the top ancestor.
                    if (gp_n_id != null) {
                        append(n_id, gp_n_id, tree);
                    } else if (p_n_id != null) {
                        append(n_id, p_n_id, tree);
                    }
                }
            }});
        // Keys and lists are in the order rows arrived, but the HashMap gives no ordering of the
        // keys themselves.
        return tree;
    }
    
    /**
     * Adds the owner company, after separator strings[156], to the person description, but only
     * when a company name is present.
     */
    private String getRecipientOwnerDescription(String ownerName, String firstName,
            String lastName) {
        StringBuilder owner = new StringBuilder(getRecipientOwnerDescription(firstName, lastName));
        // An absent company name leaves just the first and last name.
        if (!StringUtility.isEmptyString(ownerName)) {
            owner.append(strings[156]).append(ownerName).append("");
        }
        return owner.toString();
    }
    
    /**
     * Joins first and last name with a single space, adding each part only when it is present.
     */
    private String getRecipientOwnerDescription(String firstName, String lastName) {
        StringBuilder user = new StringBuilder();
        // When only the last name is present, the result begins with the separating space.
        if (!StringUtility.isEmptyString(firstName)) {
            user.append(firstName);
        }
        // The space is added with the last name, so a first name alone has no trailing space.
        if (!StringUtility.isEmptyString(lastName)) {
            user.append(" ").append(lastName);
        }
        return user.toString();
    }

    /**
     * Returns per-table synchronizer counts for an organisation. It first tries the summary query;
     * only if that finds nothing does it rebuild counts from raw audit rows.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<SynchronizerTableAuditRow> getSynchronizationTableCounts(String organizationName) {
    	// The summary query binds the organisation name, not the resolved id.
    	Query query = getSession().createQuery(strings[124]);
    	query.setString(strings[0], organizationName);
        List<SynchronizerTableAuditRow> tableSummaries = query.list();
        // The rebuild runs only when no summary rows exist. Non-empty summaries are returned
        // unchanged.
        if (tableSummaries.isEmpty()) {
        	// Table-level rows form the skeleton that the two following row-count merges fill in.
        	Query selectTables = getSession().createQuery(strings[123]);
        	selectTables.setString(strings[0], organizationName);
        	selectTables.setString(strings[125], AlarmPointSyncLevelType.TABLE.name());
        	tableSummaries = selectTables.list();
    		// Counts of completed row-level events, bound positionally as organisation, ROW level
    		// and COMPLETE type.
    		Query selectRows = getSession().createQuery(strings[126]);
    		selectRows.setString(0, organizationName);
    		selectRows.setString(1, AlarmPointSyncLevelType.ROW.name());
    		selectRows.setString(2, AlarmPointSyncAuditEventType.COMPLETE.name());
	        // applyRowResults walks both lists in step, so this query's ordering must match the
	        // table query's.
	        applyRowResults(tableSummaries, selectRows.list());
			// Field-level PARTIAL_FAILURE counts, merged into the same table rows after the
			// completion counts.
			Query selectPartialFailureRows = getSession().createQuery(strings[122]);
			selectPartialFailureRows.setString(0, organizationName);
			selectPartialFailureRows.setString(1, AlarmPointSyncLevelType.FIELD.name());
			selectPartialFailureRows.setString(2, AlarmPointSyncStatusType.PARTIAL_FAILURE.name());
	        // This second merge runs after the first, so any value it sets last is the one that
	        // remains.
	        applyRowResults(tableSummaries, selectPartialFailureRows.list());
        }
        return tableSummaries;
    }
    
    /**
     * Merges two lists that must be sorted by the same key. For each table row in turn, it
     * consumes the consecutive row counts that sameAs matches and copies each into that table row
     * with setTableValue. A count that matches the current table nowhere makes the loop move to
     * the next table without consuming the count.
     */
    private void applyRowResults(List<SynchronizerTableAuditRow> tableSummaries, List<SynchronizerRowStatusCount> rowStatusCounts) {
        int guard = DBMetaDataDAOImpl.z;
    	// Both iterators advance only forward, so an out-of-order count is never revisited.
    	Iterator<SynchronizerTableAuditRow> tableIt = tableSummaries.iterator();
    	Iterator<SynchronizerRowStatusCount> rowIt = rowStatusCounts.iterator();
    	try {
    		// An empty count list throws here at once, leaving every table row untouched.
    		SynchronizerRowStatusCount rowCount = rowIt.next();
			while (tableIt.hasNext()) {
				SynchronizerTableAuditRow count = tableIt.next();
				// Several consecutive counts can match one table, for example one per status, and
				// all of them are applied to that row.
				while (rowCount.sameAs(count)) {
					rowCount.setTableValue(count);
			    	rowCount = rowIt.next();
			    	if (guard != 0) {
			    		break;
			    	}
				}
				if (guard != 0) {
					break;
				}
			}
    	}
		catch (NoSuchElementException e) {
	    	// Running out of counts is the normal way the merge ends, hence debug-level logging
	    	// rather than an error.
	    	logger.debug(e.toString(), e);
		}
    }
	
    /**
     * Collects non-successful audit rows for one table at three levels, TABLE, ROW and FIELD, in
     * that order. All three queries share FAILURE_SELECT, FAILURE_WHERE and the same five
     * positional parameters. They differ only in the from and select fragments and the level bound
     * at index 4.
     */
    @SuppressWarnings("unchecked")
	@Override
    public List<SynchronizerFailureAuditRow> getSynchroniationTableFailures(String organizationName, String tableName, String filterType) {
    	// The table-level query omits FAILURE_SELECT_ROW, so its rows lack the row-specific
    	// columns.
    	Query query = getSession().createQuery(FAILURE_SELECT.toString() +
    	        					   strings[111] +
    	        					   FAILURE_WHERE.toString() +
    	        					   strings[115]);
    	// Index order follows FAILURE_WHERE: table, organisation id, filter type, excluded SUCCESS
    	// status, then level.
    	query.setString(0, tableName);
    	query.setLong(1, getOrgId(organizationName));
    	query.setString(2, filterType);
    	query.setString(3, AlarmPointSyncStatusType.SUCCESS.name());
    	query.setString(4, AlarmPointSyncLevelType.TABLE.name());
        // The list returned by this query is the one extended by addAll and finally returned.
        List<SynchronizerFailureAuditRow> failureAudit = query.list();
        // The row-level query adds the row select fragment and its own from fragment strings[110].
        Query rowQuery = getSession().createQuery(FAILURE_SELECT.toString() +
        										 FAILURE_SELECT_ROW.toString() +
        										 strings[110] +
        										 FAILURE_WHERE.toString() +
        										 strings[109]);
        rowQuery.setString(0, tableName);
        rowQuery.setLong(1, getOrgId(organizationName));
        rowQuery.setString(2, filterType);
        rowQuery.setString(3, AlarmPointSyncStatusType.SUCCESS.name());
        rowQuery.setString(4, AlarmPointSyncLevelType.ROW.name());
        // Row failures follow all table failures in the combined list.
        failureAudit.addAll(rowQuery.list());
        // The field-level query joins three fragments between the shared select and where parts.
        Query fieldQuery = getSession().createQuery(FAILURE_SELECT.toString() +
        										   FAILURE_SELECT_ROW.toString() +
        										   strings[112] + strings[108] + strings[113] +
        										   FAILURE_WHERE.toString() +
        										   strings[114]);
        fieldQuery.setString(0, tableName);
        fieldQuery.setLong(1, getOrgId(organizationName));
        fieldQuery.setString(2, filterType);
        fieldQuery.setString(3, AlarmPointSyncStatusType.SUCCESS.name());
        fieldQuery.setString(4, AlarmPointSyncLevelType.FIELD.name());
        // Field failures come last. getOrgId runs once per query, so there are three lookups per
        // call.
        failureAudit.addAll(fieldQuery.list());
        return failureAudit;
    }
    
    /**
     * Passing null for className selects the default ProcessAuditEvent entity.
     */
    @Override
    public List<ProcessAuditEvent> getProcessAuditEvents(long eventId) {
        return getProcessAuditEvents(eventId, null);
    }

    /**
     * Lists process audit events for an event id in ascending time, queried on ProcessAuditEvent
     * when className is empty or on the entity named by className otherwise.
     */
    @SuppressWarnings("unchecked")
	@Override
    public List<ProcessAuditEvent> getProcessAuditEvents(long eventId, String className) {
        Criteria criteria;
        // An entity name given in className must be a mapped Hibernate entity, or createCriteria
        // fails.
        if (StringUtility.isEmptyString(className)) {
            criteria = getSession().createCriteria(ProcessAuditEvent.class);
            if (DBMetaDataDAOImpl.z != 0) {
                criteria = getSession().createCriteria(className);
            }
        } else {
            criteria = getSession().createCriteria(className);
        }
        // Both entity types must expose the EVENT_ID and TIMESTAMP properties for this filter and
        // ordering.
        criteria.add(Restrictions.eq(EVENT_ID, eventId));
        criteria.addOrder(Order.asc(TIMESTAMP));
        return criteria.list();
    }

    /**
     * Lists phone-call audit events for one notification in ascending time.
     */
    @SuppressWarnings("unchecked")
	@Override
    public List<PhoneCallAuditEvent> getPhoneAuditEventsForNotification(long notificationId) {
        Criteria criteria = getSession().createCriteria(PhoneCallAuditEvent.class);
        // Filters on property strings[152] against the notification id.
        criteria.add(Restrictions.eq(strings[152], notificationId));
        criteria.addOrder(Order.asc(TIMESTAMP));
        return criteria.list();
    }

    /**
     * Returns the most recent user service-provider event for a user, or null when there is none.
     */
    @SuppressWarnings("unchecked")
	@Override
    public UserServiceProviderAuditEvent getLastUserServiceProviderAuditEvent(long userId) {
    	// Which row counts as the latest depends on the query's own ordering; only its first row
    	// is taken.
    	String queryString = QUERY_LATEST_USER_SERVICE_PROVIDER_EVENT;
    	if (isPartitionPruneAvailable()) {
    		queryString = QUERY_LATEST_USER_SERVICE_PROVIDER_EVENT_USE_PRUNE;
    	}
        // The query string and the extra table-name parameter below must agree: the pruning
        // variant needs strings[121], and the base query must not receive it.
        Query query = getSession().createQuery(queryString);
        query.setParameter(strings[134], userId);
        // Binds the mapped table name of the audit entity for the pruning variant.
        if (isPartitionPruneAvailable()) {
        	query.setParameter(strings[121], getTableName(UserServiceProviderAuditEvent.class));
        }
        // Limits the read to one row, so the ordered query's first row is the answer.
        query.setMaxResults(MAX_RESULT);
		List<UserServiceProviderAuditEvent> list = query.list();
        // An empty result maps to null, not to an exception.
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Counterpart of getLastUserServiceProviderAuditEvent for protocol ids, with the same pruning
     * switch and single-row limit.
     */
    @SuppressWarnings("unchecked")
	@Override
    public ProtocolServiceProviderAuditEvent getLastProtocolServiceProviderAuditEvent(  long protocolId) {
    	String queryString = QUERY_LATEST_PROTOCOL_SERVICE_PROVIDER_EVENT;
    	if (isPartitionPruneAvailable()) {
    		queryString = QUERY_LATEST_PROTOCOL_SERVICE_PROVIDER_EVENT_USE_PRUNE;
    	}
        Query query = getSession().createQuery(queryString);
        // The protocol id parameter is strings[120]; the table-name parameter is shared with the
        // user query.
        query.setParameter(strings[120], protocolId);
        if (isPartitionPruneAvailable()) {
        	query.setParameter(strings[121], getTableName(ProtocolServiceProviderAuditEvent.class));
        }
        query.setMaxResults(MAX_RESULT);
        // Returns the first row, or null when the protocol has no events.
        List<ProtocolServiceProviderAuditEvent> list = query.list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Lists data-sync job detail events for an organisation, bound by name through strings[0].
     */
    @SuppressWarnings("unchecked")
	@Override
    public List<DatasyncJobDetailsAuditEvent> getSyncJobDetailsAuditEvent(  String organizationName) {
        // The HQL text comes straight from the constants, with no optional clauses.
        String queryString = strings[1];
        Query query = getSession().createQuery(queryString);
        query.setParameter(strings[0], organizationName);
        return query.list();
    }

    /**
     * Builds a parent-to-children view of an event's notification report rows. It first streams
     * rows into a TreeMap grouped by parent notification id, with root rows under -1. It then maps
     * every row to the rows whose parent is that row's own notification id. Outside MSP support, a
     * company clause restricts rows and adds two company-id parameters.
     */
    @SuppressWarnings("unchecked")
	@Override
    public Map<NotificationReportRow, List<NotificationReportRow>> getNotificationDataTree(
    	final Event event,
		final boolean forMSPSupport,
		TimeZone targetTimeZone, boolean isArchive) {
        int guard = DBMetaDataDAOImpl.z;
        // The archive fragment is inserted wherever the table fragments are repeated, so the whole
        // query reads archived or live tables together.
        String archiveName = isArchive ? strings[13] : "";
        // MSP support drops the company restriction and its two parameters.
        String companyClause = forMSPSupport ? "" : strings[9];
        // The parameter count depends on companyClause: one parameter with MSP support, three
        // without.
        final String query = strings[10] + archiveName +
                                strings[5] + strings[15] +
                                archiveName + strings[12] +
                             strings[14] + strings[15] + archiveName +
                                strings[4] + strings[16] +
                                strings[19] + strings[11] +
                                strings[18] + strings[7] +
                                strings[6] + archiveName +
                                strings[3] + strings[17] +
                                companyClause +
                            strings[2] + strings[8];
        // A single formatter in the target zone formats both notification time and update time for
        // display.
        final DateFormat dateFormatter = ActivityReportRowImpl.getPersonalizedDateFormatter(targetTimeZone);      
        // Keyed by parent notification id; -1 stands for rows without a parent.
        final Map<Long, List<NotificationReportRow>> tree = new TreeMap<Long, List<NotificationReportRow>>();
        // JDBC is used for the fetch size and to tell NULL parents apart.
        getSession().doWork(new Work() {
            @Override
            public void execute(Connection connection) throws SQLException {
                // Positional indexes must follow the order of the placeholders in the assembled
                // SQL.
                PreparedStatement query1 = connection.prepareStatement(query);
                query1.setLong(1, event.getId());
                // Indexes 2 and 3 exist only when companyClause was included, so this test must
                // mirror the choice of clause made above.
                if (!forMSPSupport) {
                    query1.setLong(2, event.getCompanyId());
                    query1.setLong(3, event.getCompanyId());
                }
                // Streams rows 1000 at a time.
                query1.setFetchSize(FETCH_SIZE_LARGE_BATCH);
                ResultSet resultSet = query1.executeQuery();
                // Cloned once per call so that getTimestamp can use a calendar no other thread
                // touches.
                Calendar gmt = (Calendar) GMT.clone();
                while (resultSet.next()) {
                    // Columns are read by label, so the query's aliases must keep these names.
                    Long notificationId = resultSet.getLong("");
                    Timestamp notificationTime = resultSet.getTimestamp("", gmt);
                    String recipientCategory = resultSet.getString("");
                    String targetName = resultSet.getString("");
                    String userName = resultSet.getString("");
                    String firstName = resultSet.getString("");
                    String lastName = resultSet.getString("");
                    String deviceName = resultSet.getString("");
                    // valueOf throws if the stored status does not name a DeliveryStatus constant.
                    DeliveryStatus fullStatus = DeliveryStatus.valueOf(resultSet.getString(""));
                    String status = resultSet.getString("");
                    Timestamp updateTime = resultSet.getTimestamp("", gmt);
                    // getLong gives 0 for NULL, and 0 is treated below as having no recipient
                    // company.
                    Long recipientCompanyId = resultSet.getLong("");
                    Long recipientId = resultSet.getLong("");
                    // Unlike the company id, a missing recipient id stays null in the row.
                    if (resultSet.wasNull()) {
                        recipientId = null;
                    }
                    String ownerCompanyName = resultSet.getString("");
                    String notificationCategory = resultSet.getString("");
                    // Cross-company compares the recipient's company with the event's company. For
                    // example, event company 5 and recipient company 8 is cross-company, while
                    // recipient company 0 is never cross-company.
                    long originatingCompanyId = event.getCompanyId();
                    boolean crossCompany = recipientCompanyId != 0 && originatingCompanyId != recipientCompanyId;
                    boolean isNotificationInitiation = NotificationType.INITIATION.name().equals(notificationCategory);
                    boolean isNotificationConclusion = NotificationType.CONCLUSION.name().equals(notificationCategory);
                    Long repeatNumber = resultSet.getLong("");
                    // Synchronous means the column holds any non-null value.
                    boolean isSynchous = resultSet.getObject("") != null;
                    String name;
                    String owner;
                    // The category picks the display form: the first match has no name source and
                    // no owner; the second uses the device name with an owner description; all
                    // other categories get a composed name and no owner.
                    if (recipientCategory.equals("")) {
                        name = "";
                        owner = null;
                    } else if (recipientCategory.equals("")) {
                    	name = deviceName;
                    	if (crossCompany) {
                        	owner = getRecipientOwnerDescription(ownerCompanyName, firstName, lastName);
                    	}
                    	else {
                    	    owner = getRecipientOwnerDescription(firstName, lastName);
                    	}
                    } else {
                    	// Cross-company names are composed with the owner company, so recipients
                    	// from other companies are shown with their company.
                    	RecipientNameUtility recipientUtility = new RecipientNameUtility();
                    	if (crossCompany) {
                    		name = recipientUtility.getRecipientName(ownerCompanyName, recipientCategory, targetName, userName, firstName, lastName, deviceName);
                    	}
                    	else {
	                        name = recipientUtility.getRecipientName(
	                            recipientCategory, targetName, userName, firstName, lastName, deviceName);
                    	}
                    	owner = null;
                    }
                    // A missing notification time gives a blank local string, while a missing
                    // update time gives a null local string.
                    String localeNotificationTime =
                            notificationTime == null ? "" : dateFormatter.format(notificationTime);
                    // The timestamps are passed both raw and formatted, so sorting can use the raw
                    // value while display uses the text.
                    NotificationReportRow row = new NotificationReportRow(
                            notificationId, notificationTime, localeNotificationTime,
                            recipientCategory, repeatNumber, name, recipientId, owner, fullStatus, status,
                            updateTime, updateTime == null ? null : dateFormatter.format(updateTime),
                            isSynchous, isNotificationInitiation, isNotificationConclusion);
                    // Read after the other columns; a NULL parent goes under root key -1.
                    Long parentId = resultSet.getLong("");
                    if (resultSet.wasNull()) {
                        parentId = -1L;
                    }
                    // New lists are put back into the map below; existing lists are updated in
                    // place and put again.
                    List<NotificationReportRow> children = tree.get(parentId);
                    if (children == null) {
                        children = new ArrayList<NotificationReportRow>();
                    }
                    children.add(row);
                    // Rows keep query order within each parent bucket.
                    tree.put(parentId, children);
                }
            }});
        // Rows become keys here, so this map relies on NotificationReportRow's equals and
        // hashCode. It does not keep the TreeMap's order. For example, A(id 10, no parent) and
        // B(id 11, parent 10) give {A:[B], B:[]}.
        Map<NotificationReportRow, List<NotificationReportRow>> noTree =
                new HashMap<NotificationReportRow, List<NotificationReportRow>>();
        // Every row in every bucket, roots included, gets an entry.
        for(List<NotificationReportRow> nrs : tree.values()) {
            for(NotificationReportRow n : nrs) {
                // A row's children are the bucket keyed by its own notification id.
                List<NotificationReportRow> children = tree.get(n.getNotificationId());
                // Leaves get a shared immutable empty list, so callers must not add to it.
                if (children == null) {
                    children = Collections.emptyList();
                }
                noTree.put(n, children);
                if (guard != 0) {
                    break;
                }
            }
            if (guard != 0) {
                break;
            }
        }
        return noTree;
    }

    /**
     * Adds child to the list for parent, creating the list on first use.
     */
    private<T> void append(T child, T parent, 
            Map<T, List<T>> tree) { 
        // containsKey is checked so that a parent mapped to a null list is not treated as absent.
        List<T> children = tree.containsKey(parent) ? tree.get(parent) : new ArrayList<T>();
        // Skips duplicates, so repeated rows for the same pair do not repeat ids. The check scans
        // the list linearly.
        if (!children.contains(child)) {
            children.add(child);
        }
        // The put is needed only for a newly created list, and is harmless for an existing one.
        tree.put(parent, children);
    }
    
    /**
     * Reports whether an event has a row in the query strings[117], reading one Long scalar.
     */
    @SuppressWarnings("deprecation")
	@Override
    public boolean isEventArchived(Event event) {
        // The query does not vary with any archive flag; the event id is its only parameter.
        String archiveName = strings[117];
        SQLQuery query = getSession().createSQLQuery(archiveName);
        query.setParameter(0, event.getId());
        // The scalar is read as LongType, whatever the column's SQL type.
        query.addScalar(strings[116], LongType.INSTANCE);
        Long isArchived = (Long) query.uniqueResult();
        // Any row means archived. No row gives false, and more than one row makes uniqueResult
        // throw.
        if (isArchived != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Counts report rows with the same log-or-audit choice as getEventReportData, so the size and
     * the pages agree.
     */
    @Override
    public long getEventReportDataSize(Event event, boolean isAdministrator,
            boolean isArchive) {
        // Events that forbid runtime audit data use the log tables; all others use the audit
        // tables.
        if (event.forbidRuntimeAuditData()) {
            return getEventLogDataSize(event, isAdministrator, isArchive);
        } else {
            return getEventAuditDataSize(event, isAdministrator, isArchive);
        }
    }
    
    /**
     * Returns one page of report rows, choosing the log or audit source from the event's
     * forbidRuntimeAuditData flag.
     */
    @Override
    public List<AuditReportRow> getEventReportData(
    Event event, TimeZone targetTimeZone, boolean isAdministrator, 
    boolean isArchive, int startRow, int maxRows, boolean isAscending) {
        // The branch must match getEventReportDataSize, or the page counts will disagree with the
        // data.
        if (event.forbidRuntimeAuditData()) {
            return getEventLogData(event, targetTimeZone, isAdministrator, isArchive,
                    startRow, maxRows, isAscending);
        } else {
            return getEventAuditData(event, targetTimeZone, isAdministrator, isArchive,
                    startRow, maxRows, isAscending);
        }
    }

    /**
     * Counts audit report rows with the same fragment sequence as getEventAuditData. Only the
     * leading fragment, strings[119] instead of strings[35], differs, and there is no order
     * clause. Edits to either sequence must be mirrored.
     */
    @SuppressWarnings("deprecation")
    private long getEventAuditDataSize(Event event, boolean isAdministrator, boolean isArchive) {
        // The archive fragment is spliced into several table references below.
        String archiveName = isArchive ? strings[13] : "";
        // Non-administrators get a company clause and an extra clause, strings[70]. Both use the
        // company parameters bound later.
        String companyClause = isAdministrator
                ? "" : strings[15] + archiveName +
                       strings[4] + strings[16];
        // Administrators skip both restrictions and bind no company parameters.
        String administratorClause = isAdministrator ? "" : strings[70];
        StringBuffer query = new StringBuffer(512);
        query.append(strings[119] + archiveName).append(strings[82]);
        query.append(strings[83]).append(strings[77]).append(strings[40]);
        query.append(strings[44]).append(strings[47]).append(strings[65] + archiveName);
        query.append(strings[49]).append(strings[50] + archiveName).append(strings[61]);
        query.append(strings[15] + archiveName).append(strings[62]);
        query.append(strings[63]).append(companyClause).append(strings[58]);
        query.append(strings[76]).append(strings[67]).append(strings[57]);
        query.append(strings[59]).append(administratorClause);
        // The SQL is native, so parameter names must match the placeholders in the assembled text.
        SQLQuery sqlQuery = getSession().createSQLQuery(query.toString());
        long companyId = event.getCompanyId();
        // strings[54] and strings[84] are bound to the same company id, but only when the company
        // clauses exist.
        sqlQuery.setParameter(EVENT_ID, event.getId());
        if (!isAdministrator) {
            sqlQuery.setParameter(strings[54], companyId);
            sqlQuery.setParameter(strings[84], companyId);
        }
        // The filter list is bound on every call, even when it holds no elements.
        sqlQuery.setParameterList(strings[23], getFilterTypes());
        // Cast through Number because the count may arrive as any numeric wrapper, depending on
        // the database driver.
        return ((Number)sqlQuery.uniqueResult()).longValue();
    }
    
    /**
     * Loads one page of audit report rows. It declares thirty typed scalars whose aliases are
     * mapped by aliasToBean onto InnerAuditReportRow setters, then converts each bean with
     * getReportRow using the event's company id. Aliases and setter names must stay in step.
     */
    @SuppressWarnings("deprecation")
    private List<AuditReportRow> getEventAuditData(Event event,
            TimeZone targetTimeZone, boolean isAdministrator, boolean isArchive, int startRow, int maxRows, boolean isAscending) {
        int guard = DBMetaDataDAOImpl.z;
        // The same archive and company clause rules as getEventAuditDataSize apply here.
        String archiveName = isArchive ? strings[13] : "";
        String companyClause = isAdministrator
                ? "" : strings[15] + archiveName + strings[4] + strings[16];
        String administratorClause = isAdministrator ? "" : strings[70];
        // strings[45] sorts ascending; the descending fragment strings[80] is shared with
        // getEventLogData.
        String orderClause = isAscending ? strings[45] : strings[80];
        // The fragment order here must match getEventAuditDataSize after the first fragment.
        StringBuilder query = new StringBuilder(512);
        query.append(strings[35]).append(archiveName).append(strings[82]);
        query.append(strings[83]).append(strings[77]).append(strings[40]);
        query.append(strings[44]).append(strings[47]).append(strings[65] + archiveName);
        query.append(strings[49]).append(strings[50] + archiveName).append(strings[61]);
        query.append(strings[15] + archiveName).append(strings[62]);
        query.append(strings[63]).append(companyClause).append(strings[58]);
        query.append(strings[76]).append(strings[67]).append(strings[57]);
        query.append(strings[59]).append(administratorClause);
        query.append(orderClause);
        // Stays empty when the query returns nothing.
        List<AuditReportRow> auditRows = new ArrayList<AuditReportRow>();
        // Declaring scalars means only the listed aliases are returned, each with the type given
        // here.
        SQLQuery sqlQuery = getSession().createSQLQuery(query.toString());
        // The first column is read through TimestampUTCUserType, so it is interpreted as UTC.
        sqlQuery.addScalar(strings[42], new CustomType(new TimestampUTCUserType()));
        sqlQuery.addScalar(strings[46], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[79], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[36], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[53], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[74], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[51], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[75], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[78], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[73], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[84], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[81], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[69], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[72], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[37], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[66], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[64], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[33], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[52], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[38], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[55], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[41], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[68], StandardBasicTypes.INTEGER);
        sqlQuery.addScalar(strings[43], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[34], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[56], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[60], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[71], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[39], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[48], StandardBasicTypes.LONG);
        // The same company id is both a filter parameter and the value passed to getReportRow.
        Long resetCompanyId = event.getCompanyId();
        sqlQuery.setParameter(EVENT_ID, event.getId());
        if (!isAdministrator) {
            sqlQuery.setParameter(strings[54], resetCompanyId);
            sqlQuery.setParameter(strings[84], resetCompanyId);
        }
        sqlQuery.setParameterList(strings[23], getFilterTypes());
        // Non-positive values disable paging bounds. For example, startRow 0 and maxRows 0 return
        // every row.
        if (startRow > 0) {
            sqlQuery.setFirstResult(startRow);
        }
        // maxRows caps the page size; there is no upper limit when it is not positive.
        if (maxRows > 0) {
            sqlQuery.setMaxResults(maxRows);
        }
        // aliasToBean needs a setter on InnerAuditReportRow for every declared alias.
        sqlQuery.setResultTransformer(Transformers.aliasToBean(InnerAuditReportRow.class));
        List<InnerAuditReportRow> list = sqlQuery.list();
        if (list != null && !list.isEmpty()) {
            // Rows keep the order given by the query's order clause.
            for(InnerAuditReportRow auditRowInner : list) {
                auditRows.add(auditRowInner.getReportRow(resetCompanyId));
                if (guard != 0) {
                    break;
                }
            }
        }
        return auditRows;
    }
    
    /**
     * Counts log report rows. It follows getEventLogData's fragment order, except for the leading
     * fragment strings[158], the missing strings[89] and the absent order clause.
     */
    @SuppressWarnings("deprecation")    
    private long getEventLogDataSize(Event event, boolean isAdministrator, boolean isArchive) {
        String archiveName = isArchive ? strings[13] : "";
        // The log path uses the single company clause strings[88] in place of the audit path's
        // pair.
        String companyClause = isAdministrator ? "" : strings[88];
        StringBuilder query = new StringBuilder(512);
        // Keep this sequence aligned with getEventLogData when editing either method.
        query.append(strings[158]).append(archiveName).append(strings[82]);
        query.append(strings[93]).append(strings[85]).append(strings[99]);
        query.append(strings[96]).append(strings[98]).append(strings[90]);
        query.append(strings[94]).append(strings[92]).append(strings[86]);
        query.append(strings[91]).append(strings[97]).append(companyClause);
        SQLQuery sqlQuery = getSession().createSQLQuery(query.toString());
        long companyId = event.getCompanyId();
        sqlQuery.setParameter(EVENT_ID, event.getId());
        if (!isAdministrator) {
            sqlQuery.setParameter(strings[54], companyId);
            sqlQuery.setParameter(strings[84], companyId);
        }
        sqlQuery.setParameterList(strings[23], getFilterTypes());
        // Cast through Number for the same driver-neutral reason as the audit count.
        return ((Number)sqlQuery.uniqueResult()).longValue();
    }

    /**
     * Loads one page of log report rows into the same bean and row types as the audit path. It
     * declares twenty-eight scalars, leaving out the audit-only strings[68] and strings[71], so
     * those bean properties keep their defaults.
     */
    @SuppressWarnings("deprecation")
    private List<AuditReportRow> getEventLogData(Event event, TimeZone targetTimeZone,
            boolean isAdministrator, boolean isArchive, int startRow, int maxRows, boolean isAscending) {
        int guard = DBMetaDataDAOImpl.z;
        String archiveName = isArchive ? strings[13] : "";
        // Non-administrators add one company clause, but bind the same two company parameters as
        // the audit path.
        String companyClause = isAdministrator ? "" : strings[88];
        // strings[87] sorts ascending for log rows; descending reuses strings[80].
        String orderClause = isAscending ? strings[87] : strings[80];
        // This query includes strings[89], which the log count query does not.
        StringBuilder query = new StringBuilder(512);
        query.append(strings[95]).append(archiveName).append(strings[82]);
        query.append(strings[93]).append(strings[85]).append(strings[99]);
        query.append(strings[89]).append(strings[96]).append(strings[98]);
        query.append(strings[90]).append(strings[94]).append(strings[92]);
        query.append(strings[86]).append(strings[91]).append(strings[97]);
        query.append(companyClause).append(orderClause);
        List<AuditReportRow> auditRows = new ArrayList<AuditReportRow>();
        SQLQuery sqlQuery = getSession().createSQLQuery(query.toString());
        // Scalar declarations match the audit path, minus the two audit-only columns.
        sqlQuery.addScalar(strings[42], new CustomType(new TimestampUTCUserType()));
        sqlQuery.addScalar(strings[46], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[79], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[36], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[53], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[74], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[51], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[75], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[78], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[73], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[84], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[81], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[69], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[72], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[37], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[66], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[64], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[33], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[52], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[38], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[55], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[41], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[43], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[34], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[56], StandardBasicTypes.STRING);
        sqlQuery.addScalar(strings[60], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[39], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[48], StandardBasicTypes.LONG);
        // The company id is boxed once and reused for the parameters and for getReportRow.
        Long companyId = event.getCompanyId();
        sqlQuery.setParameter(EVENT_ID, event.getId());
        if (!isAdministrator) {
            sqlQuery.setParameter(strings[54], companyId);
            sqlQuery.setParameter(strings[84], companyId);
        }
        sqlQuery.setParameterList(strings[23], getFilterTypes());
        if (startRow > 0) {
            sqlQuery.setFirstResult(startRow);
        }
        if (maxRows > 0) {
            sqlQuery.setMaxResults(maxRows);
        }
        // Each alias must match an InnerAuditReportRow setter.
        sqlQuery.setResultTransformer(Transformers.aliasToBean(InnerAuditReportRow.class));
        List<InnerAuditReportRow> list = sqlQuery.list();
        if (list != null && !list.isEmpty()) {
            for(InnerAuditReportRow reportRow : list) {
                auditRows.add(reportRow.getReportRow(companyId));
                if (guard != 0) {
                    break;
                }
            }
        }
        return auditRows;
    }

    /**
     * Counts one recipient's audit events for an event, read as integer scalar strings[24].
     */
    @SuppressWarnings("deprecation")
    @Override
    public int getTotalNumberOfAuditEventsForRecipient(Event event, boolean isArchive, boolean isAdministrator, long recipientId) {
        String companyClause = isAdministrator ? "" : strings[27];
        String archiveName = isAdministrator ? "" : strings[26];
        String query = strings[20] + archiveName + strings[21] + companyClause;
        // The archive switch replaces every occurrence of strings[28] with strings[22] in the
        // assembled text.
        if (isArchive) {
            query = query.replace(strings[28], strings[22]);
        }
        SQLQuery sqlQuery = getSession().createSQLQuery(query);
        // The count is read as an Integer scalar and then unboxed.
        sqlQuery.addScalar(strings[24], StandardBasicTypes.INTEGER);
        sqlQuery.setParameter(EVENT_ID, event.getId());
        sqlQuery.setParameter(strings[29], recipientId);
        sqlQuery.setParameterList(strings[23], getFilterTypes());
        if (!isAdministrator) {
            sqlQuery.setParameter(strings[25], event.getCompanyId());
        }
        // Assumes the count query always returns exactly one row.
        return ((Integer)sqlQuery.uniqueResult()).intValue();
    }

    /**
     * Returns the id from the first row of query strings[32] for the event, or 0 when there is
     * none.
     */
    @Override
    public long getEarliestAuditEventId(Event event, boolean isArchive) {
        String query = strings[32];
        // Archive reads reuse the same fragment swap as the other native queries.
        if (isArchive) {
            query = query.replace(strings[28], strings[22]);
        }
		SQLQuery sqlQuery = getSession().createSQLQuery(query);
        sqlQuery.setParameter(EVENT_ID, event.getId());
        sqlQuery.setMaxResults(MAX_RESULT);
        // The result is limited to one row, so the query's ordering decides which id comes back.
        List<?> list = sqlQuery.list();
        // No row maps to 0, so callers must treat 0 as no audit event.
        if (list.isEmpty()) {
            return 0;
        }
        return ((Number)list.get(0)).longValue();
    }
    
    /**
     * Same as getEarliestAuditEventId, but with query strings[30] and its own ordering.
     */
    @Override
    public long getOldestAuditEventId(Event event, boolean isArchive) {
        String query = strings[30];
        if (isArchive) {
            query = query.replace(strings[28], strings[22]);
        }
		SQLQuery sqlQuery = getSession().createSQLQuery(query);
        sqlQuery.setParameter(EVENT_ID, event.getId());
        sqlQuery.setMaxResults(MAX_RESULT);
        List<?> list = sqlQuery.list();
        if (list.isEmpty()) {
            return 0;
        }
        return ((Number)list.get(0)).longValue();
    }
    
    /**
     * Counts a recipient's audit events on the older side of auditEventId.
     */
    @Override
    public int getNumberOfOlderAuditEventsForRecipient(
            Event event, boolean isArchive, boolean isAdministrator, long recipientId, long auditEventId,
            boolean isSortedByEventTime) {
        return getNumberOfAuditEventsForRecipient(event, isArchive, isAdministrator,
                recipientId, auditEventId, true, isSortedByEventTime);
    }
    
    /**
     * Counts a recipient's audit events on the earlier side of auditEventId.
     */
    @Override
    public int getNumerOfEarlierAuditEventsForRecipient(
            Event event, boolean isArchive, boolean isAdministrator, long recipientId, long auditEventId,
            boolean isSortedByEventTime) {
        return getNumberOfAuditEventsForRecipient(event, isArchive, isAdministrator,
                recipientId, auditEventId, false, isSortedByEventTime);
    }

    /**
     * Converts a zero-based row index to a one-based page number by ceiling division. For example,
     * index 24 with 10 rows per page gives position 25, then 2 with remainder 5, so page 3. Index
     * 19 gives position 20, exactly page 2.
     */
    @Override
    public int getNextPageNumberForRecipient(Event event, boolean isArchive, boolean isAdministrator,
            long recipientID, long auditID, int maxRows, boolean isAscending, boolean isSortedByEventTime) {
        // Adding 1 turns the index into a position, so an index of -1 becomes 0.
        int position = getNextAuditEventRowIndex(event, isArchive, isAdministrator,
                recipientID, auditID, isAscending, isSortedByEventTime) + 1;
        // Position 0 can only come from index -1, which means no next event was found.
        if (position == 0) {
            return -1; // page number is yet unknown
        }
        // A maxRows of 0 would throw ArithmeticException here.
        int pageNumber = position / maxRows;
        if (position % maxRows > 0) {
            ++pageNumber;
        }
        return pageNumber;
    }
    
    /**
     * Finds the zero-based report row index of the recipient's next audit event after
     * subjectAuditEventId. The first query fetches the next event's timestamp and id for the
     * recipient. The second query counts the rows, across all recipients, up to that event. The
     * count minus one is the index. Returns -1 when there is no next event.
     */
    @Override
    public int getNextAuditEventRowIndex(Event event, boolean isArchive, boolean isAdministrator,
            long recipientId, long subjectAuditEventId, boolean isAscending,
            boolean isSortedByEventTime) {
        int guard = DBMetaDataDAOImpl.z;
        String companyClause = isAdministrator ? "" : strings[27];
        String archiveName = isAdministrator ? "" : strings[135];
        String workClause = isAdministrator ? "" : strings[151] + companyClause + strings[148];
        // The subject clause is added only for positive ids, and the matching parameter is bound
        // under the same test below.
        String auditEventClause = subjectAuditEventId > 0 ? strings[138] : "";
        // ORDER_BY stays a placeholder until the direction is known.
        String query = strings[149] + archiveName
                     + strings[145] + auditEventClause
                     + companyClause + ORDER_BY;
        // The next-event clause compares by time or by id depending on isSortedByEventTime.
        String nextEventClause = strings[140] + (isSortedByEventTime ? "" : "")
                     + strings[139] + strings[146]
                     + (isSortedByEventTime ? strings[127] : strings[129])
                     + strings[136];
        // The count query binds no recipient id, so it counts every report row up to the next
        // event.
        String rCountQuery = strings[142] + nextEventClause + strings[141] + workClause;
        // Ascending by time, or descending by id, takes order strings[137]; the other two
        // combinations take strings[144].
        if (isAscending && isSortedByEventTime || !isAscending && !isSortedByEventTime) {
            rCountQuery = rCountQuery.replace(TIMEORID_COMPARATOR, "");
            query = query.replace(ORDER_BY, strings[137]).replace(TIMEORID_COMPARATOR, "");
            if (guard != 0) {
                rCountQuery = rCountQuery.replace(TIMEORID_COMPARATOR, "");
                query = query.replace(ORDER_BY, strings[144]).replace(TIMEORID_COMPARATOR, "");
            }
        } else {
            rCountQuery = rCountQuery.replace(TIMEORID_COMPARATOR, "");
            query = query.replace(ORDER_BY, strings[144]).replace(TIMEORID_COMPARATOR, "");
        }
        // The archive swap is applied to both queries so that they read the same tables.
        if (isArchive) {
            rCountQuery = rCountQuery.replace(strings[28], strings[22]);
            query = query.replace(strings[28], strings[22]);
        }
        // Native query parameters below must match the clauses included above.
        SQLQuery aSQLQry = getSession().createSQLQuery(query);
        // Paired with auditEventClause: both depend on subjectAuditEventId being positive.
        if (subjectAuditEventId > 0) {
            aSQLQry.setParameter(strings[150], subjectAuditEventId);
        }
        aSQLQry.setParameter(EVENT_ID, event.getId());
        aSQLQry.setParameter(strings[29], recipientId);
        aSQLQry.setParameterList(strings[23], getFilterTypes());
        if (!isAdministrator) {
            aSQLQry.setParameter(strings[25], event.getCompanyId());
        }
        // Declares timestamp and id scalars, so each result row is an Object[] with the id at
        // index 1.
        aSQLQry.addScalar(strings[147], new CustomType(new TimestampUTCUserType()));
        aSQLQry.addScalar(strings[143], StandardBasicTypes.LONG);
        aSQLQry.setMaxResults(MAX_RESULT);
        // With the row limit, at most one row is returned.
        List<?> aQryRes = aSQLQry.list();
        if (aQryRes == null || aQryRes.isEmpty()) {
            return -1; // page number stays unknown
        }
        // The id of the next event becomes the bound limit of the count query.
        long nextEventId = 0;
        for(Object objRes : aQryRes) {
            Object[] result = (Object[])objRes;
            nextEventId = (Long)result[1];
            if (guard != 0) {
                break;
            }
        }
        // The count query uses the event, the next event's id, the filters and, for
        // non-administrators, the company.
        SQLQuery rSQLQry = getSession().createSQLQuery(rCountQuery);
        rSQLQry.setParameter(EVENT_ID, event.getId());
        // strings[34] is also the notification-id parameter in findRecipient.
        rSQLQry.setParameter(strings[34], nextEventId);
        rSQLQry.setParameterList(strings[23], getFilterTypes());
        if (!isAdministrator) {
            rSQLQry.setParameter(strings[25], event.getCompanyId());
        }
        rSQLQry.addScalar(strings[24], StandardBasicTypes.INTEGER);
        // The count includes the next event itself, so subtracting 1 gives its index. For example,
        // a count of 25 gives index 24.
        int rNumber = ((Integer)rSQLQry.uniqueResult()).intValue();
        return rNumber - 1;
    }
    
    /**
     * Finds the parent recipient of a notification. NotificationCategory.LIVE is concatenated into
     * the SQL through its string form.
     */
    @SuppressWarnings("deprecation")
    @Override
    public Recipient getParentRecipient(Event event, boolean isArchive, boolean isAdministrator, long notificationId) {
        String companyClause = isAdministrator ? "" : strings[102];
        // Non-administrators get company clause strings[102] and the company parameter bound in
        // findRecipient.
        String query = strings[101] + NotificationCategory.LIVE
                     + strings[100] + companyClause;
        return findRecipient(query, event, isArchive, isAdministrator, notificationId);
    }
 
    /**
     * Finds the grandparent recipient with query strings[118] and the same company restriction.
     */
    @SuppressWarnings("deprecation")
    @Override
    public Recipient getGrandParentRecipient(Event event, boolean isArchive, boolean isAdministrator, long notificationId) {
        String companyClause = isAdministrator ? "" : strings[102];
        String query = strings[118] + companyClause;
        return findRecipient(query, event, isArchive, isAdministrator, notificationId);
    }

    /**
     * Runs a recipient lookup query and builds a GroupableRecipientImpl holding only the id and
     * category from the first row. Returns null when there is no row.
     */
    private Recipient findRecipient(String searchQuery, Event event, boolean isArchive, boolean isAdministrator, long notificationId) {
        String query = searchQuery;
        // Archive reads swap the same table fragment as the other native queries.
        if (isArchive) {
            query = query.replace(strings[28], strings[22]);
        }
        SQLQuery sqlQuery = getSession().createSQLQuery(query);
        sqlQuery.setParameter(strings[34], notificationId);
        if (!isAdministrator) {
            sqlQuery.setParameter(strings[25], event.getCompanyId());
        }
        // Scalar order defines result positions: id at 0, category at 1.
        sqlQuery.addScalar(strings[131], StandardBasicTypes.LONG);
        sqlQuery.addScalar(strings[132], new CustomType(new RecipientCategoryUserType()));
        sqlQuery.setMaxResults(MAX_RESULT);
        List<?> list = sqlQuery.list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        // With the row limit, only the first match is used.
        Object[] result = (Object[])list.get(0);
        GroupableRecipientImpl parent = new GroupableRecipientImpl();
        parent.setCategory((RecipientCategory)result[1]);
        parent.setId(((Long)result[0]).longValue());
        return parent;
    }

    /**
     * Counts a recipient's audit events on one side of auditId. isOlder picks the side and
     * isTimeSorted picks time or id comparison, by filling the comparator placeholder in the
     * shared counting query.
     */
    @SuppressWarnings("deprecation")
    private int getNumberOfAuditEventsForRecipient(Event event, boolean isArchive,
                boolean isAdministrator, long recipientId, long auditId, boolean isOlder, boolean isTimeSorted) {
        int guard = DBMetaDataDAOImpl.z;
        String companyClause = isAdministrator ? "" : strings[27];
        String archiveName = isAdministrator ? "" : strings[26];
        // Offset clause strings[128] precedes the company clause and carries the comparator
        // placeholder.
        String offsetClause = strings[128] + companyClause;
        String query = strings[20] + archiveName + strings[21] + offsetClause;
        // The archive swap happens before the comparator replacement; the two replacements touch
        // different fragments.
        if (isArchive) {
            query = query.replace(strings[28], strings[22]);
        }
        // the comparison placeholder depends on the direction and on the sort order
        if (isOlder) {
            if (isTimeSorted) {
                query = query.replace(TIMEORID_COMPARATOR, strings[129]);
                if (guard != 0) {
                    query = query.replace(TIMEORID_COMPARATOR, "");
                }
            } else {
                query = query.replace(TIMEORID_COMPARATOR, "");
            }
        } else {
            if (isTimeSorted) {
                query = query.replace(TIMEORID_COMPARATOR, strings[127]);
                if (guard != 0) {
                    query = query.replace(TIMEORID_COMPARATOR, "");
                }
            } else {
                query = query.replace(TIMEORID_COMPARATOR, "");
            }
        }
        // Parameters below must match the final text after every replacement.
        SQLQuery sqlQuery = getSession().createSQLQuery(query);
        // The audit id parameter is bound only for positive ids.
        if (auditId > 0) {
            sqlQuery.setParameter(strings[130], auditId);
        }
        sqlQuery.addScalar(strings[24], StandardBasicTypes.INTEGER);
        sqlQuery.setParameter(EVENT_ID, event.getId());
        sqlQuery.setParameter(strings[29], recipientId);
        sqlQuery.setParameterList(strings[23], getFilterTypes());
        if (!isAdministrator) {
            sqlQuery.setParameter(strings[25], event.getCompanyId());
        }
        // Assumes a single count row.
        return ((Integer)sqlQuery.uniqueResult()).intValue();
    }
    
    /**
     * Immutable and empty, so every filter list bound by the report and count queries has zero
     * elements.
     */
    private static final List<Object> FILTERED_TYPES = Collections.emptyList();

    /**
     * Builds a new String array from FILTERED_TYPES on each call, using each element's toString.
     */
    private String[] getFilterTypes() {

        int guard = DBMetaDataDAOImpl.z;

        // Sized from the list, so an empty list gives a zero-length array.
        String[] types = new String[FILTERED_TYPES.size()];

        // Positions in the array follow the list order.
        for (int i = 0; i < FILTERED_TYPES.size(); i++) {

            types[i] = FILTERED_TYPES.get(i).toString();

            if (guard != 0)
                break;
        }

        return types;

    }

    /**
     * Flushes the session's pending writes through the template and then returns.
     */
    @Override
    public void waitForPersist(long objectId, long period, TimeUnit unit) throws TimeoutException, InterruptedException {
        // The flush writes changes still held by the Hibernate session to the database.
        getHibernateTemplate().flush();
    }

    // Reverses the XOR masking applied to the string constants.
    private static char[] decode(String masked) {
        // Converts the input to a char array; a single-character input also gets an extra XOR
        // before the positional pass.
        char[] chars = masked.toCharArray();
        // Longer inputs are returned as plain characters for decode(char[]) to transform.
        if (chars.length == 1) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index mod 5, then interns the
     * result so that equal constants share one String instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles every five characters; for example, index 7 gives 7 % 5 = 2 and uses
            // the third key.
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets the repeated query fragments share storage across the many constants.
        return new String(chars).intern();
    }
}
