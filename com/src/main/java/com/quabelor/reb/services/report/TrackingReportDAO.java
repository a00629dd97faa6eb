package com.quabelor.reb.services.report;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.audit.messages.EventTerminateMessage;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.reporting.EventTimelineStats;
import com.quabelor.reb.client.reporting.PersonDeliveryStatsAuditData;
import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryAuditData;
import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryPersonDeviceData;
import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryReportFilter;
import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryReportSortableField;
import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryStatus;
import com.quabelor.reb.client.reporting.eventreportcard.DeviceFailureAuditData;
import com.quabelor.reb.client.reporting.eventreportcard.DeviceTotalAuditData;
import com.quabelor.reb.client.reporting.eventreportcard.EventDeliveryDetailsAuditData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.type.CustomType;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class TrackingReportDAO extends HibernateDaoSupport
{
    private static final String QUERY_EVENT_STATS;
    private static final String QUERY_PERSON_RESPONSE_COUNTS;
    private static final String QUERY_AUDIT_EVENT_IN_TYPES;
    private static final String QUERY_PERSON_DEVICE_DETAILS;
    private static final String QUERY_PERSON_DELIVERY_AUDIT_FROM_CLAUSE;
    private static final String QUERY_PERSON_DELIVERY_AUDIT;
    private static final String QUERY_PERSON_DELIVERY_AUDIT_COUNT;
    private static final String QUERY_PERSON_DELIVERY_STATS;
    private static final String QUERY_PERSON_DEVICE_DELIVERY_AUDIT;
    private static final String QUERY_EVENT_TEMINATED_TIME;
    private static final String QUERY_LAST_DEVICE_CONTACT_TIME;
    private static final String QUERY_TOTAL_DEVICE_COUNT_GROUP_BY_NAME;
    private static final String QUERY_EVENT_DELIVERY_DETAILS;
    private static final String QUERY_DEVICE_FAILURE_DETAILS;
    private static final String QUERY_FAILED_DEVICE_COUNT;
    private static final String QUERY_FORM_AND_ENGINE_NAMES;
    private static final String[] STRINGS;

    static
    {
        STRINGS = new String[]{
                decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
                decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
                decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
                decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt("")};
        QUERY_EVENT_STATS = decrypt("");
        QUERY_PERSON_RESPONSE_COUNTS = decrypt("") + PersonDeliveryStatus.RESPONDED.toString() + ""
                + decrypt("") + decrypt("") + decrypt("") + decrypt("")
                + decrypt("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + ""
                + decrypt("") + decrypt("") + decrypt("") + decrypt("") + decrypt("")
                + decrypt("") + decrypt("") + decrypt("") + decrypt("") + decrypt("")
                + decrypt("") + decrypt("") + decrypt("")
                + decrypt("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + ""
                + decrypt("") + decrypt("") + decrypt("") + decrypt("") + decrypt("")
                + decrypt("") + decrypt("");
        QUERY_AUDIT_EVENT_IN_TYPES = decrypt("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION.toString() + ""
                + decrypt("") + decrypt("");
        QUERY_PERSON_DEVICE_DETAILS = decrypt("");
        QUERY_PERSON_DELIVERY_AUDIT_FROM_CLAUSE = decrypt("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + "" + ""
                + decrypt("") + PersonDeliveryStatus.PENDING.ordinal()
                + decrypt("") + decrypt("") + decrypt("") + decrypt("")
                + decrypt("") + PersonDeliveryStatus.FAILED.ordinal()
                + decrypt("") + decrypt("") + decrypt("") + decrypt("") + decrypt("")
                + decrypt("") + decrypt("")
                + decrypt("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + "" + ""
                + decrypt("") + decrypt("");
        QUERY_PERSON_DELIVERY_AUDIT = decrypt("") + QUERY_PERSON_DELIVERY_AUDIT_FROM_CLAUSE + decrypt("");
        QUERY_PERSON_DELIVERY_AUDIT_COUNT = decrypt("") + QUERY_PERSON_DELIVERY_AUDIT_FROM_CLAUSE;
        QUERY_PERSON_DELIVERY_STATS = decrypt("") + QUERY_PERSON_DELIVERY_AUDIT_FROM_CLAUSE + decrypt("");
        QUERY_PERSON_DEVICE_DELIVERY_AUDIT = decrypt("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + "" + ""
                + decrypt("") + PersonDeliveryStatus.PENDING.ordinal()
                + decrypt("") + decrypt("") + decrypt("") + decrypt("")
                + decrypt("") + PersonDeliveryStatus.FAILED.ordinal()
                + decrypt("") + decrypt("") + decrypt("") + decrypt("") + decrypt("")
                + decrypt("") + decrypt("")
                + decrypt("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + "" + ""
                + decrypt("") + decrypt("") + decrypt("");
        QUERY_EVENT_TEMINATED_TIME = decrypt("");
        QUERY_LAST_DEVICE_CONTACT_TIME = decrypt("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + ""
                + decrypt("") + decrypt("");
        QUERY_TOTAL_DEVICE_COUNT_GROUP_BY_NAME = decrypt("") + PersonDeliveryStatus.DELIVERED.ordinal()
                + decrypt("") + PersonDeliveryStatus.RESPONDED.ordinal() + ""
                + decrypt("") + decrypt("") + decrypt("") + decrypt("") + decrypt("")
                + decrypt("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + ""
                + decrypt("") + decrypt("") + decrypt("");
        QUERY_EVENT_DELIVERY_DETAILS = decrypt("");
        QUERY_DEVICE_FAILURE_DETAILS = decrypt("") + DeviceStatus.ACTIVE.name() + ""
                + decrypt("") + DeviceType.EMAIL.name()
                + decrypt("") + DeviceType.EMAIL.name()
                + decrypt("") + DeviceStatus.ACTIVE.name()
                + decrypt("") + decrypt("") + decrypt("") + decrypt("")
                + decrypt("") + decrypt("") + decrypt("") + decrypt("")
                + decrypt("") + PersonDeliveryStatus.FAILED.name()
                + decrypt("") + decrypt("") + decrypt("") + decrypt("") + decrypt("")
                + decrypt("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + ""
                + decrypt("");
        QUERY_FAILED_DEVICE_COUNT = decrypt("") + PersonDeliveryStatus.FAILED.name()
                + decrypt("") + decrypt("") + decrypt("") + decrypt("") + decrypt("")
                + decrypt("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + ""
                + decrypt("");
        QUERY_FORM_AND_ENGINE_NAMES = decrypt("");
    }

    /**
     * Get the Event Statistic Information for the specified Event
     *
     * @param eventId to get Statistic Information from
     * @return Event statistics information
     * @throws AlarmPointInvalidDataException indicating Event Creation Message List does not exist
     */
    public EventTimelineStats getRebEventTimingStats(long eventId) throws AlarmPointInvalidDataException
    {
        AlarmPointInvalidDataException throwable;
        Query statusQuery = getSession().createQuery(QUERY_EVENT_STATS);
        statusQuery.setParameter(STRINGS[0], Long.valueOf(eventId));
        EventStatus status = (EventStatus) statusQuery.uniqueResult();
        if (status == null)
        {
            status = EventStatus.PURGED;
        }
        List eventCreateList = getAuditEventsByType(eventId, AlarmPointAuditEventType.REB_EVENT_CREATE);
        if (eventCreateList.size() > 0)
        {
            ProcessAuditEvent eventCreate = (ProcessAuditEvent) eventCreateList.get(0);
            EventTimelineStats eventTimelineStats = null;
            try
            {
                eventTimelineStats = new EventTimelineStats(eventCreate);
                eventTimelineStats.setMessageStatus(status);
            }
            catch (AlarmPointInvalidDataException e1)
            {
                throwable = new AlarmPointInvalidDataException(MessageFormat.format(LogMessages.CREATION_MESSAGE_INVALID.getLogMessage(), eventCreate.getMessageList().toString(), eventId));
                throw throwable;
            }
            //find the terminated audit event for the REb event

            List eventTerminateList = this.getAuditEventsByType(eventId, AlarmPointAuditEventType.PROCESS_TERMINATED_BY_WEB_USER);

            if (eventTerminateList.size() > 0)
            {
                AlarmPointAuditEvent eventTerminate = (AlarmPointAuditEvent) eventTerminateList.get(0);
                if (!(StringUtility.isEmptyString(eventTerminate.getTokenMessage())))
                {
                    EventTerminateMessage term = new EventTerminateMessage(eventTerminate.getTokenMessage());
                    Long terminationMs = term.getTerminationMs();

                    if (terminationMs != null)
                    {
                        eventTimelineStats.setTerminatedDate(new Long(terminationMs.longValue()));
                    }
                }

            }

            return eventTimelineStats;
        }
        throw new AlarmPointInvalidDataException(MessageFormat.format(LogMessages.CREATION_EVENT_NOT_FOUND.getLogMessage(), eventId));
    }

    /**
     * Get Person response count information by Event Id and the list of groups
     *
     * @param eventId         to get response count information for
     * @param personGroupKeys List of groups to get response count information for
     * @return Map(personGroupKey -> responseCount)
     */
    public Map<String, Long> getPersonResponseCounts(final long eventId, final List<String> personGroupKeys)
    {
        if (personGroupKeys.isEmpty())
        {
            return Collections.emptyMap();
        }

        SQLQuery query = getSession().createSQLQuery(QUERY_PERSON_RESPONSE_COUNTS);
        query.addScalar(STRINGS[5], StandardBasicTypes.STRING);
        query.addScalar(STRINGS[7], StandardBasicTypes.LONG);
        query.setParameterList(STRINGS[6], personGroupKeys);
        query.setLong(STRINGS[0], eventId);
        query.addSynchronizedQuerySpace(STRINGS[1]);
        Map<String, Long> resultsMap = new HashMap<String, Long>();
        for (Object o : query.list())
        {
            Object[] rows = (Object[]) o;
            resultsMap.put((String) rows[0], (Long) rows[1]);
        }
        return resultsMap;
    }

    /**
     * Get audit event list in a specific audit type list
     *
     * @param eventId    to get audit event list from
     * @param eventTypes to get audit event list in
     * @return List of audit events
     */
    public List<AlarmPointAuditEvent> getAuditEventInTypes(final long eventId, final Object[] eventTypes)
    {
        Query query = getSession().createQuery(QUERY_AUDIT_EVENT_IN_TYPES);
        query.setLong(STRINGS[0], eventId);
        query.setParameterList(STRINGS[14], eventTypes);
        return query.list();
    }

    /**
     * Get audit event list in a specific audit type
     *
     * @param eventId   to get audit event list from
     * @param eventType to get audit event list in
     * @return List of audit events
     */
    public List<AlarmPointAuditEvent> getAuditEventsByType(final long eventId, final AlarmPointAuditEventType eventType)
    {
        return this.getAuditEventInTypes(eventId, new AlarmPointAuditEventType[]{eventType});
    }

    /**
     * Get various Delivery Statistics for the given Event on a per-person basis.
     *
     * @param eventId the Id of the Event to query Delivery Stats for
     * @return a List of Delivery Stats for the given Event.  One row represents one Person
     */
    public List<PersonDeliveryStatsAuditData> getPersonDeliveryStats(final long eventId)
    {
        List<PersonDeliveryStatsAuditData> perRecipientData = new ArrayList<PersonDeliveryStatsAuditData>();

        SQLQuery query = getSession().createSQLQuery(QUERY_PERSON_DELIVERY_STATS);
        query.setParameter(STRINGS[0], eventId);
        query.addSynchronizedQuerySpace(STRINGS[1]);
        List queryResultList = query.list();

        if (queryResultList != null && !queryResultList.isEmpty())
        {
            Iterator iterator = queryResultList.iterator();
            while (iterator.hasNext())
            {
                Object[] objects = (Object[]) iterator.next();
                PersonDeliveryStatsAuditData objectData = new PersonDeliveryStatsAuditData(objects);
                perRecipientData.add(objectData);
            }
        }
        return perRecipientData;
    }

    /**
     * Get the total count of Person Delivery AuditEvents based on the given query filter for the given Event.
     *
     * @param eventId the Id to the Event we'll query for
     * @param filter  the filter to get audit data from
     * @return the total count of Person Delivery AuditEvents returned
     */
    @SuppressWarnings({"unchecked"})
    public Long getPersonDeliveryAuditTotalCount(long eventId, PersonDeliveryReportFilter filter)
    {
        StringBuilder queryBuilder = new StringBuilder(QUERY_PERSON_DELIVERY_AUDIT_COUNT);

        //check for filter
        if (filter != null)
        {
            queryBuilder.append(PersonDeliveryFilterUtil.buildFilterClause(filter));
        }

        SQLQuery query = getSession().createSQLQuery(queryBuilder.toString());
        query.addSynchronizedQuerySpace(STRINGS[1]);
        query.setParameter(STRINGS[0], eventId);

        if (filter != null)
        {
            query = (SQLQuery) PersonDeliveryFilterUtil.setFilterParameters(filter, query);
        }

        Object object = query.uniqueResult();

        //handle possible Long or long return values
        return object instanceof Number ? ((Number) object).longValue() : null;
    }

    /**
     * Get all the Person Delivery Audit Data for the given Event.
     *
     * @param eventId the Id of the Event to query
     * @param filter  the filter to apply to the query
     * @return a list of all the Person Delivery Audit Data for the given Event.
     */
    public List<PersonDeliveryAuditData> getPersonDeliveryAuditData(final long eventId, final int firstResult, final int maxResults, PersonDeliveryReportFilter filter, PersonDeliveryReportSortableField sortBy, boolean descending)
    {
        List<PersonDeliveryAuditData> perRecipientData = new ArrayList<PersonDeliveryAuditData>();

        StringBuilder queryBuilder = new StringBuilder(QUERY_PERSON_DELIVERY_AUDIT);

        //apply filter
        if (filter != null)
        {
            queryBuilder.append(PersonDeliveryFilterUtil.buildFilterClause(filter));
        }

        if (sortBy != null)
        {
            queryBuilder.append(PersonDeliverySortingUtil.buildOrderByClause(sortBy, descending));
        }

        SQLQuery query = getSession().createSQLQuery(queryBuilder.toString());
        query.addSynchronizedQuerySpace(STRINGS[1]);
        query.addScalar(STRINGS[11], StandardBasicTypes.BIG_DECIMAL);
        query.addScalar(STRINGS[12], StandardBasicTypes.BIG_DECIMAL);
        query.addScalar(STRINGS[10], StandardBasicTypes.BIG_DECIMAL);
        query.addScalar(STRINGS[8], new CustomType(new TimestampUTCUserType()));
        query.addScalar(STRINGS[9], StandardBasicTypes.STRING);
        query.addScalar(STRINGS[13], StandardBasicTypes.STRING);
        query.addScalar(STRINGS[5], StandardBasicTypes.STRING);
        query.setParameter(STRINGS[0], eventId);

        //apply filter
        if (filter != null)
        {
            query = (SQLQuery) PersonDeliveryFilterUtil.setFilterParameters(filter, query);
        }

        if (firstResult > 0)
        {
            query.setFirstResult(firstResult);
        }

        if (maxResults > 0)
        {
            query.setMaxResults(maxResults);
        }

        List queryResultList = query.list();

        if (queryResultList != null && !queryResultList.isEmpty())
        {
            Iterator iterator = queryResultList.iterator();
            while (iterator.hasNext())
            {
                Object[] objects = (Object[]) iterator.next();
                PersonDeliveryAuditData objectData = new PersonDeliveryAuditData(objects);
                perRecipientData.add(objectData);
            }
        }
        return perRecipientData;
    }

    /**
     * Get the Delivery Details for the specified list of target devices
     *
     * @param eventId        to get the delivery details for
     * @param targetDeviceId the devices to restrict the query to; null or empty gives an empty result
     * @return Delivery details per audit data
     */
    public List<PersonDeliveryAuditData> getPersonDeviceDeliveryAuditData(final long eventId,
                                                                          final Set<Long> targetDeviceId)
    {
        List<PersonDeliveryAuditData> perRecipientData = new ArrayList<PersonDeliveryAuditData>();

        if (targetDeviceId != null && !targetDeviceId.isEmpty())
        {
            SQLQuery query = getSession().createSQLQuery(QUERY_PERSON_DEVICE_DELIVERY_AUDIT);
            query.addSynchronizedQuerySpace(STRINGS[1]);
            query.addScalar(STRINGS[11], StandardBasicTypes.BIG_DECIMAL);
            query.addScalar(STRINGS[12], StandardBasicTypes.BIG_DECIMAL);
            query.addScalar(STRINGS[10], StandardBasicTypes.BIG_DECIMAL);
            query.addScalar(STRINGS[8], new CustomType(new TimestampUTCUserType()));
            query.addScalar(STRINGS[9], StandardBasicTypes.STRING);
            query.addScalar(STRINGS[13], StandardBasicTypes.STRING);
            query.addScalar(STRINGS[5], StandardBasicTypes.STRING);
            query.setParameter(STRINGS[0], eventId);
            query.setParameterList(STRINGS[3], targetDeviceId);

            List queryResultList = query.list();

            if (queryResultList != null && !queryResultList.isEmpty())
            {
                Iterator iterator = queryResultList.iterator();
                while (iterator.hasNext())
                {
                    Object[] objects = (Object[]) iterator.next();
                    PersonDeliveryAuditData objectData = new PersonDeliveryAuditData(objects);
                    perRecipientData.add(objectData);
                }
            }
        }
        return perRecipientData;
    }

    /**
     * Get Person Delivery Details for specified list of Devices
     *
     * @param targetDeviceId to query for
     * @return Person Delivery Details
     */
    public List<PersonDeliveryPersonDeviceData> getPersonDeviceData(Set<Long> targetDeviceId)
    {
        List<PersonDeliveryPersonDeviceData> results = new ArrayList<PersonDeliveryPersonDeviceData>();

        if (targetDeviceId != null && !targetDeviceId.isEmpty())
        {
            Query query = getSession().createQuery(QUERY_PERSON_DEVICE_DETAILS);
            query.setParameterList(STRINGS[3], targetDeviceId);
            try
            {
                getSession().disableFilter(STRINGS[4]);
                results = query.list();
            }
            finally
            {
                getSession().enableFilter(STRINGS[4]);
            }
        }

        return results;
    }

    /**
     * Get the time when the Event was terminated.
     *
     * @param eventId to get termination time from
     * @return The date/time the Event was terminated
     */
    public Date getEventTerminationTime(final long eventId)
    {
        Date terminatedTime = null;

        SQLQuery query = getSession().createSQLQuery(QUERY_EVENT_TEMINATED_TIME);
        query.addSynchronizedQuerySpace(STRINGS[1]);
        query.addScalar(STRINGS[8], new CustomType(new TimestampUTCUserType()));
        query.setParameter(STRINGS[0], eventId);

        List queryResultList = query.list();
        if (queryResultList != null && !queryResultList.isEmpty())
        {
            terminatedTime = (Date) queryResultList.get(0);
        }

        return terminatedTime;
    }

    /**
     * Get Last Device Contact Time used by this specific Event
     *
     * @param eventId to get last device contact time from
     * @return The date/time of the last device contact
     */
    public Date getLastDeviceContactTime(final long eventId)
    {
        Date lastDeviceContactTime = null;

        SQLQuery query = getSession().createSQLQuery(QUERY_LAST_DEVICE_CONTACT_TIME);
        query.addSynchronizedQuerySpace(STRINGS[1]);
        query.addScalar(STRINGS[8], new CustomType(new TimestampUTCUserType()));
        query.setParameter(STRINGS[0], eventId);
        query.setMaxResults(1);

        List queryResultList = query.list();
        if (queryResultList != null && !queryResultList.isEmpty())
        {
            lastDeviceContactTime = (Date) queryResultList.get(0);
        }

        return lastDeviceContactTime;
    }

    /**
     * Get Total Device Count grouped by Device Name
     *
     * @param eventId to get device count information from
     * @return List of Device Total Data
     */
    public List<DeviceTotalAuditData> getTotalDeviceCountGroupByName(long eventId)
    {
        List<DeviceTotalAuditData> deviceTotals = new ArrayList<DeviceTotalAuditData>();

        SQLQuery query = getSession().createSQLQuery(QUERY_TOTAL_DEVICE_COUNT_GROUP_BY_NAME);
        query.addSynchronizedQuerySpace(STRINGS[1]);
        query.setParameter(STRINGS[0], eventId);
        List queryResultList = query.list();
        if (queryResultList != null && !queryResultList.isEmpty())
        {
            Iterator iterator = queryResultList.iterator();
            while (iterator.hasNext())
            {
                Object[] objects = (Object[]) iterator.next();
                DeviceTotalAuditData objectData = new DeviceTotalAuditData(objects);
                deviceTotals.add(objectData);
            }
        }
        return deviceTotals;
    }

    /**
     * Get the delivery details for an Event
     *
     * @param eventId     to get the delivery details for
     * @param recipientId the requested person report detail's recipient id
     * @return Delivery details per audit data
     */
    public EventDeliveryDetailsAuditData getEventDeliveryDetails(long eventId, long recipientId)
    {
        EventDeliveryDetailsAuditData eventDeliveryDetails = null;

        SQLQuery query = getSession().createSQLQuery(QUERY_EVENT_DELIVERY_DETAILS);
        query.addSynchronizedQuerySpace(STRINGS[1]);

        query.addScalar(STRINGS[17], StandardBasicTypes.STRING);
        query.addScalar(STRINGS[15], StandardBasicTypes.STRING);
        query.addScalar(STRINGS[8], new CustomType(new TimestampUTCUserType()));
        query.addScalar(STRINGS[19], StandardBasicTypes.BIG_DECIMAL);
        query.addScalar(STRINGS[16], StandardBasicTypes.BIG_DECIMAL);
        query.setParameter(STRINGS[0], eventId);
        query.setParameter(STRINGS[18], recipientId);

        List queryResultList = query.list();
        if (queryResultList != null && !queryResultList.isEmpty())
        {
            eventDeliveryDetails = new EventDeliveryDetailsAuditData((Object[]) queryResultList.get(0));
        }
        return eventDeliveryDetails;
    }

    /**
     * Get Device Delivery Failure Data
     *
     * @param eventId to get Delivery Failures from
     * @return List of Device Delivery Failure Data
     */
    public List<DeviceFailureAuditData> getDeviceFailureAuditData(long eventId)
    {
        List<DeviceFailureAuditData> deviceTotals = new ArrayList<DeviceFailureAuditData>();
        SQLQuery query = getSession().createSQLQuery(QUERY_DEVICE_FAILURE_DETAILS);
        query.addSynchronizedQuerySpace(STRINGS[1]);
        query.setParameter(STRINGS[0], eventId);
        List queryResultList = query.list();
        if (queryResultList != null && !queryResultList.isEmpty())
        {
            Iterator iterator = queryResultList.iterator();
            while (iterator.hasNext())
            {
                Object[] objects = (Object[]) iterator.next();
                DeviceFailureAuditData objectData = new DeviceFailureAuditData(objects);
                deviceTotals.add(objectData);
            }
        }
        return deviceTotals;
    }

    /**
     * Get total Failed Device count for an Event
     *
     * @param eventId to get total failed device count from
     * @return Failed device count
     */
    public Long getFailedDeviceCount(long eventId)
    {
        StringBuilder queryBuilder = new StringBuilder(QUERY_FAILED_DEVICE_COUNT);

        SQLQuery query = getSession().createSQLQuery(queryBuilder.toString());
        query.addSynchronizedQuerySpace(STRINGS[1]);
        query.setParameter(STRINGS[0], eventId);

        Object object = query.uniqueResult();

        //handle possible Long or long return values
        return object instanceof Number ? ((Number) object).longValue() : null;
    }

    /**
     * Get's the Event Form and Engine Names for a specific EventID
     *
     * @param eventId of the Event to retrieve the Form and Engine Names for
     * @return the Form and Engine Names for the given Event.
     */
    public String[] getRebFormAndEngineNames(Long eventId)
    {
        SQLQuery query = getSession().createSQLQuery(QUERY_FORM_AND_ENGINE_NAMES);
        query.setLong(STRINGS[2], eventId.longValue());

        Object[] obj = (Object[]) query.uniqueResult();

        return (obj != null) ? new String[]{obj[0].toString(), obj[1].toString()} : new String[]{null, null};
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decrypt(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x2a;
        }
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
