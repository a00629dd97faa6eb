/*
 * Describes which notification attributes a report row holds for a combination of notification
 * type and report status, and turns that set into SQL fragments and result rows. The constructor
 * picks a common attribute list by NotificationType, then adds status-specific columns.
 * getSelectSqlForNotification emits the common fields followed by the additional ones, and
 * extractRow walks the same two lists in the same order. It therefore assumes the result columns
 * arrive in that order. For PENDING reports, createPreparedStatementSql wraps the statement built
 * by SqlStatementBuilder so that an elapsed-seconds column can be computed.
 */
package com.mitebex.apex.dao.jdbc;

import com.quabelor.reb.client.event.B2CNotificationAttribute;
import com.quabelor.reb.client.reporting.NotificationsReportDTO.ReportType;
import com.quabelor.reb.client.reporting.b2cnotifications.B2CNotificationSortColumn;
import com.quabelor.reb.client.reporting.b2cnotifications.rows.B2CNotificationsReportDTO;
import com.quabelor.reb.client.reporting.b2cnotifications.rows.RowImpl;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;

public class B2CNotificationAttributeTracker implements SqlStatementBuilder.BuilderInterceptor {

	/**
	 * The order of each list is the order of the selected columns, which extractRow relies on when
	 * it checks column types by position; Root differs from Regular only in putting ORG_ID first.
	 */
	final static List<B2CNotificationAttribute> NOTIFICATION_ATTRIBUTES =
			Arrays.asList(
					B2CNotificationAttribute.DEVICE_PIN,
					B2CNotificationAttribute.EVENT_ID,
					B2CNotificationAttribute.APPLICATION_NAME,
					B2CNotificationAttribute.MESSAGE_PANEL_NAME,
					B2CNotificationAttribute.DEVICE_TYPE
			);
	final static List<B2CNotificationAttribute> NOTIFICATION_ATTRIBUTES_WITH_ORG =
			Arrays.asList(
					B2CNotificationAttribute.ORG_ID,
					B2CNotificationAttribute.DEVICE_PIN,
					B2CNotificationAttribute.EVENT_ID,
					B2CNotificationAttribute.APPLICATION_NAME,
					B2CNotificationAttribute.MESSAGE_PANEL_NAME,
					B2CNotificationAttribute.DEVICE_TYPE
			);
	private static final List<B2CNotificationAttribute> NOTIFICATION_EXPORT_ATTRIBUTES =
			Arrays.asList(
					B2CNotificationAttribute.EVENT_ID,
					B2CNotificationAttribute.ORG_ID,
					B2CNotificationAttribute.DEVICE_PIN,
					B2CNotificationAttribute.EVENT_CREATION_TIMESTAMP,
					B2CNotificationAttribute.APPLICATION_NAME,
					B2CNotificationAttribute.MESSAGE_PANEL_NAME,
					B2CNotificationAttribute.SENDER,
					B2CNotificationAttribute.DEVICE_TYPE,
					B2CNotificationAttribute.PROVIDER_NAME,
					B2CNotificationAttribute.USER_SERVICE_PROVIDER_NAME
			);

	enum NotificationType {
		Regular,
		Root,
		Export
	}

	/**
	 * All three NotificationType values are mapped, so a non-null type always finds a list in the
	 * constructor.
	 */
	private static final Map<NotificationType, List<B2CNotificationAttribute>> ATTRIBUTES_BY_TYPE;
	static {
		ATTRIBUTES_BY_TYPE = new HashMap<NotificationType, List<B2CNotificationAttribute>>();
		ATTRIBUTES_BY_TYPE.put(NotificationType.Regular, NOTIFICATION_ATTRIBUTES);
		ATTRIBUTES_BY_TYPE.put(NotificationType.Root, NOTIFICATION_ATTRIBUTES_WITH_ORG);
		ATTRIBUTES_BY_TYPE.put(NotificationType.Export, NOTIFICATION_EXPORT_ATTRIBUTES);
	}


	/**
	 * Shared template only; extractRow clones it, because getTimestamp may modify the Calendar it
	 * is given.
	 */
	static final Calendar GMT = Calendar.getInstance(TimeZone.getTimeZone(decode(toMaskedChars(""))));
	private static final String[] STRINGS = {
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars(""))
	};
	private final ReportType status;
	private final List<B2CNotificationAttribute> commonAttributes =
			new ArrayList<B2CNotificationAttribute>();
	private final List<B2CNotificationAttribute> additionalAttributes =
			new ArrayList<B2CNotificationAttribute>();

	public B2CNotificationAttributeTracker(NotificationType type, ReportType status) {
		this.status = status;
		// A null type yields a null list here, and addAll then throws NullPointerException.
		commonAttributes.addAll(ATTRIBUTES_BY_TYPE.get(type));
		switch (status) {
			// ALL is the only status that reads STATUS from the database; for the other statuses
			// extractRow fills it in from the ReportType itself.
			case ALL:
				additionalAttributes.add(B2CNotificationAttribute.DELIVERY_TIMESTAMP);
				additionalAttributes.add(B2CNotificationAttribute.AUDIT_TIMESTAMP);
				additionalAttributes.add(B2CNotificationAttribute.RESPONSE);
				additionalAttributes.add(B2CNotificationAttribute.STATUS);
				break;

			case DELIVERED:
				additionalAttributes.add(B2CNotificationAttribute.DELIVERY_TIMESTAMP);
				break;
			case FAILED:
				additionalAttributes.add(B2CNotificationAttribute.AUDIT_TIMESTAMP);
				break;
			case PENDING:
				additionalAttributes.add(B2CNotificationAttribute.ELAPSED_TIME);
				break;
			case RESPONDED:
				additionalAttributes.add(B2CNotificationAttribute.DELIVERY_TIMESTAMP);
				additionalAttributes.add(B2CNotificationAttribute.AUDIT_TIMESTAMP);
				additionalAttributes.add(B2CNotificationAttribute.RESPONSE);
				break;
			default:
				throw new IllegalStateException(STRINGS[4] + status);
		}
	}

	/**
	 * Column positions come from walking commonAttributes then additionalAttributes with a 1-based
	 * index, while values are read by field name. If the select list ever drifts out of that
	 * order, a timestamp can be read without the GMT calendar, or a non-timestamp read as one.
	 */
	public B2CNotificationsReportDTO.Row extractRow(ResultSet rs) throws SQLException {
		RowImpl row = new RowImpl();
		ResultSetMetaData metaData = rs.getMetaData();
		Calendar gmt = (Calendar) GMT.clone();
		int i = 1;

		for (B2CNotificationAttribute attribute : commonAttributes) {
			if (metaData.getColumnType(i) == Types.TIMESTAMP) {
				row.setFieldValue(attribute, rs.getTimestamp(attribute.getFieldName(), gmt));
			} else {
				row.setFieldValue(attribute, rs.getObject(attribute.getFieldName()));
			}
			i++;
		}

		for (B2CNotificationAttribute attribute : additionalAttributes) {
			if (metaData.getColumnType(i) == Types.TIMESTAMP) {
				row.setFieldValue(attribute, rs.getTimestamp(attribute.getFieldName(), gmt));
			} else {
				row.setFieldValue(attribute, rs.getObject(attribute.getFieldName()));
			}
			i++;
		}

		// For a single-status report the status column is not selected, so the row gets the
		// status's database value instead, e.g. a FAILED report stamps every row with FAILED's
		// getDBStatus().
		if (ReportType.ALL != status) {
			row.setFieldValue(B2CNotificationAttribute.STATUS, status.getDBStatus());
		}
		row.setRequestType(status);
		return row;
	}

	public String getSelectSqlForNotification() {
		String sql = StringUtils.join(getCommonAttributeDBFields(), "") + getAdditionalAttributeSelectSql();
		return sql;
	}

	/**
	 * A sort column with no notification attribute is rejected with IllegalArgumentException.
	 */
	public SqlStatementBuilder.OrderByColumn createOrderByColumn(B2CNotificationSortColumn sortColumn, boolean ascending) {
		if (sortColumn.getNotificationAttribute() == null) {
			throw new IllegalArgumentException(STRINGS[1] + sortColumn + STRINGS[0]);
		}
		if ((B2CNotificationAttribute.ELAPSED_TIME != sortColumn.getNotificationAttribute())) {
			return new SqlStatementBuilder.OrderByColumn(
					sortColumn.getNotificationAttribute().getQualifiedFieldName(),
					ascending);
		} else {
			// Elapsed time is never sorted directly: the order uses the event creation timestamp
			// with the direction inverted, so ascending=true produces a descending
			// creation-timestamp order.
			return new SqlStatementBuilder.OrderByColumn(
					B2CNotificationAttribute.EVENT_CREATION_TIMESTAMP.getQualifiedFieldName(),
					!ascending);
		}
	}

	@Override
	public String createPreparedStatementSql(String sql) {
		// Only PENDING reports are rewritten; every other status returns the statement unchanged.
		if (status == ReportType.PENDING) {
			// MessageFormat fills the STRINGS[3] pattern with two arguments: first the common
			// fields plus the elapsed-seconds expression from PostgreSqlUtil, named with
			// STRINGS[2] and the ELAPSED_TIME field, then the original statement.
			String newSql = MessageFormat.format(
					STRINGS[3],
					StringUtils.join(getCommonAttributeDBFields(), "") + ""
							+ PostgreSqlUtil.getElapsedSecondsSql(B2CNotificationAttribute.ELAPSED_TIME.getQualifiedFieldName())
							+ STRINGS[2] + B2CNotificationAttribute.ELAPSED_TIME.getQualifiedFieldName(),
					sql
			);
			sql = newSql;
		}
		return sql;
	}

	private List<String> getCommonAttributeDBFields() {
		// CollectionUtils.collect returns a new list in iteration order, so the qualified field
		// names keep the order of commonAttributes; the cast is unchecked.
		return (List<String>) CollectionUtils.collect(commonAttributes,
				new Transformer() {
					@Override
					public Object transform(Object obj) {
						return ((B2CNotificationAttribute)obj).getQualifiedFieldName();
					}
        		}
		);
	}

	private String getAdditionalAttributeSelectSql() {
		StringBuilder sqlBuffer = new StringBuilder();
		for (B2CNotificationAttribute attribute : this.additionalAttributes) {
			sqlBuffer.append("");
			// The constructor only ever adds these five attributes, so the default branch is
			// reached only if that list gains a new kind of attribute.
			switch (attribute) {
				case DELIVERY_TIMESTAMP:
				case AUDIT_TIMESTAMP:
				case STATUS:
				case RESPONSE:
					sqlBuffer.append(attribute.getQualifiedFieldName());
					break;
				case ELAPSED_TIME:
					// Pending rows select the event creation timestamp combined with STRINGS[2]
					// and the ELAPSED_TIME field name, giving one column in the position
					// extractRow expects for ELAPSED_TIME.
					sqlBuffer.append(B2CNotificationAttribute.EVENT_CREATION_TIMESTAMP.getQualifiedFieldName() + STRINGS[2] +
							B2CNotificationAttribute.ELAPSED_TIME.getFieldName());
					break;
				default:
					throw new IllegalStateException(STRINGS[5] + attribute.getFieldName());
			}
		}
		return sqlBuffer.toString();
	}

	// First step of unmasking a string constant: single characters get an extra XOR
	private static char[] toMaskedChars(String masked) {
		char[] chars = masked.toCharArray();
		// Only single-character input gets this extra XOR, which is applied before decode; longer
		// input passes through unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x15;
		}
		return chars;
	}

	// Second step of unmasking a string constant: XOR with a repeating five-value key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 97;
					break;
				default:
					key = 21;
					break;
			}
			// XOR is its own inverse, so applying the same cycling key a second time restores the
			// input; the array is changed in place.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
