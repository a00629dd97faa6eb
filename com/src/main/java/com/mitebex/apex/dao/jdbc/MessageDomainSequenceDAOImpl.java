package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.dao.MessageDomainSequenceDAO;
import com.mitebex.apex.exceptions.AlarmPointDatabaseAccessException;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.foundation.log.LogProxy;

/**
 * This implementation of the MessageDomainSequenceDAO uses generic SQL: the
 * message number of a domain is incremented with an UPDATE and then read back
 * with a SELECT.
 * 
 * It results in two possibly expensive queries, so this implementation can be
 * overridden for DBMS's that have a native construct for reading and
 * incrementing a column value in one statement.
 * 
 */
public class MessageDomainSequenceDAOImpl extends SpringJDBCDAOImpl implements MessageDomainSequenceDAO {
	
	private static final String MSG_DMN = getMdm();
	
	private static final String LAST_MSG_NBR = getLmn();
	
	private static final String MSG_DMN_ID = getDmi();
	
	private static final String SQL_QUERY_UPDATE_MSG_NBR =
		new StringBuilder().append(getSum()).append(MSG_DMN).append(decode("")).append(LAST_MSG_NBR).append(decode(""))
				.append(LAST_MSG_NBR).append(decode("")).append(LAST_MSG_NBR).append(decode("")).append(decode(""))
				.append(MSG_DMN_ID).append(decode("")).toString();
	
	private static final String SQL_QUERY_GET_NEXT_VALUE = new StringBuilder().append(getSql()).append(LAST_MSG_NBR).append(decode("")).append(MSG_DMN)
			.append(decode("")).append(MSG_DMN_ID).append(decode("")).toString();
	
	private LogProxy logProxy;
	
	public MessageDomainSequenceDAOImpl() {
		logProxy = new LogProxy(getClass());
	}
	
	public long nextMessageNumber(MessageDomain md) {
		int rowsAffected = getJdbcTemplate().update(SQL_QUERY_UPDATE_MSG_NBR, new Object[] { Long.valueOf(md.getId()) });
		if (rowsAffected == 0) {
			throw new AlarmPointDatabaseAccessException(getLogProxy().logString(
					com.mitebex.apex.dao.LogMessages.INVALID_MSG_DOMAIN_IN, new Object[] { md.getName() }));
		}
		else {
			return Long.valueOf(getJdbcTemplate().queryForLong(SQL_QUERY_GET_NEXT_VALUE,
					new Object[] { Long.valueOf(md.getId()) }));
		}
	}
	
	// for internal use only
	private LogProxy getLogProxy() {
		
		return logProxy;
	}
	
	// A single character gets its own mask; longer strings are returned unchanged.
	private static char[] stringToChars(String encoded) {
		char[] chars = encoded.toCharArray();
		int length;
		do {
			length = chars.length;
			if (length >= 2) {
				return chars;
			}
		} while (length == 0);
		chars[0] ^= 65;
		return chars;
	}
	
	// Unmasks every character with a five-value repeating key.
	private static String charsToString(char[] chars) {
		int index = 0;
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 7;
				break;
			case 1:
				key = 3;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 110;
				break;
			default:
				key = 65;
			}
			
			chars[index] = (char) (chars[index] ^ key);
			++index;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	private static String decode(String encoded) {
		return charsToString(stringToChars(encoded));
	}
	
	private static String getSql() {
		return decode("");
	}
	
	private static String getSum() {
		return decode("");
	}
	
	private static String getLmn() {
		return decode("");
	}
	
	private static String getMdm() {
		return decode("");
	}
	
	private static String getDmi() {
		return decode("");
	}
	
}
