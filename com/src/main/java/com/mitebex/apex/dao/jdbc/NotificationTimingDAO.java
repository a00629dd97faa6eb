/*
 * Writes one row of notification timing figures per call through the JdbcTemplate from
 * JdbcDaoSupport, which needs a DataSource set before first use. The insert statement is built
 * once at class load by getNotificationInsertSql.
 */
package com.mitebex.apex.dao.jdbc;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class NotificationTimingDAO extends JdbcDaoSupport {
	
	private static final String QUERY_SAVE_STATISTICS = getNotificationInsertSql();
	
	public NotificationTimingDAO() {
	}
	
	public void saveStatistics(Long secondsSinceEpoch, Long nodeId, Long methodId, long propMs, long reqMs,
			long popMs, long execMs, long postMs, long sucContMs, long sucPropMs, long sucEventMs, long failContMs,
			long failPropMs, long failEventMs, long extraMs) {
		
		// The bind order differs from the parameter order and must match the statement's
		// positional placeholders. Reordering either side puts values in the wrong columns.
		this.getJdbcTemplate().update(
				QUERY_SAVE_STATISTICS,
				new Object[] { Long.valueOf(propMs), Long.valueOf(popMs), Long.valueOf(execMs),
						Long.valueOf(sucEventMs), Long.valueOf(failContMs), Long.valueOf(failPropMs), Long.valueOf(reqMs),
						Long.valueOf(sucPropMs), Long.valueOf(sucContMs), Long.valueOf(postMs), Long.valueOf(failEventMs),
						Long.valueOf(extraMs), nodeId, methodId, secondsSinceEpoch });
	}
	
	// Unmasks the stored statement with a five-value repeating key.
	private static String getNotificationInsertSql() {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			// For example, index 3 uses key 123, and index 9 gives 9 % 5 = 4, so key 70.
			switch (index % 5) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 101;
				break;
			case 2:
				key = 23;
				break;
			case 3:
				key = 123;
				break;
			default:
				key = 70;
			}
			chars[index] = (char) (chars[index] ^ key);
			++index;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
