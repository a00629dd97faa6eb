/*
 * Builds the SQL statements for archiving events, audit events and outbound records, each paired
 * with its bind parameters. The statement texts are decoded into constants once, when the class
 * loads, by toPaddedChars and then unscramble. Each public method copies one or more templates and
 * replaces the batch-size token with the caller's limit. It returns them in a LinkedHashMap, so a
 * caller that walks the map gets the statements in the order they were put. Every statement gets
 * the same two-element list: a timestamp at the epoch and the caller's cutoff.
 */
package com.mitebex.apex.dao.jdbc.archivequeries;

import com.mitebex.apex.model.event.EventStatus;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OracleArchiveRuntimeQueries {

    /**
     * Placeholder text that every template, and the built status update, carries and each public
     * method replaces with the limit.
     */
    private static final String BATCH_SIZE_TOKEN;
    private static final String EVENT_ID_FILTER_BY_WHEN_CREATED;
    private static final String ARCHIVE_SCRIPT_OBJ_1;
    private static final String ARCHIVE_SCRIPT_OBJ_2;
    private static final String ARCHIVE_SCRIPT_OBJ_3;
    private static final String ARCHIVE_INTEPRETER;
    private static final String ARCHIVE_EVENTS;
    private static final String ARCHIVE_EVENTS_EXCLUDE_ACTIVE;
    private static final String ARCHIVE_AUDIT_EVENTS;
    private static final String ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE;
    private static final String ARCHIVE_ORPHANED_AUDIT_EVENTS;
    private static final String UPDATE_STATUS_FOR_ACHIVED_EVENTS;
    private static final String ARCHIVE_APIA_OUTBOUND;

    // The query texts are stored scrambled and decoded when the class is loaded.
    static {
        ARCHIVE_EVENTS = unscramble(toPaddedChars(""));
        ARCHIVE_SCRIPT_OBJ_3 = unscramble(toPaddedChars(""));
        BATCH_SIZE_TOKEN = unscramble(toPaddedChars(""));
        ARCHIVE_SCRIPT_OBJ_1 = unscramble(toPaddedChars(""));
        ARCHIVE_ORPHANED_AUDIT_EVENTS = unscramble(toPaddedChars(""));
        ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE = unscramble(toPaddedChars(""));
        ARCHIVE_AUDIT_EVENTS = unscramble(toPaddedChars(""));
        ARCHIVE_EVENTS_EXCLUDE_ACTIVE = unscramble(toPaddedChars(""));
        ARCHIVE_SCRIPT_OBJ_2 = unscramble(toPaddedChars(""));
        ARCHIVE_INTEPRETER = unscramble(toPaddedChars(""));
        EVENT_ID_FILTER_BY_WHEN_CREATED = unscramble(toPaddedChars(""));
        ARCHIVE_APIA_OUTBOUND = unscramble(toPaddedChars(""));

        // BATCH_SIZE_TOKEN must already be assigned above, because it is appended here; the status
        // name is embedded as literal text, not bound as a parameter.
        StringBuilder builder = new StringBuilder();
        builder.append(unscramble(toPaddedChars(""))).append(EventStatus.TERMINATED_EXTERNAL.name());
        UPDATE_STATUS_FOR_ACHIVED_EVENTS = builder.append(unscramble(toPaddedChars("")))
                .append(BATCH_SIZE_TOKEN).toString();
    }

    /**
     * With delete true it returns six statements in a fixed order, ending with ARCHIVE_EVENTS
     * after the status update; otherwise it returns one. The limit goes in as its decimal text, so
     * 500 becomes "500" and -1 becomes "-1".
     */
    public static Map<String, List<Object>> getQueries(Timestamp earlierWhenCreated, boolean delete, int limit) {
        Map<String, List<Object>> queries = new LinkedHashMap<>();
        // Arrays.asList gives a fixed-size list, and this same instance is shared by every entry,
        // so a caller that changes one element changes it for all.
        List<Object> dateColParameterList = Arrays.asList(new Object[]{new Timestamp(0L), earlierWhenCreated});
        // If two templates give the same text after replacement, the later put replaces the value
        // but keeps the earlier key's position, leaving fewer entries.
        if (delete) {
            queries.put(ARCHIVE_SCRIPT_OBJ_1.replace(BATCH_SIZE_TOKEN, String.valueOf(limit)), dateColParameterList);
            queries.put(ARCHIVE_SCRIPT_OBJ_2.replace(BATCH_SIZE_TOKEN, String.valueOf(limit)), dateColParameterList);
            queries.put(ARCHIVE_SCRIPT_OBJ_3.replace(BATCH_SIZE_TOKEN, String.valueOf(limit)), dateColParameterList);
            queries.put(ARCHIVE_INTEPRETER.replace(BATCH_SIZE_TOKEN, String.valueOf(limit)), dateColParameterList);
            queries.put(UPDATE_STATUS_FOR_ACHIVED_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(limit)), dateColParameterList);
            queries.put(ARCHIVE_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(limit)), dateColParameterList);
            return queries;
        }
        // Without delete, only the variant that leaves active events alone is returned.
        queries.put(ARCHIVE_EVENTS_EXCLUDE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(limit)), dateColParameterList);
        return queries;
    }

    /**
     * Always returns a single entry for the outbound table, with the same epoch-to-cutoff
     * parameters.
     */
    public static Map<String, List<Object>> getArchiveAPIAQueries(Timestamp earlierWhenCreated, int limit) {
        Map<String, List<Object>> queries = new LinkedHashMap<>();
        List<Object> dateColParameterList = Arrays.asList(new Object[]{new Timestamp(0L), earlierWhenCreated});
        queries.put(ARCHIVE_APIA_OUTBOUND.replace(BATCH_SIZE_TOKEN, String.valueOf(limit)), dateColParameterList);
        return queries;
    }

    /**
     * Chooses between the two audit-event templates by delete; the map always holds exactly one
     * entry.
     */
    public static Map<String, List<Object>> getArchiveAuditEventQueries(Timestamp earlierWhenCreated, boolean delete, int limit) {

        Map<String, List<Object>> queries = new LinkedHashMap<>();
        List<Object> parameters = Arrays.asList(new Object[]{new Timestamp(0L), earlierWhenCreated});
        if (delete) {
            queries.put(ARCHIVE_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(limit)), parameters);
            return queries;
        }
        queries.put(ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(limit)), parameters);
        return queries;
    }

    /**
     * Has no delete switch and always returns one entry.
     */
    public static Map<String, List<Object>> getArchiveOrphanedAuditEventQueries(Timestamp earlierWhenCreated, int limit) {
        Map<String, List<Object>> queries = new LinkedHashMap<>();
        List<Object> dateColParameterList = Arrays.asList(new Object[]{new Timestamp(0L), earlierWhenCreated});
        queries.put(ARCHIVE_ORPHANED_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(limit)), dateColParameterList);
        return queries;
    }

    // Single-character strings carry an extra mask on their only character.
    private static char[] toPaddedChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character text gets this extra XOR before unscramble applies its own mask;
        // empty text yields an empty array.
        if (chars.length < 2 && chars.length != 0) {
            chars[0] = (char) (chars[0] ^ 0x29);
        }
        return chars;
    }

    /**
     * XORs each character in place with a mask chosen by its position modulo 5, so index 7 uses
     * the mask for remainder 2, which is 120.
     */
    private static String unscramble(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 72;
                    break;
                default:
                    mask = 41;
            }

            chars[index] = (char) (chars[index] ^ mask);
        }

        // Interning returns the JVM's canonical instance, so equal decoded texts share one String
        // object.
        return (new String(chars)).intern();
    }
}
