/*
 * Builds ordered maps from archive statement text to bind-parameter lists, for the caller to run
 * in the map's iteration order. The static initializer turns each stored statement into a string
 * once, through toMaskedChars and then decode. Each public method makes a new LinkedHashMap. It
 * replaces the batch-size token in each chosen statement with the given chunk size, and pairs
 * every statement with the same two-value list: the epoch and the supplied time limit.
 */
package com.mitebex.apex.dao.jdbc.archivequeries;

import com.mitebex.apex.model.event.EventStatus;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DB2ArchiveRuntimeQueries {
	/**
	 * Placeholder replaced by the chunk size in every statement. It is assigned before
	 * UPDATE_STATUS_FOR_ACHIVED_EVENTS because that statement concatenates it, and Java rejects
	 * reading a blank final before assignment.
	 */
	private static final String BATCH_SIZE_TOKEN;
	private static final String EVENT_ID_FILTER_BY_WHEN_CREATED;
	private static final String EVENT_ID_FILTER_BY_WHEN_CREATED_EXCLUDE_ACTIVE;
	private static final String ARCHIVE_SCRIPT_OBJ_1;
	private static final String ARCHIVE_SCRIPT_OBJ_2;
	private static final String ARCHIVE_SCRIPT_OBJ_3;
	private static final String ARCHIVE_INTEPRETER;
	private static final String ARCHIVE_EVENTS;
	private static final String ARCHIVE_EVENTS_EXCLUDE_ACTIVE;
	private static final String ARCHIVE_AUDIT_EVENTS_EXCLUDE_ACTIVE;
	private static final String ARCHIVE_ORPHANED_AUDIT_EVENTS;
	private static final String ARCHIVE_AUDIT_EVENTS;
	private static final String UPDATE_STATUS_FOR_ACHIVED_EVENTS;
	private static final String ARCHIVE_APIA_OUTBOUND;
	
	static {
		EVENT_ID_FILTER_BY_WHEN_CREATED                  = decode(toMaskedChars(""));
		BATCH_SIZE_TOKEN                                 = decode(toMaskedChars(""));
		
		EVENT_ID_FILTER_BY_WHEN_CREATED_EXCLUDE_ACTIVE   = decode(toMaskedChars(""));
		
		// The text embeds the name of TERMINATED_EXTERNAL and the batch-size token, so its token
		// is later replaced like those in the other statements.
		UPDATE_STATUS_FOR_ACHIVED_EVENTS                 = decode(toMaskedChars(""))
		                                                   + EventStatus.TERMINATED_EXTERNAL.name()
		                                                   + decode(toMaskedChars(""))
		                                                   + BATCH_SIZE_TOKEN
		                                                   + decode(toMaskedChars(""));
		
		ARCHIVE_INTEPRETER                               = decode(toMaskedChars(""));
		ARCHIVE_SCRIPT_OBJ_2                             = decode(toMaskedChars(""));

		ARCHIVE_SCRIPT_OBJ_3                             = decode(toMaskedChars(""));
		
		ARCHIVE_EVENTS_EXCLUDE_ACTIVE                    = decode(toMaskedChars(""));
		ARCHIVE_EVENTS                                   = decode(toMaskedChars(""));
		ARCHIVE_APIA_OUTBOUND                            = decode(toMaskedChars(""));
		
		ARCHIVE_SCRIPT_OBJ_1                             = decode(toMaskedChars(""));
		
		ARCHIVE_AUDIT_EVENTS_EXCLUDE_ACTIVE              = decode(toMaskedChars(""));
		
		ARCHIVE_ORPHANED_AUDIT_EVENTS                    = decode(toMaskedChars(""));
		
		ARCHIVE_AUDIT_EVENTS                             = decode(toMaskedChars(""));
	}

	/**
	 * With deepArchive set, returns six entries; otherwise it returns only the exclude-active
	 * events statement. Entries are keyed by text, so two identical statement texts would collapse
	 * into one entry.
	 */
	public static Map<String, List<Object>> getQueries(Timestamp timeLimit, boolean deepArchive,
															int chunkSize) {
		Map<String, List<Object>> queryMap = new LinkedHashMap<String, List<Object>>();

		// One fixed-size list is shared by every entry: new Timestamp(0) is the epoch and serves
		// as the lower bound, and timeLimit is the upper bound.
		List<Object> params = Arrays.<Object>asList(new Timestamp(0), timeLimit);

		if( deepArchive ) {
			// String.replace swaps every occurrence, so chunkSize 500 turns each token into "500".
			// Insertion order decides the run order, so this statement comes first.
			queryMap.put(ARCHIVE_SCRIPT_OBJ_1.replace(BATCH_SIZE_TOKEN, String.valueOf(chunkSize)), params);
			queryMap.put(ARCHIVE_SCRIPT_OBJ_2.replace(BATCH_SIZE_TOKEN, String.valueOf(chunkSize)), params);
			queryMap.put(ARCHIVE_SCRIPT_OBJ_3.replace(BATCH_SIZE_TOKEN, String.valueOf(chunkSize)), params);
			queryMap.put(ARCHIVE_INTEPRETER.replace(BATCH_SIZE_TOKEN, String.valueOf(chunkSize)), params);
			queryMap.put(UPDATE_STATUS_FOR_ACHIVED_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(chunkSize)), params);
			queryMap.put(ARCHIVE_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(chunkSize)), params);
			return queryMap;
		}

		queryMap.put(ARCHIVE_EVENTS_EXCLUDE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(chunkSize)), params);

		return queryMap;
	}

	/**
	 * Returns a single entry for the outbound statement, built with the same token replacement and
	 * parameters as the other methods.
	 */
	public static Map<String, List<Object>> getArchiveAPIAQueries(Timestamp timeLimit, int chunkSize) {
		Map<String, List<Object>> queryMap = new LinkedHashMap<String, List<Object>>();

		List<Object> params = Arrays.<Object>asList(new Timestamp(0), timeLimit);

		queryMap.put(ARCHIVE_APIA_OUTBOUND.replace(BATCH_SIZE_TOKEN, String.valueOf(chunkSize)), params);

		return queryMap;
	}

	/**
	 * Picks the full audit statement for deep archives and the exclude-active variant otherwise,
	 * and never returns both.
	 */
	public static Map<String, List<Object>> getArchiveAuditEventQueries(Timestamp timeLimit,
																		boolean deepArchive, int chunkSize) {
		Map<String, List<Object>> queryMap = new LinkedHashMap<String, List<Object>>();

		List<Object> params = Arrays.<Object>asList(new Timestamp(0), timeLimit);

		if( deepArchive ) {
			queryMap.put(ARCHIVE_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(chunkSize)), params);
			return queryMap;
		}

		queryMap.put(ARCHIVE_AUDIT_EVENTS_EXCLUDE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(chunkSize)), params);

		return queryMap;
	}

	/**
	 * Returns one entry for the orphaned-audit statement, keyed by its text after token
	 * replacement.
	 */
	public static Map<String, List<Object>> getArchiveOrphanedAuditEventQueries(Timestamp timeLimit,
																				int chunkSize) {
		Map<String, List<Object>> queryMap = new LinkedHashMap<String, List<Object>>();

		List<Object> params = Arrays.<Object>asList(new Timestamp(0), timeLimit);

		queryMap.put(ARCHIVE_ORPHANED_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(chunkSize)), params);

		return queryMap;
	}

	// A single-character value is masked with one fixed key before the main decoding step.
	private static char[] toMaskedChars(String value) {
		// toCharArray returns a fresh array, so the in-place XOR steps that follow never change
		// the input String.
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x66;
		}
		return chars;
	}

	// Reverses the per-position XOR masking applied to the stored query text.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with period five by index. For example, index 7 gives 7 % 5 = 2 and
			// key 6, and index 10 gives 0 and key 40.
			switch (i % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 102;
					break;
			}
			// XOR with the same key is its own inverse, so applying this loop a second time would
			// restore the input characters.
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern returns the string pool's canonical instance, so equal statement texts share one
		// String object.
		return new String(chars).intern();
	}
}
