/*
 * Builds native SQL for the live notifications report by replacing placeholder tokens in stored
 * templates with filter fragments, then runs it on the current Hibernate session. Every count,
 * report and export method goes through one of three private builders. Each builder applies
 * addCustomFilters and then addOrgFilters, and binds values with setNamedParameters, which reads
 * the parameter names the finished SQL actually contains. Report and export SQL also passes
 * through processCustomDBFunctions for Oracle, SQL Server or DB2 pieces, and registers scalar
 * aliases so Transformers.aliasToBean can fill the row beans. All SQL text and aliases are static
 * finals set once in the static initializer, and getNotificationCounters can toggle the shared
 * static LiveNotificationReportState.active.
 */
package com.quabelor.reb.services.report;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.dao.hibernate.types.DeviceTypeUserType;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.reporting.NotificationSortColumn;
import com.quabelor.reb.client.reporting.NotificationsCountReportDTO;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO;
import com.quabelor.reb.client.reporting.livenotifications.rows.AllRowImpl;
import com.quabelor.reb.client.reporting.livenotifications.rows.DeliveredRowImpl;
import com.quabelor.reb.client.reporting.livenotifications.rows.ExportRowImpl;
import com.quabelor.reb.client.reporting.livenotifications.rows.FailedRowImpl;
import com.quabelor.reb.client.reporting.livenotifications.rows.PendingRowImpl;
import com.quabelor.reb.client.reporting.livenotifications.rows.RespondedRowImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.hibernate.type.CustomType;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Serves the live notifications report with native SQL through the Hibernate session. Each
 * category (pending, failed, delivered, responded, all) has a count method, a sorted and paged
 * report method, and an export method.
 *
 * DAO for the live-notifications summary report. SQL templates carry placeholder tokens that are
 * replaced with filter fragments before the query is built.
 */
public class NotificationsSummaryReportDAOImpl extends HibernateDaoSupport implements LiveNotificationsReportDAO {

    /**
     * Registered with addSynchronizedQuerySpace by the count, report, export, counter and
     * event-count queries. Hibernate then knows which spaces a native query touches when it
     * decides what to auto-flush and which cached results to invalidate.
     */
    private static final String NOTIFICATIONS_SUMMARY;

    private static final String QUERY_ALL_LIVE_NOTIFICATIONS;
    private static final String QUERY_ALL_LIVE_NOTIFICATIONS_COUNTER;
    private static final String COUNT_ALL_LIVE_NOTIFICATIONS;
    private static final String QUERY_ALL_NOTIFICATIONS_EXPORT_SQL;

    private static final String QUERY_FAILED_NOTIFICATIONS_REPORT;
    private static final String QUERY_FAILED_NOTIFICATIONS_EXPORT_SQL;
    private static final String COUNT_FAILED_LIVE_NOTIFICATIONS;

    private static final String QUERY_RESPONDED_NOTIFICATIONS_REPORT;
    private static final String QUERY_RESPONDED_NOTIFICATIONS_EXPORT_SQL;
    private static final String COUNT_RESPONDED_LIVE_NOTIFICATIONS;

    private static final String QUERY_DELIVERED_NOTIFICATIONS_REPORT;
    private static final String QUERY_DELIVERED_NOTIFICATIONS_EXPORT_SQL;
    private static final String COUNT_DELIVERED_LIVE_NOTIFICATIONS;
    
    private static final String QUERY_PENDING_NOTIFICATIONS_REPORT;
    private static final String QUERY_PENDING_NOTIFICATIONS_EXPORT_SQL;
    private static final String COUNT_PENDING_LIVE_NOTIFICATIONS;

    private static final String QUERY_DOMAIN_NAMES;
    private static final String QUERY_DEVICE_TYPES;

    /**
     * Token that addCustomFilters replaces with the fragments for the non-empty filter slots, or
     * with nothing when there are no filters.
     */
    private static final String CUSTOM_FILTER;
    private static final String CUSTOM_FILTER_EVENT_DOMAIN_SQL;
    private static final String CUSTOM_FILTER_DEVICE_TYPE_SQL;
    private static final String CUSTOM_FILTER_NOTIFICATION_ID_SQL;

    private static final String MSP_FILTER_SQL;
    /**
     * Token that addOrgFilters replaces with MSP_FILTER_SQL, NONMSP_FILTER_SQL or nothing.
     * getDomainNames and getDeviceTypes replace it with their own DECODED_STRINGS entries instead.
     */
    private static final String MSP_CLAUSE;
    private static final String NONMSP_FILTER_SQL;
    private static final String ALL_LIVE_NOTIFICATIONS_FILTER;
    private static final String FAILURE_LIVE_NOTIFICATIONS_FILTER;
    private static final String RESPONDED_LIVE_NOTIFICATIONS_FILTER;
    private static final String DELIVERED_LIVE_NOTIFICATIONS_FILTER;
    private static final String PENDING_LIVE_NOTIFICATIONS_FILTER;

    private static final String JOIN_FROM;
    private static final String EVENT_COUNTER;
    private static final String ALL_LIVE_NOTIFICATIONS_COMMON;
    private static final String FAILURE_LIVE_NOTIFICATIONS;
    private static final String RESPONDED_LIVE_NOTIFICATIONS_COMMON;
    private static final String DELIVERED_LIVE_NOTIFICATIONS;
	private static final String PENDING_LIVE_NOTIFICATIONS;

    private static final String QUERY_NOTIFICATIONS_EXPORT_COMMON_SQL;
    private static final String AUDIT_EVS_ALL;

    /**
     * Positional table of parameter names, scalar aliases and SQL pieces, referenced only by index
     * throughout the class (the highest index used is 54). Inserting or removing an entry shifts
     * every later index and silently rebinds parameters and columns.
     */
    private static final String[] DECODED_STRINGS;

    // all strings are stored encoded and decoded when the class is loaded
    static {
        QUERY_DEVICE_TYPES = deobfuscate(deobfuscate(""));
        ALL_LIVE_NOTIFICATIONS_COMMON = deobfuscate(deobfuscate(""));
        FAILURE_LIVE_NOTIFICATIONS_FILTER = deobfuscate(deobfuscate(""));
        CUSTOM_FILTER_EVENT_DOMAIN_SQL = deobfuscate(deobfuscate(""));
        MSP_FILTER_SQL = deobfuscate(deobfuscate(""));
        FAILURE_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        PENDING_LIVE_NOTIFICATIONS_FILTER = deobfuscate(deobfuscate(""));
        QUERY_NOTIFICATIONS_EXPORT_COMMON_SQL = deobfuscate(deobfuscate(""));
        QUERY_ALL_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        QUERY_RESPONDED_NOTIFICATIONS_REPORT = deobfuscate(deobfuscate(""));
        JOIN_FROM = deobfuscate(deobfuscate(""));
        RESPONDED_LIVE_NOTIFICATIONS_COMMON = deobfuscate(deobfuscate(""));
        MSP_CLAUSE = deobfuscate(deobfuscate(""));
        NOTIFICATIONS_SUMMARY = deobfuscate(deobfuscate(""));
        QUERY_ALL_LIVE_NOTIFICATIONS_COUNTER = deobfuscate(deobfuscate(""));
        COUNT_RESPONDED_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        COUNT_PENDING_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        COUNT_ALL_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        CUSTOM_FILTER_DEVICE_TYPE_SQL = deobfuscate(deobfuscate(""));
        COUNT_DELIVERED_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        RESPONDED_LIVE_NOTIFICATIONS_FILTER = deobfuscate(deobfuscate(""));
        QUERY_ALL_NOTIFICATIONS_EXPORT_SQL = deobfuscate(deobfuscate(""));
        QUERY_DOMAIN_NAMES = deobfuscate(deobfuscate(""));
        PENDING_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        QUERY_FAILED_NOTIFICATIONS_REPORT = deobfuscate(deobfuscate(""));
        COUNT_FAILED_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        NONMSP_FILTER_SQL = deobfuscate(deobfuscate(""));
        QUERY_PENDING_NOTIFICATIONS_REPORT = deobfuscate(deobfuscate(""));
        QUERY_DELIVERED_NOTIFICATIONS_REPORT = deobfuscate(deobfuscate(""));
        CUSTOM_FILTER = deobfuscate(deobfuscate(""));
        DELIVERED_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        ALL_LIVE_NOTIFICATIONS_FILTER = deobfuscate(deobfuscate(""));
        CUSTOM_FILTER_NOTIFICATION_ID_SQL = deobfuscate(deobfuscate(""));
        DELIVERED_LIVE_NOTIFICATIONS_FILTER = deobfuscate(deobfuscate(""));
        EVENT_COUNTER = deobfuscate(deobfuscate(""));
        AUDIT_EVS_ALL = deobfuscate(deobfuscate(""));

        // Built in the same initializer as the named fields, so the table is complete before any
        // instance method can index into it.
        DECODED_STRINGS = new String[] {
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate(""))
        };

        // export queries embed the report state between two encoded parts
        QUERY_FAILED_NOTIFICATIONS_EXPORT_SQL = new StringBuilder()
                .append(deobfuscate(deobfuscate(""))).append(LiveNotificationReportState.FAILURE)
                .append(deobfuscate(deobfuscate(""))).toString();
        // StringBuilder.append(Object) inserts the state's toString() output into the SQL text, so
        // changing how LiveNotificationReportState renders its constants changes these export
        // queries.
        QUERY_RESPONDED_NOTIFICATIONS_EXPORT_SQL = new StringBuilder()
                .append(deobfuscate(deobfuscate(""))).append(LiveNotificationReportState.RESPONDED)
                .append(deobfuscate(deobfuscate(""))).toString();
        QUERY_DELIVERED_NOTIFICATIONS_EXPORT_SQL = new StringBuilder()
                .append(deobfuscate(deobfuscate(""))).append(LiveNotificationReportState.DELIVERED)
                .append(deobfuscate(deobfuscate(""))).toString();
        QUERY_PENDING_NOTIFICATIONS_EXPORT_SQL = new StringBuilder()
                .append(deobfuscate(deobfuscate(""))).append(LiveNotificationReportState.PENDING)
                .append(deobfuscate(deobfuscate(""))).toString();
    }

    @Override
    public int getPendingNotificationsCount(long orgId, String[] devices,
            Date startDate, Date endDate, boolean includeMSP, long accountId) {
            // Count SQL is not passed through processCustomDBFunctions, so any dialect token in a
            // count template would stay as written.
            SQLQuery query = getCountQuery(COUNT_PENDING_LIVE_NOTIFICATIONS, orgId, devices,
                    startDate, endDate, includeMSP, accountId);
            // The result is read through Number because drivers return different numeric classes
            // for a count. intValue narrows a larger value to int.
            return ((Number) query.uniqueResult()).intValue();
    }

    @Override
    public List<LiveNotificationsReportDTO.Row> getPendingNotifications(long orgId,
            LiveNotificationsReportDTO.PendingNotificationsColumn column, boolean asc,
            String[] devices, Date startDate, Date endDate, int offset, int rows,
            boolean includeMSP, long accountId)
    {
        // getReportQuery has already registered the common scalars, sort order and paging. Only
        // the category's extra columns are added here.
        SQLQuery query = getReportQuery(QUERY_PENDING_NOTIFICATIONS_REPORT, orgId,
                column, asc, devices, startDate, endDate, offset, rows, includeMSP, accountId);
        // Once any scalar is declared, Hibernate returns only the declared aliases. aliasToBean
        // then matches each alias to a PendingRowImpl property by name, so aliases and bean
        // properties must stay in step.
        query.addScalar(DECODED_STRINGS[50], StandardBasicTypes.LONG);
        query.setResultTransformer(Transformers.aliasToBean(PendingRowImpl.class));
        @SuppressWarnings("unchecked")
        List<LiveNotificationsReportDTO.Row> rows2 = query.list();
        return rows2;
    }

	@Override
	public List<LiveNotificationsReportDTO.Row> getExportPendingNotifications(long orgId,
	        String[] devices, Date startDate, Date endDate, int offset,
	        int rows, boolean includeMSP, long accountId) {
		// The state-embedded export prefix and the category tail are joined before building, so
		// token replacement and dialect substitution cover both parts.
		SQLQuery query = getExportQuery(QUERY_PENDING_NOTIFICATIONS_EXPORT_SQL + PENDING_LIVE_NOTIFICATIONS,
		        orgId, devices, startDate, endDate, offset, rows, includeMSP, accountId);
		query.setResultTransformer(Transformers.aliasToBean(ExportRowImpl.class));
		@SuppressWarnings("unchecked")
        List<LiveNotificationsReportDTO.Row> rows2 = query.list();
		return rows2;
	}

    @Override
    public int getFailedNotificationsCount(long orgId, String[] devices,
            Date startDate, Date endDate, boolean includeMSP, long accountId) {
            // Same flow as the pending count, using the failed-count template. The category only
            // changes which template is used.
            SQLQuery query = getCountQuery(COUNT_FAILED_LIVE_NOTIFICATIONS, orgId, devices,
                    startDate, endDate, includeMSP, accountId);
            return ((Number) query.uniqueResult()).intValue();
    }

    @Override
    public List<LiveNotificationsReportDTO.Row> getFailedNotifications(long orgId,
            LiveNotificationsReportDTO.FailedNotificationsColumn column, boolean asc,
            String[] devices, Date startDate, Date endDate, int offset, int rows,
            boolean includeMSP, long accountId)
    {
        SQLQuery query = getReportQuery(QUERY_FAILED_NOTIFICATIONS_REPORT, orgId,
                column, asc, devices, startDate, endDate, offset, rows, includeMSP, accountId);
        // The failed-only timestamp column is read through TimestampUTCUserType, so it is
        // interpreted as UTC rather than in the JVM's zone.
        query.addScalar(DECODED_STRINGS[38], new CustomType(new TimestampUTCUserType()));
        query.setResultTransformer(Transformers.aliasToBean(FailedRowImpl.class));
        @SuppressWarnings("unchecked")
        List<LiveNotificationsReportDTO.Row> rows2 = query.list();
        return rows2;
    }

	@Override
	public List<LiveNotificationsReportDTO.Row> getExportFailedNotifications(long orgId,
	        String[] devices, Date startDate, Date endDate, int offset,
	        int rows, boolean includeMSP, long accountId) {
		// Failed export joins its state-embedded prefix with FAILURE_LIVE_NOTIFICATIONS, then
		// follows the shared export path.
		SQLQuery query = getExportQuery(QUERY_FAILED_NOTIFICATIONS_EXPORT_SQL + FAILURE_LIVE_NOTIFICATIONS,
		        orgId, devices, startDate, endDate, offset, rows, includeMSP, accountId);
		query.setResultTransformer(Transformers.aliasToBean(ExportRowImpl.class));
		@SuppressWarnings("unchecked")
        List<LiveNotificationsReportDTO.Row> rows2 = query.list();
		return rows2;
	}

    @Override
    public int getDeliveredNotificationsCount(long orgId, String[] devices,
            Date startDate, Date endDate, boolean includeMSP, long accountId) {
            // Delivered count differs from the other counts only in its template.
            SQLQuery query = getCountQuery(COUNT_DELIVERED_LIVE_NOTIFICATIONS, orgId, devices,
                    startDate, endDate, includeMSP, accountId);
            return ((Number) query.uniqueResult()).intValue();
    }

    @Override
    public List<LiveNotificationsReportDTO.Row> getDeliveredNotifications(long orgId,
            LiveNotificationsReportDTO.DeliveredNotificationsColumn column, boolean asc,
            String[] devices, Date startDate, Date endDate, int offset, int rows,
            boolean includeMSP, long accountId)
    {
        SQLQuery query = getReportQuery(QUERY_DELIVERED_NOTIFICATIONS_REPORT, orgId,
                column, asc, devices, startDate, endDate, offset, rows, includeMSP, accountId);
        // The delivered row adds one UTC timestamp column, the same alias that responded and all
        // rows also register.
        query.addScalar(DECODED_STRINGS[1], new CustomType(new TimestampUTCUserType()));
        query.setResultTransformer(Transformers.aliasToBean(DeliveredRowImpl.class));
        @SuppressWarnings("unchecked")
        List<LiveNotificationsReportDTO.Row> rows2 = query.list();
        return rows2;
    }

	@Override
	public List<LiveNotificationsReportDTO.Row> getExportDeliveredNotifications(long orgId,
	        String[] devices, Date startDate, Date endDate, int offset,
	        int rows, boolean includeMSP, long accountId) {
		// Delivered export uses its prefix plus DELIVERED_LIVE_NOTIFICATIONS.
		SQLQuery query = getExportQuery(QUERY_DELIVERED_NOTIFICATIONS_EXPORT_SQL + DELIVERED_LIVE_NOTIFICATIONS,
		        orgId, devices, startDate, endDate, offset, rows, includeMSP, accountId);
		query.setResultTransformer(Transformers.aliasToBean(ExportRowImpl.class));
		@SuppressWarnings("unchecked")
        List<LiveNotificationsReportDTO.Row> rows2 = query.list();
		return rows2;
	}

    @Override
    public int getRespondedNotificationsCount(long orgId, String[] devices,
            Date startDate, Date endDate, boolean includeMSP, long accountId) {
            // Responded count differs only in its template.
            SQLQuery query = getCountQuery(COUNT_RESPONDED_LIVE_NOTIFICATIONS, orgId, devices,
                    startDate, endDate, includeMSP, accountId);
            return ((Number) query.uniqueResult()).intValue();
    }

    @Override
    public List<LiveNotificationsReportDTO.Row> getRespondedNotifications(long orgId,
            LiveNotificationsReportDTO.RespondedNotificationsColumn column, boolean asc,
            String[] devices, Date startDate, Date endDate, int offset, int rows,
            boolean includeMSP, long accountId)
    {
        SQLQuery query = getReportQuery(QUERY_RESPONDED_NOTIFICATIONS_REPORT, orgId,
                column, asc, devices, startDate, endDate, offset, rows, includeMSP, accountId);
        // Responded rows add two UTC timestamps and one string column on top of the common
        // scalars.
        query.addScalar(DECODED_STRINGS[1], new CustomType(new TimestampUTCUserType()));
        query.addScalar(DECODED_STRINGS[2], new CustomType(new TimestampUTCUserType()));
        query.addScalar(DECODED_STRINGS[0], StandardBasicTypes.STRING);
        query.setResultTransformer(Transformers.aliasToBean(RespondedRowImpl.class));
        @SuppressWarnings("unchecked")
        List<LiveNotificationsReportDTO.Row> rows2 = query.list();
        return rows2;
    }

	@Override
	public List<LiveNotificationsReportDTO.Row> getExportRespondedNotifications(long orgId,
	        String[] devices, Date startDate, Date endDate, int offset,
	        int rows, boolean includeMSP, long accountId) {
		// Responded export joins its prefix with RESPONDED_LIVE_NOTIFICATIONS_COMMON.
		SQLQuery query = getExportQuery(QUERY_RESPONDED_NOTIFICATIONS_EXPORT_SQL + RESPONDED_LIVE_NOTIFICATIONS_COMMON,
		        orgId, devices, startDate, endDate, offset, rows, includeMSP, accountId);
		query.setResultTransformer(Transformers.aliasToBean(ExportRowImpl.class));
		@SuppressWarnings("unchecked")
        List<LiveNotificationsReportDTO.Row> rows2 = query.list();
		return rows2;
	}

    @Override
    public int getAllNotificationsCount(long orgId, String[] devices,
            Date startDate, Date endDate, boolean includeMSP, long accountId) {
            // All-notifications count uses COUNT_ALL_LIVE_NOTIFICATIONS with the same filter and
            // parameter handling.
            SQLQuery query = getCountQuery(COUNT_ALL_LIVE_NOTIFICATIONS, orgId, devices,
                    startDate, endDate, includeMSP, accountId);
            return ((Number) query.uniqueResult()).intValue();
    }
    
    
    @Override
    public List<LiveNotificationsReportDTO.Row> getAllNotifications(long orgId,
            LiveNotificationsReportDTO.TotalNotificationsColumn column, boolean asc, 
            String[] devices, Date startDate, Date endDate, int offset, int rows, 
            boolean includeMSP, long accountId)
    {
        // The all-notifications report registers the union of the category extras, timestamps and
        // string, so AllRowImpl needs a property for each of these aliases.
        SQLQuery query = getReportQuery(QUERY_ALL_LIVE_NOTIFICATIONS, orgId,
                column, asc, devices, startDate, endDate, offset, rows, includeMSP, accountId);
        query.addScalar(DECODED_STRINGS[1], new CustomType(new TimestampUTCUserType()));
        query.addScalar(DECODED_STRINGS[2], new CustomType(new TimestampUTCUserType()));
        query.addScalar(DECODED_STRINGS[38], new CustomType(new TimestampUTCUserType()));
        query.addScalar(DECODED_STRINGS[0], StandardBasicTypes.STRING);
        query.setResultTransformer(Transformers.aliasToBean(AllRowImpl.class));
        @SuppressWarnings("unchecked")
        List<LiveNotificationsReportDTO.Row> rows2 = query.list();
        return rows2;
    }


	@Override
	public List<LiveNotificationsReportDTO.Row> getExportAllNotifications(long orgId,
	        String[] deliveredStates, Date startDate, Date endDate, int offset,
	        int rows, boolean includeMSP, long accountId) {
		// deliveredStates takes the place of the devices array used by the other exports.
		// addCustomFilters and setNamedParameters therefore read it by FilterColumn position.
		SQLQuery query = getExportQuery(DECODED_STRINGS[37], orgId, deliveredStates,
		        startDate, endDate, offset, rows, includeMSP, accountId);
		query.setResultTransformer(Transformers.aliasToBean(ExportRowImpl.class));
		@SuppressWarnings("unchecked")
        List<LiveNotificationsReportDTO.Row> rows2 = query.list();
		return rows2;
	}	

	
	@Override
	public NotificationsCountReportDTO getNotificationCounters(long orgId,
	        Date startDate, Date endDate, boolean includeMSP, long accountId) 
	{
        // The flag is read before the query runs, and the toggle after the result is built writes
        // back its negation.
        boolean currentState = LiveNotificationReportState.active;

        String fixedSQL = QUERY_ALL_LIVE_NOTIFICATIONS_COUNTER;
        // Only the org filter is applied. The CUSTOM_FILTER token is not replaced here, and
        // setNamedParameters gets null filters, so this template must not use the filter
        // parameters that index into args.
        fixedSQL = addOrgFilters(fixedSQL, orgId, includeMSP);
   		SQLQuery query = getSession().createSQLQuery(fixedSQL);
		query.addSynchronizedQuerySpace(NOTIFICATIONS_SUMMARY);
		setNamedParameters(query, orgId, null, startDate, endDate, accountId);
        // The declaration order of these four scalars fixes the positions in the returned
        // Object[]. Index 53 lands in counters[0] (pending), 54 in [1] (delivered), 52 in [2]
        // (responded) and 51 in [3] (failed).
        query.addScalar(DECODED_STRINGS[53], StandardBasicTypes.INTEGER );
        query.addScalar(DECODED_STRINGS[54], StandardBasicTypes.INTEGER );
        query.addScalar(DECODED_STRINGS[52], StandardBasicTypes.INTEGER );
        query.addScalar(DECODED_STRINGS[51], StandardBasicTypes.INTEGER );
		NotificationsCountReportDTO dto = new NotificationsCountReportDTO();
		// With more than one scalar declared, uniqueResult returns a single Object[] row rather
		// than a Number.
		Object[] counters = (Object[])query.uniqueResult();		
		// A null column, which an aggregate can return over no rows, is reported as 0 instead of
		// being unboxed.
		dto.setPending((null == counters[0])?0:((Integer)counters[0]).intValue());
		dto.setDelivered((null == counters[1])?0:((Integer)counters[1]).intValue());
		dto.setResponded((null == counters[2])?0:((Integer)counters[2]).intValue());
		dto.setFailed((null == counters[3])?0:((Integer)counters[3]).intValue());
		// The total is summed in Java from the four stored values. For example, 3 pending, 5
		// delivered, 2 responded and 1 failed give 11.
		dto.setTotal(dto.getPending()+dto.getFailed()+dto.getResponded()+dto.getDelivered());
		
		// flips the shared report state when the global flag is set
        if(AlarmPointObject.z)
            LiveNotificationReportState.active = !currentState;

		return dto;
	}

	@Override
	public long getEventCount(long orgId, Date startDate, Date endDate) {
		// Parameters are bound directly instead of through setNamedParameters. Hibernate rejects a
		// name the SQL does not declare, so EVENT_COUNTER must contain every name bound below.
		SQLQuery query = getSession().createSQLQuery(EVENT_COUNTER);
		query.setParameter(DECODED_STRINGS[15], orgId);
		// Both range bounds use TimestampUTCUserType, matching how the report queries bind their
		// dates.
		query.setParameter(DECODED_STRINGS[10], startDate, new CustomType(new TimestampUTCUserType()));
		query.setParameter(DECODED_STRINGS[11],
						   endDate,
						   new CustomType(new TimestampUTCUserType()));
		// Binds a two-element list so the query counts both the plain and the XML event-creation
		// audit types.
		query.setParameterList(
		     DECODED_STRINGS[34],
		     Arrays.asList(new String[] {
		    		 AlarmPointAuditEventType.EVENT_CREATED.toString(),
		    		 AlarmPointAuditEventType.EVENT_CREATED_XML.toString()}));
		query.addSynchronizedQuerySpace(AUDIT_EVS_ALL);
		query.addSynchronizedQuerySpace(NOTIFICATIONS_SUMMARY);
		Number eventsTotal = (Number)query.uniqueResult();
		// longValue accepts whichever Number subclass the driver returns for the count.
		return eventsTotal.longValue();
	}
	
	
	@Override
	public List<String> getDomainNames(long orgId, boolean includeMSP, long accountId)
	{
		//Use Session handle:
		SQLQuery query = getSession().createSQLQuery(
				QUERY_DOMAIN_NAMES.replace(
						MSP_CLAUSE,
						includeMSP?DECODED_STRINGS[39]:""));
		query.setParameter(DECODED_STRINGS[15], orgId);
		// Binding accountId when the fragment is absent would fail with an unknown-parameter
		// error, so it is bound under the same condition.
		if(includeMSP)
			query.setParameter(DECODED_STRINGS[18], accountId); 
		// No scalars are declared, so each single-column row comes back as a bare value. The
		// List<String> return relies on that column being textual.
		return query.list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<DeviceType> getDeviceTypes(long l_orgId, boolean z_isMSP, long l_eventDomainId) {
		// Same conditional splice as getDomainNames, but with DECODED_STRINGS[35] as the MSP
		// fragment.
		String s = QUERY_DEVICE_TYPES.replace(MSP_CLAUSE, z_isMSP ? DECODED_STRINGS[35] : "");
		SQLQuery query = getSession().createSQLQuery(s);
		query.setParameter(DECODED_STRINGS[15], Long.valueOf(l_orgId));
		if (z_isMSP)
		{
			// Bound only in the MSP form, because only that fragment declares this parameter.
			query.setParameter(DECODED_STRINGS[18], Long.valueOf(l_eventDomainId));
		}
		// Each value is turned into a DeviceType by DeviceTypeUserType, so the list holds
		// enum-like device types rather than raw column values.
		query.addScalar(DECODED_STRINGS[36],new CustomType(new DeviceTypeUserType()));
		return (List<DeviceType>)query.list();
	}

	private SQLQuery getCountQuery(String sql, long l_orgId, String[] filters, Date startTime, Date endTime, boolean z_isMSP, long l_eventDomainId) {
		// Custom filters go in first and org filters second, and parameters are bound only after
		// the SQL text is final. The inserted fragments add named parameters that must be visible
		// to getNamedParameters.
		String s = addOrgFilters(addCustomFilters(sql, filters), l_orgId, z_isMSP);
		SQLQuery query = getSession().createSQLQuery(s);
		query.addSynchronizedQuerySpace(NOTIFICATIONS_SUMMARY);
		setNamedParameters(query, l_orgId, filters, startTime, endTime, l_eventDomainId);
		return query;
	}

	
	/**
	 * Shared builder for the paged, sorted report queries. It returns a query that still lacks the
	 * category-specific scalars and result transformer, which its callers add.
	 */
	private SQLQuery getReportQuery(String sql, 
					long l_orgId, 
					NotificationSortColumn column,	
					boolean isAscending, 
					String[] filters, 
					Date startTime, 
					Date endTime, 
					int i_pageNumber, 
					int i_rowsPerPage, 
					boolean z_isMSP, 
					long l_eventDomainId) {
		// Dialect substitution runs on the raw template first, before any filter fragment is
		// inserted.
		String s = processCustomDBFunctions(sql);
		s = addOrgFilters(addCustomFilters(s, filters), l_orgId, z_isMSP);
		// The sort suffix uses the enum's ordinal plus one, so ordinal 0 becomes 1 and ordinal 2
		// becomes 3. Reordering a sort-column enum changes the number sent for every constant
		// after the change.
		s = s + DECODED_STRINGS[40] + (column.ordinal() + 1) + (isAscending ? DECODED_STRINGS[41] : DECODED_STRINGS[42]);
		SQLQuery query = getSession().createSQLQuery(s);
		query.addSynchronizedQuerySpace(AUDIT_EVS_ALL);
		query.addSynchronizedQuerySpace(NOTIFICATIONS_SUMMARY);
		// Bound after the sort suffix is appended, so any parameter in that suffix would also be
		// found.
		setNamedParameters(query, l_orgId, filters, startTime, endTime, l_eventDomainId);
		addCommonReportScalars(query);
		// Hibernate's first result is a 0-based row index. An offset of 40 with rows 20 returns
		// the 41st through 60th rows of the sorted result.
		query.setFirstResult(i_pageNumber);
		query.setMaxResults(i_rowsPerPage);
		return query;
	}

	/**
	 * Shared builder for the export queries. It follows the same steps as getReportQuery, with a
	 * fixed suffix in place of a caller-chosen sort and a larger set of common scalars.
	 */
	private SQLQuery getExportQuery(String sql,  
					long l_orgId, 
					String[] filters, 
					Date d_timezoneStartDate, 
					Date d_timezoneEndDate, 
					int i_notificationLimit, 
					int i_deliveryHistoryLimit, 
					boolean z_isMSP, 
					long l_eventDomainId) {
		String s = processCustomDBFunctions(sql);
		s = addOrgFilters(addCustomFilters(s, filters), l_orgId, z_isMSP);
		// A fixed suffix is used instead of the enum-based one, so exports have no caller-chosen
		// column or direction.
		s = s + DECODED_STRINGS[49];
		SQLQuery query = getSession().createSQLQuery(s);
		query.addSynchronizedQuerySpace(AUDIT_EVS_ALL);
		query.addSynchronizedQuerySpace(NOTIFICATIONS_SUMMARY);
		setNamedParameters(query, l_orgId, filters, d_timezoneStartDate, d_timezoneEndDate, l_eventDomainId);
		addCommonExportScalars(query);
		// The two int arguments become the first-row index and the maximum row count, exactly as
		// in getReportQuery.
		query.setFirstResult(i_notificationLimit);
		query.setMaxResults(i_deliveryHistoryLimit);
		return query;
	}

	/**
	 * When args is null, the token is removed and no filter fragment is added.
	 */
	private String addCustomFilters(String sql, String[] args) {
		if (args == null )
		{
			return sql.replace(CUSTOM_FILTER, "");
		}
		String s = ""; 
		// Slots are matched by FilterColumn ordinal. Fragments are appended in slot order, empty
		// slots add nothing, and a slot beyond the array's length is never visited. If only the
		// DEVICE_TYPE slot is non-empty, only CUSTOM_FILTER_DEVICE_TYPE_SQL is inserted.
		for ( int i = 0; i < args.length; i++)
		{
			 if ((i == LiveNotificationsReportDTO.FilterColumn.EVENT_DOMAIN.ordinal()) && !StringUtility.isEmptyString(args[i]))
			 {
						s = s + CUSTOM_FILTER_EVENT_DOMAIN_SQL;
			}
			if ( (i == LiveNotificationsReportDTO.FilterColumn.DEVICE_TYPE.ordinal()) && !StringUtility.isEmptyString(args[i]))
			{
				 s += CUSTOM_FILTER_DEVICE_TYPE_SQL;
			}
			if (  (i == LiveNotificationsReportDTO.FilterColumn.NOTIFICATION_ID.ordinal()) && !StringUtility.isEmptyString(args[i]))
			{
				 s += CUSTOM_FILTER_NOTIFICATION_ID_SQL;
			}			
		}
		
		// Every occurrence of the token is replaced with the same combined fragment, because
		// String.replace is not limited to the first match.
		return sql.replace(CUSTOM_FILTER, s);
	}

	private String addOrgFilters(String sql, long l_orgId, boolean z_isMSP) {
		// An orgId of 0 removes the org clause entirely, so neither the MSP nor the non-MSP
		// fragment, nor their parameters, appear in the SQL.
		if (l_orgId != 0L) {
			return sql.replace(MSP_CLAUSE, z_isMSP ? MSP_FILTER_SQL : NONMSP_FILTER_SQL);
		} else {
			return sql.replace(MSP_CLAUSE, "");
		}
	}

	
	private void setNamedParameters(SQLQuery query, long l_orgId, String[] args, Date d_timezoneStartDate, Date d_timezoneEndDate, long l_eventDomainId) {
		// Only the names declared by the final SQL are visited. A filter or org fragment that was
		// not inserted therefore needs no value, and binding a missing name is never attempted.
		String s1[] = query.getNamedParameters();
		// A declared name that matches none of the branches below is left unbound, and Hibernate
		// rejects the query when it runs.
		for (String s2 : s1) {
			if (DECODED_STRINGS[10].equals(s2))
			{
				query.setParameter(DECODED_STRINGS[10], d_timezoneStartDate, new CustomType(new TimestampUTCUserType()));
			}
			else if (DECODED_STRINGS[11].equals(s2)) 
			{
				query.setParameter(DECODED_STRINGS[11], d_timezoneEndDate, new CustomType(new TimestampUTCUserType()));
			}
			else if (DECODED_STRINGS[16].equals(s2)) 
			{
				// This status value is fixed rather than taken from the caller, so queries using
				// this parameter see only active events.
				query.setParameter(DECODED_STRINGS[16], EventStatus.ACTIVE.toString());
			}
			else if (DECODED_STRINGS[19].equals(s2)) 
			{
				// Long.valueOf throws NumberFormatException when the event-domain slot is not
				// numeric. The slot is read only if its fragment was inserted, which requires a
				// non-empty value.
				query.setParameter(DECODED_STRINGS[19], Long.valueOf(args[LiveNotificationsReportDTO.FilterColumn.EVENT_DOMAIN.ordinal()]));
			}
			else if (DECODED_STRINGS[3].equals(s2)) 
			{
				// Device type and notification id are bound as the raw strings the caller
				// supplied, with no conversion.
				query.setParameter(DECODED_STRINGS[3], args[LiveNotificationsReportDTO.FilterColumn.DEVICE_TYPE.ordinal()]);
			}
			else if (DECODED_STRINGS[8].equals(s2)) 
			{
				query.setParameter(DECODED_STRINGS[8], args[LiveNotificationsReportDTO.FilterColumn.NOTIFICATION_ID.ordinal()]);
			}
			else if (DECODED_STRINGS[15].equals(s2)) 
			{
				// Reached only when the SQL declares this name, which happens when a fragment or
				// template uses the org id.
				query.setParameter(DECODED_STRINGS[15], Long.valueOf(l_orgId));
			}
			else if (DECODED_STRINGS[18].equals(s2)) 
			{
				query.setParameter(DECODED_STRINGS[18], Long.valueOf(l_eventDomainId));
			}
			else if (DECODED_STRINGS[13].equals(s2)) 
			{
				// Audit event types are bound by their toString() form, so the stored audit type
				// text must match it.
				query.setParameter(DECODED_STRINGS[13], AlarmPointAuditEventType.LIVE_NOTIFICATION_CREATED.toString());
			}
			else if (DECODED_STRINGS[21].equals(s2)) 
			{
				query.setParameter(DECODED_STRINGS[21], AlarmPointAuditEventType.NOTIFICATION_RESPONSE_INJECTED.toString());
			}
			else if (DECODED_STRINGS[20].equals(s2)) 
			{
				query.setParameter(DECODED_STRINGS[20], AlarmPointAuditEventType.LIVE_NOTIFICATION_DELINKED.toString());
			}
			else if (DECODED_STRINGS[17].equals(s2)) 
			{
				query.setParameter(DECODED_STRINGS[17], AlarmPointAuditEventType.CREATE_SUBSCRIPTION.toString());
			}
			else if (DECODED_STRINGS[12].equals(s2)) 
			{
				// Each state's included values become a string list for an IN-style list binding.
				// Its size follows what getIncluded returns for that state.
				query.setParameterList(DECODED_STRINGS[12], StringUtility.asStringList(LiveNotificationReportState.DELIVERED.getIncluded()));
			}
			else if (DECODED_STRINGS[22].equals(s2)) 
			{
				query.setParameterList(DECODED_STRINGS[22], StringUtility.asStringList(LiveNotificationReportState.RESPONDED.getIncluded()));
			}
			else if (DECODED_STRINGS[14].equals(s2)) 
			{
				query.setParameterList(DECODED_STRINGS[14], StringUtility.asStringList(LiveNotificationReportState.FAILURE.getIncluded()));
			}
		}
	}

	/**
	 * Aliases shared by every report row bean. Callers add their category columns after this, and
	 * aliasToBean matches by alias, so the order of these calls does not affect the bean.
	 */
	private void addCommonReportScalars(SQLQuery query) {
		query.addScalar(DECODED_STRINGS[4], StandardBasicTypes.STRING);
		query.addScalar(DECODED_STRINGS[8], StandardBasicTypes.LONG);
		query.addScalar(DECODED_STRINGS[7], StandardBasicTypes.LONG);
		query.addScalar(DECODED_STRINGS[9],StandardBasicTypes.STRING);
		query.addScalar(DECODED_STRINGS[6], StandardBasicTypes.STRING);
		query.addScalar(DECODED_STRINGS[5], StandardBasicTypes.STRING);
		// The device type column is converted through DeviceTypeUserType, as in getDeviceTypes.
		query.addScalar(DECODED_STRINGS[3],new CustomType(new DeviceTypeUserType()));
	}

	/**
	 * Export rows declare the common report aliases plus the delivery detail columns, all filled
	 * into ExportRowImpl by alias.
	 */
	private void addCommonExportScalars(SQLQuery query) {
		query.addScalar(DECODED_STRINGS[4], StandardBasicTypes.STRING);
		query.addScalar(DECODED_STRINGS[8], StandardBasicTypes.LONG);
		query.addScalar(DECODED_STRINGS[7], StandardBasicTypes.LONG);
		query.addScalar(DECODED_STRINGS[9], StandardBasicTypes.STRING);
		query.addScalar(DECODED_STRINGS[6], StandardBasicTypes.STRING);
		query.addScalar(DECODED_STRINGS[5], StandardBasicTypes.STRING);
		query.addScalar(DECODED_STRINGS[3],new CustomType(new DeviceTypeUserType()));
		query.addScalar(DECODED_STRINGS[25], StandardBasicTypes.STRING);
		query.addScalar(DECODED_STRINGS[4], StandardBasicTypes.STRING);
		query.addScalar(DECODED_STRINGS[28], StandardBasicTypes.STRING);
		query.addScalar(DECODED_STRINGS[32], StandardBasicTypes.STRING);
		query.addScalar(DECODED_STRINGS[30], StandardBasicTypes.STRING);
		query.addScalar(DECODED_STRINGS[33], StandardBasicTypes.STRING);
		// Timestamp columns in the export, like those in the reports, are read through
		// TimestampUTCUserType.
		query.addScalar(DECODED_STRINGS[29], new CustomType(new TimestampUTCUserType()));
		query.addScalar(DECODED_STRINGS[1], new CustomType(new TimestampUTCUserType()));
		query.addScalar(DECODED_STRINGS[0], StandardBasicTypes.STRING);
		query.addScalar(DECODED_STRINGS[24], new CustomType(new TimestampUTCUserType()));
		query.addScalar(DECODED_STRINGS[31], StandardBasicTypes.STRING );
		query.addScalar(DECODED_STRINGS[23], StandardBasicTypes.STRING);
		query.addScalar(DECODED_STRINGS[26], StandardBasicTypes.STRING);
		query.addScalar(DECODED_STRINGS[27], StandardBasicTypes.STRING);
	}

	/**
	 * The database type is looked up from the session factory on each call, and only Oracle, SQL
	 * Server and DB2 are accepted.
	 */
	private String processCustomDBFunctions(String sql) {
		AlarmPointSupportedDBMS db = AlarmPointSupportedDBMS.getDBType(getSessionFactory());
		if (db.equals(AlarmPointSupportedDBMS.ORACLE)) 
		{
			return sql.replace(DECODED_STRINGS[46],DECODED_STRINGS[45]);
		} 
		
		if (db.equals(AlarmPointSupportedDBMS.SQLSERVER)) 
		{
			// SQL Server gets two substitutions in sequence: DECODED_STRINGS[44] becomes "+"
			// first, then DECODED_STRINGS[46] becomes DECODED_STRINGS[47].
			return sql.replace(DECODED_STRINGS[44],"+").replace(DECODED_STRINGS[46], DECODED_STRINGS[47]);
		} 
		
		if (db.equals(AlarmPointSupportedDBMS.DB2)) 
		{
			return sql.replace(DECODED_STRINGS[46], DECODED_STRINGS[43]);
		}
		// Any other database type fails at query-build time with DECODED_STRINGS[48] followed by
		// the type, before any SQL is sent.
		throw new IllegalArgumentException(DECODED_STRINGS[48] + db);
	}

	// First step of decoding the class's string table: a single character is pre-masked
	private static char[] deobfuscate(String s) {
		// toCharArray returns a new array, so the second step can modify it in place without
		// touching the literal.
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x5f;
		}
		return chars;
	}

	// Second step of decoding the class's string table: XOR with a repeating five-value key
	private static String deobfuscate(char[] chars) {
		// XOR with the same key applied twice restores the original character, so this step is its
		// own inverse for each position.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key depends only on position modulo 5. Index 7 gives 7 % 5 = 2 and uses 102, and
			// index 10 gives 0 and uses 73.
			switch (i % 5)
			{
				case 0:
					key = 73;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 95;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The result is interned, so equal strings share one instance. The parameter-name checks
		// in setNamedParameters still compare with equals.
		return new String(chars).intern();
	}

}
