/*
 * Builds ordered maps from query strings to their bind parameters for date-bounded batch work. The
 * query texts are restored once, in the static initializer, by passing each stored literal through
 * maskShort and then unmask. Each getter takes the texts it needs, replaces every batch-size token
 * with the caller's number, and pairs each text with one shared two-item list holding the
 * epoch-start timestamp and the caller's cutoff. The LinkedHashMap makes the map's iteration order
 * match the order of the puts.
 */
package com.mitebex.apex.dao.jdbc.archivequeries;

import com.mitebex.apex.model.event.EventStatus;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostgresArchiveRuntimeQueries {
    /**
     * All are static finals assigned exactly once in the static block, so the text restoration
     * runs a single time when the class is first initialized.
     */
    private static final String BATCH_SIZE_TOKEN, ARCHIVE_SCRIPT_OBJ_1, ARCHIVE_SCRIPT_OBJ_2, ARCHIVE_SCRIPT_OBJ_3,
            ARCHIVE_INTEPRETER, ARCHIVE_EVENTS, ARCHIVE_EVENTS_EXCLUDE_ACTIVE, ARCHIVE_AUDIT_EVENTS,
            ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE, ARCHIVE_ORPHANED_AUDIT_EVENTS,
            UPDATE_STATUS_FOR_ACHIVED_EVENTS,ARCHIVE_APIA_OUTBOUND;
    static {
        // This is assigned before the other fields because the status-update text below embeds it,
        // and the getters later search for it to insert the batch size.
        BATCH_SIZE_TOKEN = unmask(maskShort(""));

        ARCHIVE_SCRIPT_OBJ_1 = unmask(maskShort(""));

        ARCHIVE_SCRIPT_OBJ_2 = unmask(maskShort(""));

        ARCHIVE_SCRIPT_OBJ_3 = unmask(maskShort(""));

        ARCHIVE_INTEPRETER = unmask(maskShort(""));

        ARCHIVE_EVENTS = unmask(maskShort(""));

        ARCHIVE_EVENTS_EXCLUDE_ACTIVE = unmask(maskShort(""));

        ARCHIVE_AUDIT_EVENTS = unmask(maskShort(""));

        ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE = unmask(maskShort(""));

        ARCHIVE_ORPHANED_AUDIT_EVENTS = unmask(maskShort(""));

        // The text is assembled from restored pieces, the enum constant's name and the batch-size
        // token plus a newline. That leaves the token in place for getQueries to replace.
        UPDATE_STATUS_FOR_ACHIVED_EVENTS = unmask(maskShort(""))
                + EventStatus.TERMINATED_EXTERNAL.name()
                + unmask(maskShort(""))
                + unmask(maskShort(""))
                + unmask(maskShort(""))
                + unmask(maskShort(""))
                + unmask(maskShort(""))
                + unmask(maskShort(""))
                + BATCH_SIZE_TOKEN + "\n"
                + "";

        ARCHIVE_APIA_OUTBOUND = unmask(maskShort(""));
    }

    public static Map<String, List<Object>> getQueries(Timestamp beforeDate, boolean archiveActiveEvents, int batchSize) {
        final Map<String, List<Object>> query = new LinkedHashMap<>();
        // Arrays.asList gives a fixed-size list, and this one instance is shared by every entry.
        // If two keys are equal, the later put keeps the first key's position in the map.
        final List<Object> params = Arrays.asList(new Timestamp(0), beforeDate);
        // When this is true the map holds six entries in the order written. When it is false it
        // holds only the single exclude-active text.
        if (archiveActiveEvents) {
            // String.replace swaps every occurrence of the token. For example, batchSize 500
            // becomes the text "500", and a negative value keeps its minus sign.
            query.put(ARCHIVE_SCRIPT_OBJ_1.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
            query.put(ARCHIVE_SCRIPT_OBJ_2.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
            query.put(ARCHIVE_SCRIPT_OBJ_3.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
            query.put(ARCHIVE_INTEPRETER.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
            query.put(UPDATE_STATUS_FOR_ACHIVED_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
            query.put(ARCHIVE_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
        } else {
            query.put(ARCHIVE_EVENTS_EXCLUDE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
        }

        return query;
    }

    public static Map<String, List<Object>> getArchiveAPIAQueries(Timestamp beforeDate, int batchSize) {

        final Map<String, List<Object>> query = new LinkedHashMap<>();
        final List<Object> params = Arrays.asList(new Timestamp(0), beforeDate);

        query.put(ARCHIVE_APIA_OUTBOUND.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
        return query;
    }

    public static Map<String, List<Object>> getArchiveAuditEventQueries(Timestamp beforeDate, boolean archiveActiveEvent,
            int batchSize) {
        final Map<String, List<Object>> query = new LinkedHashMap<>();
        final List<Object> params = Arrays.asList(new Timestamp(0), beforeDate);
        // Exactly one audit text is chosen, so the returned map always has one entry.
        if (archiveActiveEvent) {
            query.put(ARCHIVE_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
        } else {
            query.put(ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
        }
        return query;
    }

    public static Map<String, List<Object>> getArchiveOrphanedAuditEventQueries(Timestamp beforeDate, int batchSize) {
        Map<String, List<Object>> query = new LinkedHashMap<>();
        List<Object> params = Arrays.asList(new Timestamp(0), beforeDate);
        query.put(ARCHIVE_ORPHANED_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), params);
        return query;
    }

    // One-char literals get their first char masked before the keyed XOR pass
    private static char[] maskShort(String encoded) {
        // toCharArray returns a new array, so the in-place XORs in both helpers never touch the
        // literal.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            // A one-char input gets XORed twice, first here and then with key 6 in unmask, so the
            // net change is 0x1f ^ 6 = 0x19.
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    // Reverses the keyed XOR applied to this class's string literals
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five positions. For example, index 7 gives 7 % 5 = 2, so that
            // char is XORed with 103.
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern() returns the pooled canonical instance of the restored text.
        return new String(chars).intern();
    }

}
