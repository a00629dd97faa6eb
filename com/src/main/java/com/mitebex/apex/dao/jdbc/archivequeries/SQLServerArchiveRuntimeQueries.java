/*
 * Builds ordered maps from archive statement text to its bind parameters, in separate sets for
 * events and their notifications, outbound APIA rows, audit events and orphaned audit events. The
 * statement templates are unmasked once into static strings when the class loads. Each public
 * method then fills in templates by literal text replacement of the batch size, filter subquery
 * and category placeholders, and pairs every statement with one two-element parameter list: epoch
 * time zero and the target date. LinkedHashMap keeps insertion order, so callers see statements in
 * the order they were added. Two methods also read and flip static flags held in other classes.
 */
package com.mitebex.apex.dao.jdbc.archivequeries;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.notifications.NotificationCategory;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SQLServerArchiveRuntimeQueries {
  /**
   * Placeholder replaced by the decimal text of batchSize, e.g. 500 becomes "500"; String.replace
   * swaps every occurrence literally, not as a regex.
   */
  private static final String BATCH_SIZE_TOKEN;
  private static final String EVENT_ID_FILTER_BY_WHEN_CREATED;
  private static final String EVENT_ID_FILTER_BY_WHEN_CREATED_NO_ACTIVE;
  private static final String ARCHIVE_SCRIPT_OBJ_1;
  private static final String ARCHIVE_SCRIPT_OBJ_2;
  private static final String ARCHIVE_SCRIPT_OBJ_3;
  private static final String ARCHIVE_INTEPRETER;
  private static final String ARCHIVE_APIA_OUTBOUND;
  /**
   * Placeholder replaced by a NotificationCategory name, so one template serves six categories.
   */
  private static final String CATEGORY_TOKEN;
  /**
   * Placeholder replaced by the whole event-id filter text, which already has its batch size
   * filled in.
   */
  private static final String FILTER_TOKEN;
  private static final String NOTIFICATION_CATEGORIES;
  private static final String ARCHIVE_NOTIFICATION_EVENTS;
  private static final String ARCHIVE_NOTIFICATIONS_BY_CATEGORY;
  private static final String ARCHIVE_PERSON_ESCALATION;
  private static final String ARCHIVE_RECIPIENT_NOTIFICATIONS;
  private static final String ARCHIVE_TEAM_ESCALATION;
  private static final String ARCHIVE_SNS;
  private static final String ARCHIVE_ENHANCED_MESSAGES;
  private static final String ARCHIVE_EVENTS_IACTIVE;
  private static final String ARCHIVE_EVENTS_NOACTIVE;
  private static final String ARCHIVE_AUDIT_EVENTS;
  private static final String ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE;
  private static final String ARCHIVE_ORPHANED_AUDIT_EVENTS;
  private static final String UPDATE_STATUS_FOR_ACHIVED_EVENTS;

  static {
    // The query texts are stored masked and unmasked when the class loads
    ARCHIVE_APIA_OUTBOUND = decode(prepare(""));
    ARCHIVE_NOTIFICATION_EVENTS = decode(prepare(""));
    ARCHIVE_ORPHANED_AUDIT_EVENTS = decode(prepare(""));
    ARCHIVE_SNS = decode(prepare(""));
    NOTIFICATION_CATEGORIES = decode(prepare(""));
    ARCHIVE_ENHANCED_MESSAGES = decode(prepare(""));
    EVENT_ID_FILTER_BY_WHEN_CREATED = decode(prepare(""));
    ARCHIVE_TEAM_ESCALATION = decode(prepare(""));
    ARCHIVE_SCRIPT_OBJ_3 = decode(prepare(""));
    CATEGORY_TOKEN = decode(prepare(""));
    ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE = decode(prepare(""));
    ARCHIVE_NOTIFICATIONS_BY_CATEGORY = decode(prepare(""));
    ARCHIVE_EVENTS_IACTIVE = decode(prepare(""));
    ARCHIVE_INTEPRETER = decode(prepare(""));
    BATCH_SIZE_TOKEN = decode(prepare(""));
    ARCHIVE_RECIPIENT_NOTIFICATIONS = decode(prepare(""));
    ARCHIVE_AUDIT_EVENTS = decode(prepare(""));
    EVENT_ID_FILTER_BY_WHEN_CREATED_NO_ACTIVE = decode(prepare(""));
    ARCHIVE_SCRIPT_OBJ_2 = decode(prepare(""));
    ARCHIVE_EVENTS_NOACTIVE = decode(prepare(""));
    FILTER_TOKEN = decode(prepare(""));
    ARCHIVE_SCRIPT_OBJ_1 = decode(prepare(""));
    ARCHIVE_PERSON_ESCALATION = decode(prepare(""));

    // The status statement is assembled around EventStatus.TERMINATED_EXTERNAL.name(), so its
    // status text is that constant's declared name, "TERMINATED_EXTERNAL", and changes if the
    // constant is renamed.
    StringBuilder updateStatusForAchivedEventsTmp_ = new StringBuilder();
    updateStatusForAchivedEventsTmp_
        .append(decode(prepare("")))
        .append(EventStatus.TERMINATED_EXTERNAL.name())
        .append(decode(prepare("")));
    UPDATE_STATUS_FOR_ACHIVED_EVENTS = updateStatusForAchivedEventsTmp_.toString();
  }

  /**
   * Returns 13 statements, or 18 when DELETE_ACTIVE_EVENTS is true. If two filled-in texts are
   * equal, the later put overwrites the value but keeps the first entry's position, so the map
   * shrinks.
   */
  public static Map<String, List<Object>> getQueries(Timestamp targetDate, boolean DELETE_ACTIVE_EVENTS, int batchSize) {
    // Snapshot of the other class's flag, read once at entry; the flip at the end depends on this
    // value, not on any later change.
    boolean validateAlarmPointObject = EventRelatedTableCleanupDefinitions.z;

    Map<String, List<Object>> queries = new LinkedHashMap<String, List<Object>>();
    String baseEvents;
    String eventsByStatus;
    List<Object> eventsFilterParameters;
    // Epoch time zero is the fixed lower bound, so each statement's range runs from the start of
    // time up to targetDate.
    Timestamp minDate = new Timestamp(0);

    // One fixed-size list is shared by every entry; a caller calling set on it changes the
    // parameters of all statements at once.
    eventsFilterParameters = Arrays.asList(minDate, targetDate);

    if (DELETE_ACTIVE_EVENTS) {

      // These five statements are put in only when active events are included, and they come
      // before every notification statement.
      queries.put(ARCHIVE_SCRIPT_OBJ_1.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), eventsFilterParameters);


      queries.put(ARCHIVE_SCRIPT_OBJ_2.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), eventsFilterParameters);


      queries.put(ARCHIVE_SCRIPT_OBJ_3.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), eventsFilterParameters);

      queries.put(ARCHIVE_INTEPRETER.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), eventsFilterParameters);

      queries.put(UPDATE_STATUS_FOR_ACHIVED_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), eventsFilterParameters);

      // The two branches choose between the filter variants that do or do not include active
      // events; all later notification statements share the chosen one.
      baseEvents = EVENT_ID_FILTER_BY_WHEN_CREATED.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize));

      eventsByStatus = ARCHIVE_EVENTS_IACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize));
    } else {
      baseEvents = EVENT_ID_FILTER_BY_WHEN_CREATED_NO_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize));
      eventsByStatus = ARCHIVE_EVENTS_NOACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize));
    }

    /* Notification Queries */
    queries.put(ARCHIVE_NOTIFICATION_EVENTS.replace(FILTER_TOKEN, baseEvents), eventsFilterParameters);

    // Live
    queries.put(ARCHIVE_NOTIFICATIONS_BY_CATEGORY.replace(CATEGORY_TOKEN, NotificationCategory.LIVE.getName()).replace(FILTER_TOKEN, baseEvents), eventsFilterParameters);

    // Person Escalation
    queries.put(ARCHIVE_PERSON_ESCALATION.replace(FILTER_TOKEN, baseEvents), eventsFilterParameters);

    // Recipient Notifications
    queries.put(ARCHIVE_RECIPIENT_NOTIFICATIONS.replace(FILTER_TOKEN, baseEvents), eventsFilterParameters);

    // Device Notifications
    queries.put(ARCHIVE_NOTIFICATIONS_BY_CATEGORY.replace(CATEGORY_TOKEN, NotificationCategory.DEVICE.getName()).replace(FILTER_TOKEN, baseEvents), eventsFilterParameters);

    // Team Escalations
    queries.put(ARCHIVE_TEAM_ESCALATION.replace(FILTER_TOKEN, baseEvents), eventsFilterParameters);

    // Person Notifications
    queries.put(ARCHIVE_NOTIFICATIONS_BY_CATEGORY.replace(CATEGORY_TOKEN, NotificationCategory.PERSON.getName()).replace(FILTER_TOKEN, baseEvents), eventsFilterParameters);

    // Team Notifications
    queries.put(ARCHIVE_NOTIFICATIONS_BY_CATEGORY.replace(CATEGORY_TOKEN, NotificationCategory.TEAM.getName()).replace(FILTER_TOKEN, baseEvents), eventsFilterParameters);

    // Group Notifications
    queries.put(ARCHIVE_NOTIFICATIONS_BY_CATEGORY.replace(CATEGORY_TOKEN, NotificationCategory.GROUP.getName()).replace(FILTER_TOKEN, baseEvents), eventsFilterParameters);

    // SNS  Queries
    queries.put(ARCHIVE_SNS.replace(FILTER_TOKEN, baseEvents), eventsFilterParameters);

    // Source Notifications
    queries.put(ARCHIVE_NOTIFICATIONS_BY_CATEGORY.replace(CATEGORY_TOKEN, NotificationCategory.SOURCE.getName()).replace(FILTER_TOKEN, baseEvents), eventsFilterParameters);

    // Enhanced Messages Queries
    queries.put(ARCHIVE_ENHANCED_MESSAGES.replace(FILTER_TOKEN, baseEvents), eventsFilterParameters);

    // Events
    queries.put(eventsByStatus, eventsFilterParameters);

    // When the flag read at entry was true, AlarmPointObject.z is inverted on each call, so two
    // such calls restore it.
    if (validateAlarmPointObject) {
      AlarmPointObject.z = !AlarmPointObject.z;
    }

    return queries;
  }

  /**
   * Returns a single entry: the outbound APIA statement with the shared date-range parameters.
   */
  public static Map<String, List<Object>> getArchiveAPIAQueries(Timestamp targetDate, int batchSize) {
    Map<String, List<Object>> queries = new LinkedHashMap<String, List<Object>>();
    List<Object> eventsFilterParameters;
    Timestamp minDate = new Timestamp(0);

    eventsFilterParameters = Arrays.asList(minDate, targetDate);

    // APIA Outbound
    queries.put(ARCHIVE_APIA_OUTBOUND.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), eventsFilterParameters);

    return queries;
  }



  /**
   * With DELETE_ACTIVE_EVENTS false the map holds only the exclusive-active statement. With it
   * true the map holds the audit statement, followed by the exclusive-active one only if the flag
   * read at entry was true.
   */
  public static Map<String, List<Object>> getArchiveAuditEventQueries(Timestamp targetDate, boolean DELETE_ACTIVE_EVENTS, int batchSize) {
    boolean validateEventRelatedTableCleanupDefinitions = EventRelatedTableCleanupDefinitions.z;

    Map<String, List<Object>> queries = new LinkedHashMap<String, List<Object>>();
    List<Object> eventsFilterParameters;
    Timestamp minDate = new Timestamp(0);

    eventsFilterParameters = Arrays.asList(minDate, targetDate);

    if (DELETE_ACTIVE_EVENTS) {

      queries.put(ARCHIVE_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), eventsFilterParameters);

      if (validateEventRelatedTableCleanupDefinitions) {

        queries.put(ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), eventsFilterParameters);
      }

    } else {

      queries.put(ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), eventsFilterParameters);
    }

    // The write uses the snapshot taken at entry, so EventRelatedTableCleanupDefinitions.z ends as
    // the inverse of its value when the method began.
    if (AlarmPointObject.z) {
      EventRelatedTableCleanupDefinitions.z = !validateEventRelatedTableCleanupDefinitions;
    }

    return queries;

  }


  /**
   * Returns a single entry: the orphaned audit statement with its batch size filled in.
   */
  public static Map<String, List<Object>> getArchiveOrphanedAuditEventQueries(Timestamp targetDate, int batchSize) {
    Map<String, List<Object>> queries = new LinkedHashMap<String, List<Object>>();

    List<Object> eventsFilterParameters;
    Timestamp minDate = new Timestamp(0);

    eventsFilterParameters = Arrays.asList(minDate, targetDate);

    // Orphaned Audit Events
    queries.put(ARCHIVE_ORPHANED_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), eventsFilterParameters);

    return queries;

  }



  /**
   * Converts text to a new char array for decode, which masks it in place.
   */
  private static char[] prepare(String value) {
    char[] chars = value.toCharArray();
    // A single character carries an extra mask
    if (chars.length == 1) {
      // A lone character gets an extra XOR with 0x26 on top of decode's key for index 0.
      chars[0] ^= 0x26;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      // The key repeats every five characters, e.g. index 7 gives 7 % 5 = 2 and key 58. Because
      // XOR is its own inverse, applying the same key twice restores the original character.
      switch (index % 5) {
        case 0:
          key = 21;
          break;
        case 1:
          key = 50;
          break;
        case 2:
          key = 58;
          break;
        case 3:
          key = 71;
          break;
        default:
          key = 38;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    // intern returns the pooled instance, so equal statement texts share one String object.
    return new String(chars).intern();
  }


}
