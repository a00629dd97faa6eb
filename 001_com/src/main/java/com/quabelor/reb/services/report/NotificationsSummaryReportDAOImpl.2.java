package com.quabelor.reb.services.report;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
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
 */
public class NotificationsSummaryReportDAOImpl extends HibernateDaoSupport implements LiveNotificationsReportDAO
{
    //Source
    private static final String AUDIT_EVS_ALL;
    private static final String NOTIFICATIONS_SUMMARY;
    private static final String MSP_CLAUSE;
    private static final String QUERY_ALL_LIVE_NOTIFICATIONS_COUNTER;
    private static final String EVENT_COUNTER;
    //Queries
    private static final String QUERY_ALL_LIVE_NOTIFICATIONS;
    private static final String COUNT_ALL_LIVE_NOTIFICATIONS;
    private static final String FAILURE_LIVE_NOTIFICATIONS;
    private static final String QUERY_FAILED_NOTIFICATIONS_REPORT;
    private static final String QUERY_FAILED_NOTIFICATIONS_EXPORT_SQL;
    private static final String COUNT_FAILED_LIVE_NOTIFICATIONS;
    private static final String RESPONDED_LIVE_NOTIFICATIONS_COMMON;
    private static final String QUERY_RESPONDED_NOTIFICATIONS_REPORT;
    private static final String QUERY_RESPONDED_NOTIFICATIONS_EXPORT_SQL;
    private static final String COUNT_RESPONDED_LIVE_NOTIFICATIONS;
    private static final String DELIVERED_LIVE_NOTIFICATIONS;
    private static final String QUERY_DELIVERED_NOTIFICATIONS_REPORT;
    private static final String QUERY_DELIVERED_NOTIFICATIONS_EXPORT_SQL;
    private static final String COUNT_DELIVERED_LIVE_NOTIFICATIONS;
    private static final String PENDING_LIVE_NOTIFICATIONS;
    private static final String QUERY_PENDING_NOTIFICATIONS_REPORT;
    private static final String QUERY_PENDING_NOTIFICATIONS_EXPORT_SQL;
    private static final String COUNT_PENDING_LIVE_NOTIFICATIONS;
    private static final String QUERY_DOMAIN_NAMES;
    // column aliases and parameter names used by the queries
    private static final String[] STRINGS;

    @Override
    public int getPendingNotificationsCount(long orgId, String[] devices,
            Date startDate, Date endDate, boolean includeMSP, long accountId) {
            SQLQuery query = getCountQuery(COUNT_PENDING_LIVE_NOTIFICATIONS, orgId, devices,
                    startDate, endDate, includeMSP, accountId);
            // The count comes back as a Number because its Java type depends on the driver.
            // intValue keeps only the low 32 bits of larger values.
            return ((Number) query.uniqueResult()).intValue();
    }

    @Override
    public List<LiveNotificationsReportDTO.Row> getPendingNotifications(long orgId,
            LiveNotificationsReportDTO.PendingNotificationsColumn column, boolean asc,
            String[] devices, Date startDate, Date endDate, int offset, int rows,
            boolean includeMSP, long accountId)
    {
        SQLQuery query = getReportQuery(QUERY_PENDING_NOTIFICATIONS_REPORT, orgId,
                column, asc, devices, startDate, endDate, offset, rows, includeMSP, accountId);
        // With aliasToBean, each scalar alias must match a property of the row class, or that
        // value cannot be set on the bean.
        query.addScalar(STRINGS[50], StandardBasicTypes.LONG);
        query.setResultTransformer(Transformers.aliasToBean(PendingRowImpl.class));
        @SuppressWarnings("unchecked")
        List<LiveNotificationsReportDTO.Row> rows2 = query.list();
        return rows2;
    }

	@Override
	public List<LiveNotificationsReportDTO.Row> getExportPendingNotifications(long orgId,
	        String[] devices, Date startDate, Date endDate, int offset,
	        int rows, boolean includeMSP, long accountId) {
		// The export select is placed before the category's shared query body, so exported rows
		// pass the same filters as the paged report.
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
        // The timestamp is read through the UTC user type, the same type used to bind the date
        // parameters, so values read and bound are treated alike.
        query.addScalar(STRINGS[38], new CustomType(new TimestampUTCUserType()));
        query.setResultTransformer(Transformers.aliasToBean(FailedRowImpl.class));
        @SuppressWarnings("unchecked")
        List<LiveNotificationsReportDTO.Row> rows2 = query.list();
        return rows2;
    }

	@Override
	public List<LiveNotificationsReportDTO.Row> getExportFailedNotifications(long orgId,
	        String[] devices, Date startDate, Date endDate, int offset,
	        int rows, boolean includeMSP, long accountId) {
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
        query.addScalar(STRINGS[1], new CustomType(new TimestampUTCUserType()));
        query.setResultTransformer(Transformers.aliasToBean(DeliveredRowImpl.class));
        @SuppressWarnings("unchecked")
        List<LiveNotificationsReportDTO.Row> rows2 = query.list();
        return rows2;
    }

	@Override
	public List<LiveNotificationsReportDTO.Row> getExportDeliveredNotifications(long orgId,
	        String[] devices, Date startDate, Date endDate, int offset,
	        int rows, boolean includeMSP, long accountId) {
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
        // Both timestamps use the UTC user type, and the third alias is read as a string.
        query.addScalar(STRINGS[1], new CustomType(new TimestampUTCUserType()));
        query.addScalar(STRINGS[2], new CustomType(new TimestampUTCUserType()));
        query.addScalar(STRINGS[0], StandardBasicTypes.STRING);
        query.setResultTransformer(Transformers.aliasToBean(RespondedRowImpl.class));
        @SuppressWarnings("unchecked")
        List<LiveNotificationsReportDTO.Row> rows2 = query.list();
        return rows2;
    }

	@Override
	public List<LiveNotificationsReportDTO.Row> getExportRespondedNotifications(long orgId,
	        String[] devices, Date startDate, Date endDate, int offset,
	        int rows, boolean includeMSP, long accountId) {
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
        SQLQuery query = getReportQuery(QUERY_ALL_LIVE_NOTIFICATIONS, orgId,
                column, asc, devices, startDate, endDate, offset, rows, includeMSP, accountId);
        query.addScalar(STRINGS[1], new CustomType(new TimestampUTCUserType()));
        query.addScalar(STRINGS[2], new CustomType(new TimestampUTCUserType()));
        query.addScalar(STRINGS[38], new CustomType(new TimestampUTCUserType()));
        query.addScalar(STRINGS[0], StandardBasicTypes.STRING);
        query.setResultTransformer(Transformers.aliasToBean(AllRowImpl.class));
        @SuppressWarnings("unchecked")
        List<LiveNotificationsReportDTO.Row> rows2 = query.list();
        return rows2;
    }


	@Override
	public List<LiveNotificationsReportDTO.Row> getExportAllNotifications(long orgId,
	        String[] deliveredStates, Date startDate, Date endDate, int offset,
	        int rows, boolean includeMSP, long accountId) {
		// The all-notifications export passes its state array where the other exports pass
		// devices.
		SQLQuery query = getExportQuery(STRINGS[37], orgId, deliveredStates,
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
        boolean currentState = LiveNotificationReportState.active;

        String fixedSQL = QUERY_ALL_LIVE_NOTIFICATIONS_COUNTER;
        // The org filters are written into the SQL text here, because the text cannot change once
        // the query is created.
        fixedSQL = addOrgFilters(fixedSQL, orgId, includeMSP);
   		SQLQuery query = getSession().createSQLQuery(fixedSQL);
		// This names the table the native query reads, so Hibernate's auto-flush and query cache
		// take it into account.
		query.addSynchronizedQuerySpace(NOTIFICATIONS_SUMMARY);
		// No device filter is passed, so the counters span all devices.
		setNamedParameters(query, orgId, null, startDate, endDate, accountId);
        // The order of these addScalar calls fixes the positions in the result array: pending,
        // delivered, responded, failed. Reordering them swaps the counters.
        query.addScalar(STRINGS[53], StandardBasicTypes.INTEGER );
        query.addScalar(STRINGS[54], StandardBasicTypes.INTEGER );
        query.addScalar(STRINGS[52], StandardBasicTypes.INTEGER );
        query.addScalar(STRINGS[51], StandardBasicTypes.INTEGER );
		NotificationsCountReportDTO dto = new NotificationsCountReportDTO();
		Object[] counters = (Object[])query.uniqueResult();		
		// A null counter, which an aggregate returns over no rows, counts as 0.
		dto.setPending((null == counters[0])?0:((Integer)counters[0]).intValue());
		dto.setDelivered((null == counters[1])?0:((Integer)counters[1]).intValue());
		dto.setResponded((null == counters[2])?0:((Integer)counters[2]).intValue());
		dto.setFailed((null == counters[3])?0:((Integer)counters[3]).intValue());
		// Total is the sum of the four counters, e.g. pending 3 + failed 1 + responded 5 +
		// delivered 2 = 11.
		dto.setTotal(dto.getPending()+dto.getFailed()+dto.getResponded()+dto.getDelivered());
		
		// flips the shared report state when the global flag is set
        if(AlarmPointObject.z)
            LiveNotificationReportState.active = !currentState;

		return dto;
	}

	@Override
	public long getEventCount(long orgId, Date startDate, Date endDate) {
		// Counts events in the date range for one org. There are no MSP or account filters.
		SQLQuery query = getSession().createSQLQuery(EVENT_COUNTER);
		query.setParameter(STRINGS[15], orgId);
		// Both range ends are bound through the UTC timestamp type.
		query.setParameter(STRINGS[10], startDate, new CustomType(new TimestampUTCUserType()));
		query.setParameter(STRINGS[11],
						   endDate,
						   new CustomType(new TimestampUTCUserType()));
		// The two event-created types are bound as a list and expand into two values of one
		// parameter.
		query.setParameterList(
		     STRINGS[34],
		     Arrays.asList(new String[] {
		    		 AlarmPointAuditEventType.EVENT_CREATED.toString(),
		    		 AlarmPointAuditEventType.EVENT_CREATED_XML.toString()}));
		// The query reads both tables, so both are named for flushing and cache invalidation.
		query.addSynchronizedQuerySpace(AUDIT_EVS_ALL);
		query.addSynchronizedQuerySpace(NOTIFICATIONS_SUMMARY);
		Number eventsTotal = (Number)query.uniqueResult();
		return eventsTotal.longValue();
	}
	
	
	@Override
	public List<String> getDomainNames(long orgId, boolean includeMSP, long accountId)
	{
		//Use Session handle:
		SQLQuery query = getSession().createSQLQuery(
				QUERY_DOMAIN_NAMES.replace(
						MSP_CLAUSE,
						includeMSP?STRINGS[39]:""));
		query.setParameter(STRINGS[15], orgId);
		// The account id is bound only when the clause is present, since binding a name the query
		// does not contain makes Hibernate throw.
		if(includeMSP)
			query.setParameter(STRINGS[18], accountId); 
		return query.list();
	}
}
