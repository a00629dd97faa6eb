package com.quabelor.reb.services.report;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.dao.hibernate.types.DeviceTypeUserType;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.reporting.NotificationSortColumn;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.type.CustomType;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * DAO for the live-notifications summary report. SQL templates carry placeholder tokens that are
 * replaced with filter fragments before the query is built.
 */
public class NotificationsSummaryReportDAOImpl extends HibernateDaoSupport implements LiveNotificationsReportDAO
{
	private static final String AUDIT_EVS_ALL;
	private static final String NOTIFICATIONS_SUMMARY;
	private static final String MSP_CLAUSE;
	private static final String NONMSP_FILTER_SQL;
	private static final String MSP_FILTER_SQL;
	private static final String CUSTOM_FILTER;
	private static final String CUSTOM_FILTER_EVENT_DOMAIN_SQL;
	private static final String CUSTOM_FILTER_DEVICE_TYPE_SQL;
	private static final String CUSTOM_FILTER_NOTIFICATION_ID_SQL;
	private static final String QUERY_DEVICE_TYPES;
	private static final String[] z;

	@Override
	@SuppressWarnings("unchecked")
	public List<DeviceType> getDeviceTypes(long l_orgId, boolean z_isMSP, long l_eventDomainId) {
		// With a single scalar Hibernate returns the values themselves, not Object[] rows, which
		// is what makes the cast on the returned list hold.
		String s = QUERY_DEVICE_TYPES.replace(MSP_CLAUSE, z_isMSP ? z[35] : "");
		SQLQuery query = getSession().createSQLQuery(s);
		query.setParameter(z[15], Long.valueOf(l_orgId));
		// Hibernate throws when a name absent from the SQL is bound, so the event-domain id is set
		// only in MSP mode.
		if (z_isMSP)
		{
			query.setParameter(z[18], Long.valueOf(l_eventDomainId));
		}
		query.addScalar(z[36],new CustomType(new DeviceTypeUserType()));
		return (List<DeviceType>)query.list();
	}

	private SQLQuery getCountQuery(String sql, long l_orgId, String[] filters, Date startTime, Date endTime, boolean z_isMSP, long l_eventDomainId) {
		String s = addOrgFilters(addCustomFilters(sql, filters), l_orgId, z_isMSP);
		SQLQuery query = getSession().createSQLQuery(s);
		// The count reads only the summary table, so only that query space is declared for
		// flushing and cache invalidation.
		query.addSynchronizedQuerySpace(NOTIFICATIONS_SUMMARY);
		setNamedParameters(query, l_orgId, filters, startTime, endTime, l_eventDomainId);
		return query;
	}

	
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
		String s = processCustomDBFunctions(sql);
		s = addOrgFilters(addCustomFilters(s, filters), l_orgId, z_isMSP);
		// Positional ORDER BY is 1-based and ordinal() is 0-based, so the sort enum must list
		// columns in select-list order. Ordinal 0 sorts by column 1.
		s = s + z[40] + (column.ordinal() + 1) + (isAscending ? z[41] : z[42]);
		SQLQuery query = getSession().createSQLQuery(s);
		// Declaring both tables makes Hibernate flush pending changes to them before the native
		// query runs.
		query.addSynchronizedQuerySpace(AUDIT_EVS_ALL);
		query.addSynchronizedQuerySpace(NOTIFICATIONS_SUMMARY);
		setNamedParameters(query, l_orgId, filters, startTime, endTime, l_eventDomainId);
		addCommonReportScalars(query);
		query.setFirstResult(i_pageNumber);
		query.setMaxResults(i_rowsPerPage);
		return query;
	}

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
		s = s + z[49];
		SQLQuery query = getSession().createSQLQuery(s);
		query.addSynchronizedQuerySpace(AUDIT_EVS_ALL);
		query.addSynchronizedQuerySpace(NOTIFICATIONS_SUMMARY);
		setNamedParameters(query, l_orgId, filters, d_timezoneStartDate, d_timezoneEndDate, l_eventDomainId);
		addCommonExportScalars(query);
		query.setFirstResult(i_notificationLimit);
		query.setMaxResults(i_deliveryHistoryLimit);
		return query;
	}

	private String addCustomFilters(String sql, String[] args) {
		// With no filters the placeholder is still removed so the SQL stays valid.
		if (args == null )
		{
			return sql.replace(CUSTOM_FILTER, "");
		}
		String s = ""; 
		// Fragments follow array order and blank entries add nothing. An array shorter than the
		// filter enum leaves the later filters off.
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
		
		return sql.replace(CUSTOM_FILTER, s);
	}

	private String addOrgFilters(String sql, long l_orgId, boolean z_isMSP) {
		// Org id 0 drops the organisation restriction entirely.
		if (l_orgId != 0L) {
			return sql.replace(MSP_CLAUSE, z_isMSP ? MSP_FILTER_SQL : NONMSP_FILTER_SQL);
		} else {
			return sql.replace(MSP_CLAUSE, "");
		}
	}

	
	private void setNamedParameters(SQLQuery query, long l_orgId, String[] args, Date d_timezoneStartDate, Date d_timezoneEndDate, long l_eventDomainId) {
		// Only names present in the final SQL are bound, so a filter left out by addCustomFilters
		// never needs a value here.
		String s1[] = query.getNamedParameters();
		for (String s2 : s1) {
			if (z[10].equals(s2))
			{
				query.setParameter(z[10], d_timezoneStartDate, new CustomType(new TimestampUTCUserType()));
			}
			else if (z[11].equals(s2)) 
			{
				query.setParameter(z[11], d_timezoneEndDate, new CustomType(new TimestampUTCUserType()));
			}
			else if (z[16].equals(s2)) 
			{
				query.setParameter(z[16], EventStatus.ACTIVE.toString());
			}
			else if (z[19].equals(s2)) 
			{
				// The event-domain filter must be a decimal long, or Long.valueOf throws
				// NumberFormatException.
				query.setParameter(z[19], Long.valueOf(args[LiveNotificationsReportDTO.FilterColumn.EVENT_DOMAIN.ordinal()]));
			}
			else if (z[3].equals(s2)) 
			{
				query.setParameter(z[3], args[LiveNotificationsReportDTO.FilterColumn.DEVICE_TYPE.ordinal()]);
			}
			else if (z[8].equals(s2)) 
			{
				query.setParameter(z[8], args[LiveNotificationsReportDTO.FilterColumn.NOTIFICATION_ID.ordinal()]);
			}
			else if (z[15].equals(s2)) 
			{
				query.setParameter(z[15], Long.valueOf(l_orgId));
			}
			else if (z[18].equals(s2)) 
			{
				query.setParameter(z[18], Long.valueOf(l_eventDomainId));
			}
			else if (z[13].equals(s2)) 
			{
				query.setParameter(z[13], AlarmPointAuditEventType.LIVE_NOTIFICATION_CREATED.toString());
			}
			else if (z[21].equals(s2)) 
			{
				query.setParameter(z[21], AlarmPointAuditEventType.NOTIFICATION_RESPONSE_INJECTED.toString());
			}
			else if (z[20].equals(s2)) 
			{
				query.setParameter(z[20], AlarmPointAuditEventType.LIVE_NOTIFICATION_DELINKED.toString());
			}
			else if (z[17].equals(s2)) 
			{
				query.setParameter(z[17], AlarmPointAuditEventType.CREATE_SUBSCRIPTION.toString());
			}
			else if (z[12].equals(s2)) 
			{
				query.setParameterList(z[12], StringUtility.asStringList(LiveNotificationReportState.DELIVERED.getIncluded()));
			}
			else if (z[22].equals(s2)) 
			{
				query.setParameterList(z[22], StringUtility.asStringList(LiveNotificationReportState.RESPONDED.getIncluded()));
			}
			else if (z[14].equals(s2)) 
			{
				query.setParameterList(z[14], StringUtility.asStringList(LiveNotificationReportState.FAILURE.getIncluded()));
			}
		}
	}

	private void addCommonReportScalars(SQLQuery query) {
		// Rows come back as Object[] in the order scalars are declared here, so callers index
		// columns by this order.
		query.addScalar(z[4], StandardBasicTypes.STRING);
		query.addScalar(z[8], StandardBasicTypes.LONG);
		query.addScalar(z[7], StandardBasicTypes.LONG);
		query.addScalar(z[9],StandardBasicTypes.STRING);
		query.addScalar(z[6], StandardBasicTypes.STRING);
		query.addScalar(z[5], StandardBasicTypes.STRING);
		query.addScalar(z[3],new CustomType(new DeviceTypeUserType()));
	}

	private void addCommonExportScalars(SQLQuery query) {
		// The first seven scalars match addCommonReportScalars, so index positions agree between
		// report and export rows.
		query.addScalar(z[4], StandardBasicTypes.STRING);
		query.addScalar(z[8], StandardBasicTypes.LONG);
		query.addScalar(z[7], StandardBasicTypes.LONG);
		query.addScalar(z[9], StandardBasicTypes.STRING);
		query.addScalar(z[6], StandardBasicTypes.STRING);
		query.addScalar(z[5], StandardBasicTypes.STRING);
		query.addScalar(z[3],new CustomType(new DeviceTypeUserType()));
		query.addScalar(z[25], StandardBasicTypes.STRING);
		query.addScalar(z[4], StandardBasicTypes.STRING);
		query.addScalar(z[28], StandardBasicTypes.STRING);
		query.addScalar(z[32], StandardBasicTypes.STRING);
		query.addScalar(z[30], StandardBasicTypes.STRING);
		query.addScalar(z[33], StandardBasicTypes.STRING);
		query.addScalar(z[29], new CustomType(new TimestampUTCUserType()));
		query.addScalar(z[1], new CustomType(new TimestampUTCUserType()));
		query.addScalar(z[0], StandardBasicTypes.STRING);
		query.addScalar(z[24], new CustomType(new TimestampUTCUserType()));
		query.addScalar(z[31], StandardBasicTypes.STRING );
		query.addScalar(z[23], StandardBasicTypes.STRING);
		query.addScalar(z[26], StandardBasicTypes.STRING);
		query.addScalar(z[27], StandardBasicTypes.STRING);
	}

	private String processCustomDBFunctions(String sql) {
		// Only Oracle, SQL Server and DB2 are handled. Any other DBMS ends in
		// IllegalArgumentException.
		AlarmPointSupportedDBMS db = AlarmPointSupportedDBMS.getDBType(getSessionFactory());
		if (db.equals(AlarmPointSupportedDBMS.ORACLE)) 
		{
			return sql.replace(z[46],z[45]);
		} 
		
		if (db.equals(AlarmPointSupportedDBMS.SQLSERVER)) 
		{
			// SQL Server gets one extra token rewrite before the shared function replacement.
			return sql.replace(z[44],"+").replace(z[46], z[47]);
		} 
		
		if (db.equals(AlarmPointSupportedDBMS.DB2)) 
		{
			return sql.replace(z[46], z[43]);
		}
		throw new IllegalArgumentException(z[48] + db);
	}

	// First step of decoding the class's string table: a single character is pre-masked
	private static char[] z(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x5f;
		}
		return chars;
	}

	// Second step of decoding the class's string table: XOR with a repeating five-value key
	private static String z(char[] chars) {
		// The key follows the index modulo 5. Index 7 uses position 2, key 102. XOR is its own
		// inverse, and the array passed in is changed in place.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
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
		// Interning gives equal decoded strings one shared instance.
		return new String(chars).intern();
	}

}
