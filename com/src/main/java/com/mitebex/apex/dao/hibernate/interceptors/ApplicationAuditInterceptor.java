/*
 * Stamps the current user's id onto auditable entities and onto the SQL written for them, as a
 * Hibernate interceptor. On save, flush and delete of an AuditableModelObject it writes the id
 * into the entity state at the property whose name matches STRINGS[0]. In onPrepareStatement it
 * checks UPDATE and INSERT statements against the tables listed by the auditable table registry
 * and rewrites matching ones to carry the same id. The id comes from internalUserId when that is
 * set, otherwise from the logged-in user registry. The shared string table is built once in the
 * static block before any instance exists.
 */
package com.mitebex.apex.dao.hibernate.interceptors;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.AuditableModelObject;
import com.mitebex.apex.model.AuditableTableRegistry;
import com.mitebex.apex.model.registry.LoggedInUserRegistry;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.EmptyInterceptor;
import org.hibernate.type.Type;

/**
 * The purpose of this interceptor is to intercept all SQL coming into the database.  Once intercepted the SQL it is analyzed to 
 * see if it is being performed against a table for an auditable model object.  If it is, the SQL is modified to record
 * the id of the current user.
 */
public class ApplicationAuditInterceptor extends EmptyInterceptor {
	
	private static final long serialVersionUID = -696148275429520368L;
	private LoggedInUserRegistry loggedInUserRegistry;
	private AuditableTableRegistry auditableTableRegistry;
	/**
	 * Refilled on every onPrepareStatement call that is not skipped, so it only holds the result
	 * of the latest registry lookup.
	 */
	private Collection<String> auditableTables;
	/**
	 * When non-null this id takes precedence over the logged-in user in getUserId.
	 */
	private Long internalUserId;
	
	/**
	 * Gives the token position of the table name in a statement split on single spaces; for
	 * example "update T set ..." puts T at token 1 and "insert into T ..." puts T at token 2.
	 */
	private enum StatementType {
		INSERT() {
			public int getTableNameIdx() {
				return 2;
			}
		} ,
		UPDATE() {
			public int getTableNameIdx() {
				return 1;
			}
		} ,
		DELETE() {
			public int getTableNameIdx() {
				return 2;
			}
		};
		
		/** Position in the SQL to get the table name, since each state may have a different position index for it */
		public int getTableNameIdx() {
			// The value -1 makes getTableName return an empty name.
			return -1;
		}
	}
	
	protected final Log logger = LogFactory.getLog(getClass());
	
	public ApplicationAuditInterceptor() {
		super();
		// flag is static and shared, so each instance built while AlarmPointObject.z is true
		// inverts it for every instance.
		if (AlarmPointObject.z) {
			flag = !flag;
		}
	}
	
	public void onDelete(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
		// The result of updateWebUpdated is dropped here because this hook returns nothing.
		if (entity instanceof AuditableModelObject) {
			if (entity instanceof AuditableModelObject) {
				updateWebUpdated(state, propertyNames);
			}
		}
	}
	
	public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
		if (entity instanceof AuditableModelObject) {
			// Returns true only when a matching property was stamped, which tells Hibernate the
			// state array was modified.
			return updateWebUpdated(state, propertyNames);
		}
		return false;
	}
	
	public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState, String[] propertyNames, Type[] types) {
		if (entity instanceof AuditableModelObject) {
			// Only currentState is stamped; previousState is left as loaded.
			return updateWebUpdated(currentState, propertyNames);
		}
		return false;
	}
	
	/**
	 * Collection changes are not audited; these hooks do nothing.
	 */
	public void onCollectionRemove(Object collection, Serializable key) { }
	public void onCollectionUpdate(Object collection, Serializable key) { }
	public void onCollectionRecreate(Object collection, Serializable key) { }
	
	/**
	 * Scans property names in order and stamps the first case-insensitive match, returning false
	 * if none matches; propertyNames must be at least as long as state. While flag is true only
	 * the first property is checked.
	 */
	private boolean updateWebUpdated(Object[] state, String[] propertyNames) {
		for (int i = 0; i < state.length; i++) {
			if (propertyNames[i].equalsIgnoreCase(STRINGS[0])) {
				state[i] = getUserId();
				return true;
			}
			if (flag)
				break;
		}
		return false;
	}

	/**
	 * All SQL will go through this method, which means we just need to modify the SQL before it is executed.
	 */
	@Override
	public String onPrepareStatement(String sql) {
		// The statement is returned unchanged unless one of the rewrites below applies.
		String modifiedSql = sql;
		
		if (logger.isDebugEnabled())
			logger.debug(STRINGS[10] + sql + STRINGS[11]);
		// Statements starting with STRINGS[6] skip the table checks and fall through to the end.
		if (sql.startsWith(STRINGS[6]) == false) {
			// A null registry gives an empty set, so no table matches and the SQL passes through
			// untouched.
			auditableTables = (auditableTableRegistry == null) ? new HashSet<String>() : auditableTableRegistry.getDisplayNameTableNameMap().values(); 
			if (sql.startsWith(STRINGS[12])) {
				String tableName = getTableName(sql, StatementType.UPDATE);
				if (auditableTables.contains(tableName)) {
					if (logger.isDebugEnabled())
						logger.debug(STRINGS[7] + tableName + STRINGS[8] + getUserId() + "");
					modifiedSql = injectWebUpdated(sql, tableName, StatementType.UPDATE);
				}
				// Returns early, so the flag step at the end only runs for statements that are
				// neither UPDATE nor INSERT, or that were skipped.
				return modifiedSql;
			} else if (sql.startsWith(STRINGS[5])) {
				String tableName = getTableName(sql, StatementType.INSERT);
				if (auditableTables.contains(tableName)) {
					if (logger.isDebugEnabled())
						logger.debug(STRINGS[9] + tableName + STRINGS[8] + getUserId() + "");
					modifiedSql = injectWebUpdated(sql, tableName, StatementType.INSERT);
				}
				return modifiedSql;
			}
		}
		
		if (flag)
			AlarmPointObject.z = !AlarmPointObject.z;
		return modifiedSql;

	}
	
	private String injectWebUpdated(String sql, String tableName, StatementType injectDataOnStatementType) {
		StringBuilder builder = new StringBuilder(500);
		// A statement that already contains STRINGS[2] is returned as is and is never injected
		// into a second time.
		if (sql.contains(STRINGS[2]))
			return sql;
		if (injectDataOnStatementType == StatementType.UPDATE) {
			// Copies each space-separated token followed by a space, and before the token equal
			// (ignoring case) to STRINGS[4] inserts STRINGS[3], the user id and a space; for
			// tokens a b K c this yields "a b " + STRINGS[3] + id + " K c ", always with a
			// trailing space.
			String[] sqlTokens = sql.split(" ");
			for (int i = 0; i < sqlTokens.length; i++) {
				if (sqlTokens[i].equalsIgnoreCase(STRINGS[4]) == false) {
					builder.append(sqlTokens[i]).append(" ");
					if (!flag)
						continue;
				}
				builder.append(STRINGS[3]).append(getUserId()).append(" ").append(sqlTokens[i]).append(" ");
				if (flag)
					break;
			}
			return builder.toString();
		} else if (injectDataOnStatementType == StatementType.INSERT) {
			int openQuoteIdx = sql.indexOf("");
			int closeQuoteIdx = sql.indexOf("", openQuoteIdx + 1);
			builder.append(sql.substring(0, openQuoteIdx)).append(STRINGS[1]).append(sql.substring(openQuoteIdx, closeQuoteIdx)).append("").append(getUserId()).append(sql.substring(closeQuoteIdx));
			return builder.toString();
			
		} else {
			// Only UPDATE and INSERT are passed in by onPrepareStatement.
			return "";
		}
	}
	
	private String getTableName(String sql, StatementType stmntType) {
		String[] tokens = sql.split(" ");
		int tblIdx = stmntType.getTableNameIdx();
		// An index past the last token, for example "update" alone with one token at index 1,
		// gives an empty name instead of an array index error.
		if (tblIdx >= tokens.length || tblIdx == -1) {
			return "";
		} else {
			return tokens[stmntType.getTableNameIdx()];
		}
	}

	public LoggedInUserRegistry getLoggedInUserRegistry() {
		return loggedInUserRegistry;
	}

	public void setLoggedInUserRegistry(LoggedInUserRegistry loggedInUserRegistry) {
		this.loggedInUserRegistry = loggedInUserRegistry;
	}

	private Long getUserId() {
		// Requires either an internal id or a logged-in user registry to be set before any
		// auditable write.
		return (getInternalUserId() != null) ? getInternalUserId() : getLoggedInUserRegistry().getLoggedInUserId();
	}
	
	public AuditableTableRegistry getAuditableTableRegistry() {
		return auditableTableRegistry;
	}

	public void setAuditableTableRegistry(
			AuditableTableRegistry auditableTableRegistry) {
		this.auditableTableRegistry = auditableTableRegistry;
	}

	public Long getInternalUserId() {
		return internalUserId;
	}

	public void setInternalUserId(Long internalUserId) {
		this.internalUserId = internalUserId;
	}
	
	private static final String[] STRINGS;
	
	/**
	 * Public and static, so it is shared by every instance; while true, the loops in this class
	 * stop after their first pass.
	 */
	public static boolean flag;
	
	// Decodes the XOR-encoded string table
	static {
		String[] strings = new String[13];
		String[] target = strings;
		int index = 0;
		String encoded = "";
		// Starting at -1 selects the default case, which fills index 0; each later case stores at
		// the current index and moves on, and case 11 fills index 12 and ends the loop.
		int state = -1;
		String[] result;
		decode: while (true) {
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int ready;
			if (length <= 1) {
				ready = 0;
			} else {
				ready = 1;
			}
			while (true) {
				if (ready == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int key;
						// The key cycles through five values, so character positions 0 and 5 use
						// the same key.
						switch (pos % 5) {
						case 0:
							key = 97;
							break;
						case 1:
							key = 105;
							break;
						case 2:
							key = 110;
							break;
						case 3:
							key = 83;
							break;
						default:
							key = 109;
							break;
						}
						// Each pass XORs one character in place, then returns to the outer loop to
						// check whether every character is done.
						work[at] = (char) (c ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					ready = 1;
					continue;
				}
				if (limit <= pos) {
					// Interned, so every entry in the table shares the JVM's single instance of
					// that string.
					String decoded = new String(buffer).intern();
					switch (current) {
					case 0:
						target[index] = decoded;
						target = strings;
						index = 2;
						encoded = "";
						state = 1;
						continue decode;
					case 1:
						target[index] = decoded;
						target = strings;
						index = 3;
						encoded = "";
						state = 2;
						continue decode;
					case 2:
						target[index] = decoded;
						target = strings;
						index = 4;
						encoded = "";
						state = 3;
						continue decode;
					case 3:
						target[index] = decoded;
						target = strings;
						index = 5;
						encoded = "";
						state = 4;
						continue decode;
					case 4:
						target[index] = decoded;
						target = strings;
						index = 6;
						encoded = "";
						state = 5;
						continue decode;
					case 5:
						target[index] = decoded;
						target = strings;
						index = 7;
						encoded = "";
						state = 6;
						continue decode;
					case 6:
						target[index] = decoded;
						target = strings;
						index = 8;
						encoded = "";
						state = 7;
						continue decode;
					case 7:
						target[index] = decoded;
						target = strings;
						index = 9;
						encoded = "";
						state = 8;
						continue decode;
					case 8:
						target[index] = decoded;
						target = strings;
						index = 10;
						encoded = "";
						state = 9;
						continue decode;
					case 9:
						target[index] = decoded;
						target = strings;
						index = 11;
						encoded = "";
						state = 10;
						continue decode;
					case 10:
						target[index] = decoded;
						target = strings;
						index = 12;
						encoded = "";
						state = 11;
						continue decode;
					case 11:
						target[index] = decoded;
						result = strings;
						break decode;
					default:
						target[index] = decoded;
						target = strings;
						index = 1;
						encoded = "";
						state = 0;
						continue decode;
					}
				}
				ready = 0;
			}
		}
		STRINGS = result;
	}
}
