/*
 * Builds HTTP callback report entries from a native SQL query over audit rows for one company,
 * turning each row into at most one event-status, one delivery-status and one response-status DTO.
 * Which builders fire depends on the row's audit event type and on whether the matching callback
 * URL column is non-null. Per event, property values flagged for callbacks are loaded and
 * converted by the owning message panel's property definitions, with per-call caches by event and
 * by panel. It also reads insert-order markers and rewrites per-event callback counts. All query
 * texts and column aliases are assembled once in the static initializer.
 */
package com.quabelor.reb.services.report;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.dao.ResourceDAO;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.properties.PropertyBaseType;
import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryStatusConstant;
import com.quabelor.webservices.HttpDeliveryStatusDTO;
import com.quabelor.webservices.HttpEventStatusDTO;
import com.quabelor.webservices.HttpReportStatusDTO;
import com.quabelor.webservices.HttpResponseStatusDTO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.type.CustomType;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A Hibernate DAO whose public methods each open work on getSession(), so callers must invoke them
 * inside an active Hibernate session or transaction context.
 */
public class ReportStatusDAO extends HibernateDaoSupport
{
    private static final Logger logger = Logger.getLogger(ReportStatusDAO.class);

    /**
     * Serves as the filter that decides whether a row yields an event-status DTO, and its names
     * are also embedded in the report query through eventTypeList. Arrays.asList gives a
     * fixed-size list, so add or remove calls throw UnsupportedOperationException.
     */
    public static final Collection<AlarmPointAuditEventType> EVENT_AUDIT_EVENT_TYPES =
        Arrays.asList(AlarmPointAuditEventType.EVENT_CREATED,
            AlarmPointAuditEventType.EVENT_RESUMED,
            AlarmPointAuditEventType.EVENT_SUSPENDED,
            AlarmPointAuditEventType.EVENT_TERMINATED,
            AlarmPointAuditEventType.EVENT_TERMINATED_WITH_ERR);

    private ResourceDAO resourceDAO;

    /**
     * The ordinals are positions in each Object[] row, and they follow the order of the addScalar
     * calls in retrieveReportStatus. Inserting, removing or reordering a constant without moving
     * the matching addScalar line shifts every later column and breaks the casts in the three
     * builders.
     */
    private enum ReportStatusQueryIdx
    {
        AUDIT_EV_ID,
        EVENT_ID,
        AP_AUDIT_EVENT_TYPE,
        CREATION_DATE,
        SOURCE_NOTIFICATION_ID,
        NOTIFICATION_ID,
        EVENT_STATUS_CALLBACK_URL,
        DELIVERY_STATUS_CALLBACK_URL,
        RESPONSE_STATUS_CALLBACK_URL,
        RESPONSE,
        DEVICE_NAME,
        PERSON_TARGET_NAME,
        EVENT_CREATION_DATE,
        EVENT_STATUS,
        LAST_ACTION_USER,
        INSERT_ORDER,
        MAX_NUM_CALLBACKS,
        IS_THROTTLE,
        NUM_CALLBACKS_SENT,
        ORG_ID,
        MESSAGE_PANEL_ID
    };

    /**
     * Stays null until the static initializer assigns it, so it is only usable after class
     * initialization completes.
     */
    private static String REPORT_STATUS_QUERY = null;

    private static final String LAST_DELIVERED_INSERT_ORDER_QUERY;

    private static final String MAX_INSERT_ORDER_QUERY;

    private static final String DELETE_CALLBACK_SENT_QUERY;

    private static final String INCLUDE_IN_CALLBACKS_PROPERTY_VALUE_QUERY;

    private static final String INCLUDE_IN_CALLBACKS_PROPERTIES_QUERY;

    /**
     * Holds query parameter names, column aliases and query fragments indexed by position; every
     * use relies on the fixed index, so entries must not be reordered.
     */
    private static final String[] strings;



    /**
     * Returns callback DTOs for the company in row order, at most numOfRows rows are read, and
     * each row can add zero to three DTOs, so the list length differs from the row count.
     */
    public List<HttpReportStatusDTO> retrieveReportStatus(final long companyId, final int numOfRows)
    {
        final List<HttpReportStatusDTO> result = new ArrayList<HttpReportStatusDTO>();
        // A fresh SQLQuery is created per call, bound to companyId, and its scalar declarations
        // fix both the column order and the Java type of each value.
        final SQLQuery query = getSession().createSQLQuery(REPORT_STATUS_QUERY);
        // This caps the number of query rows, not the number of DTOs returned.
        query.setMaxResults(numOfRows);
        query.setParameter(strings[10], companyId);
        // The 21 addScalar calls map one to one onto the 21 ReportStatusQueryIdx constants; for
        // example the twelfth call, strings[3], lands at index 11, PERSON_TARGET_NAME.
        query.addScalar(strings[22], StandardBasicTypes.LONG);
        query.addScalar(strings[17], StandardBasicTypes.LONG);
        query.addScalar(strings[7], StandardBasicTypes.STRING);
        // The UTC timestamp user type makes CREATION_DATE arrive as a Timestamp, which the
        // builders cast directly.
        query.addScalar(strings[15], new CustomType(new TimestampUTCUserType()));
        query.addScalar(strings[12], StandardBasicTypes.LONG);
        query.addScalar(strings[8], StandardBasicTypes.LONG);
        query.addScalar(strings[16], StandardBasicTypes.STRING);
        query.addScalar(strings[14], StandardBasicTypes.STRING);
        query.addScalar(strings[19], StandardBasicTypes.STRING);
        query.addScalar(strings[26], StandardBasicTypes.STRING);
        query.addScalar(strings[21], StandardBasicTypes.STRING);
        query.addScalar(strings[3], StandardBasicTypes.STRING);
        query.addScalar(strings[20], new CustomType(new TimestampUTCUserType()));
        query.addScalar(strings[25], StandardBasicTypes.STRING);
        query.addScalar(strings[5], StandardBasicTypes.STRING);
        query.addScalar(strings[24], StandardBasicTypes.LONG);
        query.addScalar(strings[6], StandardBasicTypes.LONG);
        // YES_NO maps the column to a Boolean, which is why IS_THROTTLE is cast to Boolean rather
        // than to a string.
        query.addScalar(strings[13], StandardBasicTypes.YES_NO);
        query.addScalar(strings[9], StandardBasicTypes.LONG);
        query.addScalar(strings[18], StandardBasicTypes.LONG);
        query.addScalar(strings[23], StandardBasicTypes.LONG);

        // Each element is one row with one value per declared scalar, in declaration order.
        final List<Object[]> tempResult = query.list();

        // Both caches live only for this call: event properties are keyed by event id, panel
        // property definitions by message panel id. For example, 50 rows covering 3 events on one
        // panel run one definitions query and three value queries.
        final Map<Long, List<Map<String, Object>>> eventPropertiesMap = new HashMap<Long, List<Map<String, Object>>>();
        final Map<Long, List<Object[]>> messagePanelPropertiesMap = new HashMap<Long, List<Object[]>>();

        // Null rows are skipped, and each remaining row goes through all three builders in a fixed
        // order, so for one row an event DTO precedes a delivery DTO, which precedes a response
        // DTO.
        for (Object[] aTempResult : tempResult) {
            if (aTempResult != null) {
                // The event id is the cache key, so later rows for the same event reuse the list
                // computed for the first row.
                final Long eventId = (Long) aTempResult[ReportStatusQueryIdx.EVENT_ID.ordinal()];
                List<Map<String, Object>> eventProperties = null;
                if (eventPropertiesMap.containsKey(eventId)) {
                    // the event properties is cached already, just retrieve the result from cache.
                    eventProperties = eventPropertiesMap.get(eventId);
                } else {
                    // the event properties do not exist in cache, retrieve from datastore and put in cache.
                    List<Object[]> defPropList = null;
                    // Panel definitions are looked up only when the event is not cached yet, so an
                    // event's properties are always converted with the definitions of the panel on
                    // its first row.
                    final Long messagePanelId = (Long) aTempResult[ReportStatusQueryIdx.MESSAGE_PANEL_ID.ordinal()];
                    if (messagePanelPropertiesMap.containsKey(messagePanelId)) {
                        // the message panel property defs is cached already, just retrieve the result from cache.
                        defPropList = messagePanelPropertiesMap.get(messagePanelId);
                    } else {
                        // Loads each definition as a name and an integer base type, which
                        // getEventProperties later reads as propDef[0] and propDef[1].
                        final SQLQuery newPropQuery = getSession().createSQLQuery(INCLUDE_IN_CALLBACKS_PROPERTIES_QUERY);
                        newPropQuery.setParameter(strings[4], messagePanelId);
                        newPropQuery.addScalar(strings[1], StandardBasicTypes.STRING);
                        newPropQuery.addScalar(strings[11], StandardBasicTypes.INTEGER);
                        defPropList = newPropQuery.list();

                        // cache the message panel property defs.
                        messagePanelPropertiesMap.put(messagePanelId, defPropList);
                    }
                    // The same list instance is passed to every DTO built for this event during
                    // the call.
                    eventProperties = getEventProperties(eventId, defPropList);

                    // cache the message event properties.
                    eventPropertiesMap.put(eventId, eventProperties);
                }

                // handle the event status callback url
                addHttpEventStatusDTO(aTempResult, result, eventProperties);

                // Runs even if the event builder already added a DTO, because the delivery
                // decision uses its own type set and URL column.
                addHttpDeliveryStatusDTO(aTempResult, result, eventProperties);

                // Checked independently of the two earlier builders; a row of a responded type
                // with a non-null response URL adds one more DTO.
                addHttpResponseStatusDTO(aTempResult, result, eventProperties);
            }
        }

        // Empty when the query returns no rows or when no row passes any builder's type and URL
        // check.
        return result;
    }



    /**
     * Adds one HttpEventStatusDTO when the row's type is in EVENT_AUDIT_EVENT_TYPES and the
     * event-status URL is non-null, otherwise adds nothing.
     */
    private void addHttpEventStatusDTO(Object[] aTempResult, List<HttpReportStatusDTO> result, List<Map<String, Object>> eventProperties)
    {
        if(aTempResult != null)
        {
            // Enum.valueOf throws when the type column is null or names no constant, and the
            // exception ends the whole retrieveReportStatus call.
            final AlarmPointAuditEventType alarmPointAuditEventType = AlarmPointAuditEventType.valueOf((String) aTempResult[ReportStatusQueryIdx.AP_AUDIT_EVENT_TYPE.ordinal()]);
            final String eventStatusCallbackUrl = (String) aTempResult[ReportStatusQueryIdx.EVENT_STATUS_CALLBACK_URL.ordinal()];
            // A null URL means no event callback is configured, so the row is skipped here even
            // for a matching type.
            if (EVENT_AUDIT_EVENT_TYPES.contains(alarmPointAuditEventType) && eventStatusCallbackUrl != null) {

                final Long auditEventId = (Long) aTempResult[ReportStatusQueryIdx.AUDIT_EV_ID.ordinal()];
                final Long eventId = (Long) aTempResult[ReportStatusQueryIdx.EVENT_ID.ordinal()];
                final Long maxNumOfCallbacks = (Long) aTempResult[ReportStatusQueryIdx.MAX_NUM_CALLBACKS.ordinal()];
                final Long numOfCallbacksSent = (Long) aTempResult[ReportStatusQueryIdx.NUM_CALLBACKS_SENT.ordinal()];
                final Boolean isThrottle = (Boolean) aTempResult[ReportStatusQueryIdx.IS_THROTTLE.ordinal()];
                final Long sourceNotifId = (Long) aTempResult[ReportStatusQueryIdx.SOURCE_NOTIFICATION_ID.ordinal()];
                final Timestamp creationDate = (Timestamp) aTempResult[ReportStatusQueryIdx.CREATION_DATE.ordinal()];
                final Timestamp eventCreationDate = (Timestamp) aTempResult[ReportStatusQueryIdx.EVENT_CREATION_DATE.ordinal()];
                final String lastActionUser = (String) aTempResult[ReportStatusQueryIdx.LAST_ACTION_USER.ordinal()];
                final Long insertOrder = (Long) aTempResult[ReportStatusQueryIdx.INSERT_ORDER.ordinal()];
                final Long companyId = (Long) aTempResult[ReportStatusQueryIdx.ORG_ID.ordinal()];
                // The event status is lowercased before it reaches the DTO, while a null status
                // passes through as null.
                String eventStatus2 = (String) aTempResult[ReportStatusQueryIdx.EVENT_STATUS.ordinal()];
                if (eventStatus2 != null) {
                    eventStatus2 = eventStatus2.toLowerCase();
                }

                // The date argument is the event's own creation date for EVENT_CREATED rows and
                // the audit row's creation date for every other type.
                final HttpEventStatusDTO eventStatus = new HttpEventStatusDTO(auditEventId,
                                                                            eventId,
                                                                            sourceNotifId,
                                                                            eventStatusCallbackUrl,
                                                                            alarmPointAuditEventType == AlarmPointAuditEventType.EVENT_CREATED ? eventCreationDate : creationDate,
                                                                            eventStatus2,
                                                                            lastActionUser,
                                                                            companyId);
                // The audit date always comes from the audit row's CREATION_DATE, which must be
                // non-null for this getTime() call.
                eventStatus.setAuditDateInMillis(creationDate.getTime());
                eventStatus.setMaxNumOfCallbacks(maxNumOfCallbacks);
                eventStatus.setNumOfCallbacksSent(numOfCallbacksSent);
                eventStatus.setIsThrottle(isThrottle);
                eventStatus.setInsertOrder(insertOrder);
                eventStatus.setEventProperties(eventProperties);
                // A null result list lets the DTO be built without being collected.
                if (result != null) {
                    result.add(eventStatus);
                }
            }
        }
    }

    /**
     * Adds one HttpDeliveryStatusDTO when the type is in the delivered or the failed set and the
     * delivery URL is non-null.
     */
    private void addHttpDeliveryStatusDTO(Object[] aTempResult, List<HttpReportStatusDTO> result, List<Map<String, Object>> eventProperties)
    {
        if (aTempResult != null) {
            final AlarmPointAuditEventType alarmPointAuditEventType = AlarmPointAuditEventType.valueOf((String) aTempResult[ReportStatusQueryIdx.AP_AUDIT_EVENT_TYPE.ordinal()]);
            final String deliveryStatusCallbackUrl = (String) aTempResult[ReportStatusQueryIdx.DELIVERY_STATUS_CALLBACK_URL.ordinal()];
            // Both sets are checked, so delivered and failed rows share this one builder and
            // differ only in the status text looked up below.
            if ((PersonDeliveryStatusConstant.DELIVERED_AUDIT_EVENT_TYPES.contains(alarmPointAuditEventType) ||
                 PersonDeliveryStatusConstant.FAILED_AUDIT_EVENT_TYPES.contains(alarmPointAuditEventType)) &&
                deliveryStatusCallbackUrl != null) {

                final Long auditEventId = (Long) aTempResult[ReportStatusQueryIdx.AUDIT_EV_ID.ordinal()];
                final Long eventId = (Long) aTempResult[ReportStatusQueryIdx.EVENT_ID.ordinal()];
                final Long maxNumOfCallbacks = (Long) aTempResult[ReportStatusQueryIdx.MAX_NUM_CALLBACKS.ordinal()];
                final Long numOfCallbacksSent = (Long) aTempResult[ReportStatusQueryIdx.NUM_CALLBACKS_SENT.ordinal()];
                final Boolean isThrottle = (Boolean) aTempResult[ReportStatusQueryIdx.IS_THROTTLE.ordinal()];
                final Long sourceNotifId = (Long) aTempResult[ReportStatusQueryIdx.SOURCE_NOTIFICATION_ID.ordinal()];
                final Long ssNotifId = (Long) aTempResult[ReportStatusQueryIdx.NOTIFICATION_ID.ordinal()];
                final Timestamp creationDate = (Timestamp) aTempResult[ReportStatusQueryIdx.CREATION_DATE.ordinal()];
                final String personTargetName = (String) aTempResult[ReportStatusQueryIdx.PERSON_TARGET_NAME.ordinal()];
                final Long insertOrder = (Long) aTempResult[ReportStatusQueryIdx.INSERT_ORDER.ordinal()];
                final Long companyId = (Long) aTempResult[ReportStatusQueryIdx.ORG_ID.ordinal()];
                // A null or empty device name becomes an empty string, so delivery DTOs never
                // carry a null device name.
                String deviceName = (String) aTempResult[ReportStatusQueryIdx.DEVICE_NAME.ordinal()];
                if (StringUtility.isEmptyString(deviceName)) {
                    deviceName = "";
                }
                // PERSON_DELIVERY_STATUS_MAP needs an entry for every delivered and failed type; a
                // missing entry makes get return null and getStatus throw.
                final String deliveryStatus = PersonDeliveryStatusConstant.PERSON_DELIVERY_STATUS_MAP.get(alarmPointAuditEventType).getStatus();

                // The notification id passed here is NOTIFICATION_ID, while SOURCE_NOTIFICATION_ID
                // is set separately below.
                final HttpDeliveryStatusDTO deliveryStatusDTO = new HttpDeliveryStatusDTO(auditEventId,
                                                                            eventId,
                                                                            ssNotifId,
                                                                            deliveryStatusCallbackUrl,
                                                                            creationDate,
                                                                            personTargetName,
                                                                            deviceName,
                                                                            deliveryStatus);
                deliveryStatusDTO.setMaxNumOfCallbacks(maxNumOfCallbacks);
                deliveryStatusDTO.setNumOfCallbacksSent(numOfCallbacksSent);
                deliveryStatusDTO.setIsThrottle(isThrottle);
                deliveryStatusDTO.setSourceNotificationId(sourceNotifId);
                deliveryStatusDTO.setInsertOrder(insertOrder);
                deliveryStatusDTO.setOrgId(companyId);
                deliveryStatusDTO.setEventProperties(eventProperties);
                if (result != null) {
                    result.add(deliveryStatusDTO);
                }
            }
        }
    }

    /**
     * Adds one HttpResponseStatusDTO when the type is in the responded set and the response URL is
     * non-null, carrying the RESPONSE column text.
     */
    private void addHttpResponseStatusDTO(Object[] aTempResult, List<HttpReportStatusDTO> result, List<Map<String, Object>> eventProperties)
    {
        if (aTempResult != null) {
            final AlarmPointAuditEventType alarmPointAuditEventType = AlarmPointAuditEventType.valueOf((String) aTempResult[ReportStatusQueryIdx.AP_AUDIT_EVENT_TYPE.ordinal()]);
            final String responseStatusCallbackUrl = (String) aTempResult[ReportStatusQueryIdx.RESPONSE_STATUS_CALLBACK_URL.ordinal()];
            // Only the responded set applies here, so a responded row can also have produced a
            // delivery DTO if its type is in the delivered or failed set.
            if (PersonDeliveryStatusConstant.RESPONDED_AUDIT_EVENT_TYPES.contains(alarmPointAuditEventType) &&
                responseStatusCallbackUrl != null) {

                final Long auditEventId = (Long) aTempResult[ReportStatusQueryIdx.AUDIT_EV_ID.ordinal()];
                final Long eventId = (Long) aTempResult[ReportStatusQueryIdx.EVENT_ID.ordinal()];
                final Long maxNumOfCallbacks = (Long) aTempResult[ReportStatusQueryIdx.MAX_NUM_CALLBACKS.ordinal()];
                final Long numOfCallbacksSent = (Long) aTempResult[ReportStatusQueryIdx.NUM_CALLBACKS_SENT.ordinal()];
                final Boolean isThrottle = (Boolean) aTempResult[ReportStatusQueryIdx.IS_THROTTLE.ordinal()];
                final Long sourceNotifId = (Long) aTempResult[ReportStatusQueryIdx.SOURCE_NOTIFICATION_ID.ordinal()];
                final Long ssNotifId = (Long) aTempResult[ReportStatusQueryIdx.NOTIFICATION_ID.ordinal()];
                final Timestamp creationDate = (Timestamp) aTempResult[ReportStatusQueryIdx.CREATION_DATE.ordinal()];
                final String personTargetName = (String) aTempResult[ReportStatusQueryIdx.PERSON_TARGET_NAME.ordinal()];
                final String response = (String) aTempResult[ReportStatusQueryIdx.RESPONSE.ordinal()];
                final Long insertOrder = (Long) aTempResult[ReportStatusQueryIdx.INSERT_ORDER.ordinal()];
                final Long companyId = (Long) aTempResult[ReportStatusQueryIdx.ORG_ID.ordinal()];
                // Unlike the delivery builder, the device name is passed through as read, so it
                // may be null.
                String deviceName = (String) aTempResult[ReportStatusQueryIdx.DEVICE_NAME.ordinal()];

                final HttpResponseStatusDTO responseStatusDTO = new HttpResponseStatusDTO(auditEventId,
                                                                            eventId,
                                                                            ssNotifId,
                                                                            responseStatusCallbackUrl,
                                                                            creationDate,
                                                                            personTargetName,
                                                                            deviceName,
                                                                            response);
                responseStatusDTO.setMaxNumOfCallbacks(maxNumOfCallbacks);
                responseStatusDTO.setNumOfCallbacksSent(numOfCallbacksSent);
                responseStatusDTO.setIsThrottle(isThrottle);
                responseStatusDTO.setSourceNotificationId(sourceNotifId);
                responseStatusDTO.setInsertOrder(insertOrder);
                responseStatusDTO.setOrgId(companyId);
                responseStatusDTO.setEventProperties(eventProperties);
                if (result != null) {
                    result.add(responseStatusDTO);
                }
            }
        }
    }



    /**
     * Reads one LONG column under the alias strings[29] from a query built around the
     * REPORT_STATUS type name. uniqueResult returns null when there is no row and throws when
     * there is more than one.
     */
    public Long retrieveLastDeliveredInsertOrder()
    {
        final SQLQuery query = getSession().createSQLQuery(LAST_DELIVERED_INSERT_ORDER_QUERY);
        query.addScalar(strings[29], StandardBasicTypes.LONG);
        return (Long) query.uniqueResult();
    }



    /**
     * Uses the same alias and the same uniqueResult rules as retrieveLastDeliveredInsertOrder, but
     * with its own query text.
     */
    public Long retrieveMaxInsertOrder()
    {
        final SQLQuery query = getSession().createSQLQuery(MAX_INSERT_ORDER_QUERY);
        query.addScalar(strings[29], StandardBasicTypes.LONG);
        return (Long) query.uniqueResult();
    }


    /**
     * Replaces the stored callback counts for the given events: existing rows for all keys are
     * deleted in one bulk statement, then one EventReportStatus per key is saved with the new
     * count. A null or empty map does nothing.
     */
    public void updateNumOfCallbacksSent(Map<Long, Long> eventIdNumCallbackSentMap)
    {
        if ((eventIdNumCallbackSentMap != null) && (!eventIdNumCallbackSentMap.isEmpty())) {
            final Set<Long> eventIdList = eventIdNumCallbackSentMap.keySet();
            final String deleteQuery = DELETE_CALLBACK_SENT_QUERY;
            // This is an HQL query (createQuery), unlike the native SQL queries elsewhere, and its
            // bulk delete must run before the saves so each event ends with only the new row.
            final Query query = getSession().createQuery(deleteQuery);
            query.setParameterList(strings[30], eventIdList);
            query.executeUpdate();
            // Counts saved entities to batch the session flush and clear.
            int processCount = 0;
            for (Long eventId : eventIdList) {
                final EventReportStatus eventRepStat = new EventReportStatus();
                eventRepStat.setEventId(eventId);
                eventRepStat.setNumCallbackSent(eventIdNumCallbackSentMap.get(eventId).longValue());
                // A failure while saving or flushing one entity is caught here, and the loop
                // continues with the next event id.
                try {
                    getHibernateTemplate().saveOrUpdate(eventRepStat);

                    // Post-increment compares the old count, so the flush and clear happen after
                    // the 1st, 21st, 41st save and so on, keeping the session cache from growing
                    // across large maps.
                    if (processCount++ % 20 == 0) {
                        getSession().flush();
                        getSession().clear();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    public void setResourceDAO(ResourceDAO resourceDAO)
    {
        this.resourceDAO = resourceDAO;
    }



    public ResourceDAO getResourceDAO()
    {
        return resourceDAO;
    }



    /**
     * Returns one single-entry map per event property value whose name matches a panel definition,
     * keyed by the definition's name; values without a matching definition are dropped.
     */
    private List<Map<String, Object>> getEventProperties(Long eventId, List<Object[]> messagePanelPropertyDefs)
    {
        final SQLQuery query = getSession().createSQLQuery(INCLUDE_IN_CALLBACKS_PROPERTY_VALUE_QUERY);
        query.setParameter(strings[0], eventId);
        query.addScalar(strings[1], StandardBasicTypes.STRING);
        query.addScalar(strings[2], StandardBasicTypes.STRING);

        // Each row holds a property name and its value as strings, in the order of the two
        // addScalar calls.
        List<Object[]> result = query.list();
        List<Map<String, Object>> properties = new ArrayList<Map<String, Object>>();
        for (Object[] aResult : result) {
            String name = (String) aResult[0];
            // The name is stripped of its token prefix before comparing against definition names.
            name = getPropertyNameFromEventToken(name);
            Object value = aResult[1];

            // loop through the message panel property definitions, handle the event property based on its type.
            for (Object[] propDef : messagePanelPropertyDefs) {
                String propName = (String) propDef[0];
                // Matching ignores case, so an event key "color" matches a definition named
                // "Color", and the map key then uses the definition's spelling.
                if (!name.equalsIgnoreCase(propName.toLowerCase())) {
                    continue;
                }

                // The definition's integer base type picks the conversion; only BOOLEAN and NUMBER
                // change the value's type.
                PropertyBaseType baseType = PropertyBaseType.createFromDbValue((Integer) propDef[1]);
                switch(baseType) {
                    case BOOLEAN:
                        if (value != null) {
                            // new Boolean(String) yields true only for "true" in any case, so
                            // "TRUE" gives true and "yes" gives false; null stays null.
                            value = new Boolean((String) value);
                        }
                        break;
                    case NUMBER:
                        if (value != null) {
                            // new Long(String) parses decimal text, so "12" gives 12L, while
                            // non-numeric text throws NumberFormatException and ends the caller's
                            // whole retrieval.
                            value = new Long((String) value);
                        }
                        break;
                    default:
                        // For every other base type a null value becomes an empty string, and a
                        // non-null value keeps its string form.
                        if (value == null) {
                            value = "";
                        }
                }

                // A new map per property keeps each property as a separate list entry, in the
                // order the value query returned them.
                Map<String, Object> propMap = new HashMap<String, Object>();
                propMap.put(propName, value);

                properties.add(propMap);

                // break the loop when the event property name matches the message panel property def name.
                break;
            }
        }
        // Only the first matching definition is used for each value, because the inner loop breaks
        // after a match.
        return properties;
    }



    /**
     * Removes a known prefix from a property key; keys that start with neither prefix are returned
     * unchanged.
     */
    private String getPropertyNameFromEventToken(String propertyKey)
    {
        String name = propertyKey;
        // The prefixes are tested in order and lowercased for the comparison, so the first branch
        // wins when a key starts with both.
        if (propertyKey.startsWith(strings[27].toLowerCase())) {
            name = propertyKey.substring(strings[27].length(), propertyKey.lastIndexOf(""));
        } else if (propertyKey.startsWith(strings[28].toLowerCase())) {
            // The second prefix is the same token the value query embeds in lowercase, so keys
            // returned by that query lose it here.
            name = propertyKey.substring(strings[28].length());
        }
        return name;
    }



    // Joins the names of the given audit event types into a list fragment of a query.
    private static String buildTypeNameList(List<AlarmPointAuditEventType> types)
    {
        // Starts with the fragment strings[31] and depends on strings being assigned first, which
        // the static initializer guarantees by filling the array before calling this.
        final StringBuilder builder = new StringBuilder(strings[31]);
        // A separator is added before every entry except the first, so three types give opener, A,
        // separator, B, separator, C, closer.
        for (int i = 0; i < types.size(); i++) {
            if (i > 0) {
                builder.append("");
            }
            builder.append("" + types.get(i).name() + "");
        }
        builder.append(decode(""));
        return builder.toString();
    }



    // Restores a masked string literal.
    private static String decode(String masked)
    {
        // Works on a copy of the characters, so the argument string itself is not changed.
        final char[] chars = masked.toCharArray();
        // A one-character input gets an extra XOR step before the positional pass.
        if (chars.length == 1) {
            chars[0] ^= 0x1f;
        }
        // Each character is XORed with a key chosen by its position modulo 5, so the key pattern
        // repeats every five characters.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern() returns the pooled instance, so equal decoded texts share one String object.
        return new String(chars).intern();
    }

    static {
        // The three queries assigned first use no strings entries, so they may run before the
        // array is built.
        MAX_INSERT_ORDER_QUERY = decode("");
        INCLUDE_IN_CALLBACKS_PROPERTIES_QUERY = decode("");
        DELETE_CALLBACK_SENT_QUERY = decode("");

        // The array must be filled before buildTypeNameList and the property value query below,
        // since both read from it.
        strings = new String[] {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
        };

        // The delivery list joins the delivered, failed and responded sets, so the report query
        // covers responded types in this fragment as well.
        final List<AlarmPointAuditEventType> deliveryTypes = new ArrayList<AlarmPointAuditEventType>();
        deliveryTypes.addAll(PersonDeliveryStatusConstant.DELIVERED_AUDIT_EVENT_TYPES);
        deliveryTypes.addAll(PersonDeliveryStatusConstant.FAILED_AUDIT_EVENT_TYPES);
        deliveryTypes.addAll(PersonDeliveryStatusConstant.RESPONDED_AUDIT_EVENT_TYPES);
        final String deliveryTypeList = buildTypeNameList(deliveryTypes);

        // The responded types go into a separate fragment used later in the report query.
        final List<AlarmPointAuditEventType> responseTypes = new ArrayList<AlarmPointAuditEventType>();
        responseTypes.addAll(PersonDeliveryStatusConstant.RESPONDED_AUDIT_EVENT_TYPES);
        final String responseTypeList = buildTypeNameList(responseTypes);

        // The event fragment comes from EVENT_AUDIT_EVENT_TYPES, which is already set because
        // static fields initialize in textual order before this block.
        final List<AlarmPointAuditEventType> eventTypes = new ArrayList<AlarmPointAuditEventType>();
        eventTypes.addAll(EVENT_AUDIT_EVENT_TYPES);
        final String eventTypeList = buildTypeNameList(eventTypes);

        // The report query is assembled once from fixed fragments and the three type lists, so
        // renaming an AlarmPointAuditEventType constant changes the query text. Its selected
        // columns must keep the order registered by the addScalar calls.
        REPORT_STATUS_QUERY = new StringBuilder()
            .append(decode(""))
            .append(decode("").toLowerCase())
            .append(decode("")).append(decode("")).append(decode("")).append(decode(""))
            .append(decode("")).append(decode("")).append(decode("")).append(decode(""))
            .append(decode("")).append(decode("")).append(decode("")).append(decode(""))
            .append(decode("")).append(eventTypeList)
            .append(decode("")).append(decode("")).append(decode("")).append(decode(""))
            .append(decode("")).append(decode("")).append(decode("")).append(decode(""))
            .append(decode(""))
            .append(decode("").toLowerCase())
            .append(decode("")).append(decode("")).append(decode("")).append(decode(""))
            .append(decode("")).append(decode("")).append(decode(""))
            .append(decode("").toLowerCase())
            .append(decode("")).append(decode("")).append(decode("")).append(decode(""))
            .append(decode("")).append(decode("")).append(decode("")).append(decode(""))
            .append(decode("")).append(decode("")).append(decode("")).append(decode(""))
            .append(decode("")).append(decode(""))
            .append(decode("")).append(deliveryTypeList)
            .append(decode("")).append(decode("")).append(decode("")).append(decode(""))
            .append(decode("")).append(decode("")).append(decode("")).append(decode(""))
            .append(decode("")).append(decode(""))
            .append(decode("").toLowerCase())
            .append(decode("")).append(decode("")).append(decode("")).append(decode(""))
            .append(decode("")).append(decode("")).append(decode("")).append(decode(""))
            .append(decode("")).append(decode("")).append(decode("")).append(decode(""))
            .append(decode("")).append(responseTypeList)
            .append(decode("")).append(decode("")).append(decode("")).append(decode(""))
            .append(decode("")).append(decode("")).append(decode(""))
            .toString();

        // Embeds the REPORT_STATUS constant's name between two fixed fragments, so this query
        // depends on that enum name.
        LAST_DELIVERED_INSERT_ORDER_QUERY = decode("") +
                                            AlarmPointAuditEventType.REPORT_STATUS.name() +
                                            "";

        // Built with the lowercased second prefix token, matching the prefix that
        // getPropertyNameFromEventToken strips from the returned names.
        INCLUDE_IN_CALLBACKS_PROPERTY_VALUE_QUERY = decode("") +
                                                    strings[28].toLowerCase() +
                                                    decode("");
    }

}
