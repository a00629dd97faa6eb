package com.mitebex.apex.dao.jdbc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mitebex.apex.dao.B2CEventDAO;
import com.mitebex.apex.exceptions.AlarmPointDatabaseException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.b2c.B2CEvent;
import com.mitebex.apex.model.b2c.B2CEventImpl;
import com.mitebex.apex.model.messaging.NotificationCallbackItem;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.common.SuggestionResult;
import com.quabelor.reb.client.event.B2CEventAttribute;
import com.quabelor.reb.client.event.EventAttribute;
import com.quabelor.reb.client.event.EventsFilter;
import com.quabelor.reb.client.reporting.BufferedResults;

import java.lang.reflect.Type;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;

/**
 * B2C Event data access object implementation.
 * 
 */
public class B2CEventDAOImpl extends SpringJDBCDAOImpl implements B2CEventDAO
{
    /**
     * Defines a default start date for startDate querying in case it is not
     * specified
     */
    private static final long DEFAULT_START_DATE = 15;

    /**
     * Column name for the event variable.
     */
    private static final String EVENT_COLUMN_NAME = "";

    /**
     * LogProxy for B2CEventDAOImpl.
     */
    private static final LogProxy LOGGER = new LogProxy(B2CEventDAOImpl.class);

    /**
     * Name of the stored procedure for saving an event into the database.
     */
    private static final String SAVE_EVENT_STORED_PROCEDURE_NAME = "";

    /**
     * Parameter name of the event's unique key.
     */
    private static final String EVENT_ID_PARAM_NAME = "";

    /**
     * Defines a SQL query that returns all Events that match the filtering rules specified
     * as parameters
     */
    private static final String SEARCH_WITH_PROPERTIES_SQL = "";

    /**
     * Defines the suggestion query that can be called to help users get proper and more relevant
     * filters on their queries when using the name contains feature
     */
    private static final String SEARCH_SUGGESTION = "";


    /**
     * The GSON parser to use for serialization/deserialization properties.
     */
    private static final Gson gson = new GsonBuilder().create();
    
    /**
     * Customizable variable that allows the caller to change the default startDate when no start date is
     * specified
     */
    private long defaultStartDate = DEFAULT_START_DATE;

    /**
     * Saves an event to the database.
     * 
     * @param event - Event to save.
     * @return The unique id of the newly saved event.
     * @throws Exception - If a database access error occurs or no event id
     *             is returned.
     */
    @Override
    public long saveEvent(B2CEvent event) throws Exception
    {
        long rval;

        rval = -1;

        // Run the stored proc
        InsertEventStoredProcedure sproc = new InsertEventStoredProcedure(getJdbcTemplate(),
                        SAVE_EVENT_STORED_PROCEDURE_NAME);
        Map<String, Object> prodInput = sproc.execute(event);

        if (prodInput != null)
        {
            Long id = (Long) prodInput.get(EVENT_ID_PARAM_NAME);

            if (id != null)
            {
                rval = id.longValue();
            }
            else
            {
                throw new AlarmPointDatabaseException(LOGGER.logString(LogMessages.NO_B2CEVENT_ID));
            }
        }
        else
        {
            throw new AlarmPointDatabaseException(LOGGER.logString(LogMessages.NO_B2CEVENT_ID));
        }

        return rval;
    }

    /**
     * Returns a list of events based on the specified criteria.
     * 
     * @param orgId - The orgId which will be queried.
     * @param startIndex - Index of the first event to return.
     * @param bufferSize - Maximum number of events to be returned.
     * @param sortType - EventAttribute that will be sorted by.
     * @param reverseSort - Flag that indicates whether or not we reverse
     * the sort order.
     * @param filter - Criteria used to filter the list.
     * 
     * @return A list of the events that satisfy the given criteria, empty
     * if no events satisfy the criteria.
     */
    @Override
    public BufferedResults<B2CEvent> getEvents(Long orgId, int startIndex, int bufferSize, B2CEventAttribute sortType,
                    boolean reverseSort, EventsFilter filter) throws Exception
    {
        long estimatedCount = getTotalEventCount(orgId, startIndex, bufferSize, sortType, reverseSort, filter);
        BufferedResults<B2CEvent> results = new BufferedResults<B2CEvent>();

        if (estimatedCount > 0)
        {
            results.setResults(getData(orgId, startIndex, bufferSize, sortType, reverseSort, filter));
            results.setStartIndex(startIndex);
            results.setTotalSize(estimatedCount);
            results.setBufferSize(bufferSize);
        }

        return results;
    }

    /**
     * Returns the B2C event with the specified unique id.
     * 
     * @param eventId - If of the event to get.
     * @return The B2C event with the specified unique id.
     * @throws AlarmPointNotFoundException - If there is no existing B2C event
     * by the specified identifier.
     * @throws AlarmPointInvalidDataException - If there is more than one
     * existing event by the specified identifier (should never be possible).
     */
    @Override
    public B2CEvent getEvent(long eventId)
    {
        StringBuilder sql = new StringBuilder();
        sql.append("");
        sql.append(EVENT_COLUMN_NAME);
        sql.append("");
        String getEventSQL = sql.toString();

        MapSqlParameterSource params = new MapSqlParameterSource("", Long.valueOf(eventId));

        List<B2CEvent> eventList = getNamedParameterJdbcTemplate().query(getEventSQL, params,
                        new EventResultSetExtractor());

        if (eventList.size() == 0)
        {
            throw new AlarmPointNotFoundException(LOGGER.logString(LogMessages.INVALID_B2CEVENT_ID, eventId));
        }
        else if (eventList.size() != 1)
        {
            throw new AlarmPointInvalidDataException(LOGGER.logString(LogMessages.MULTIPLE_B2CEVENTS_ID, eventId));
        }

        return eventList.get(0);
    }
    
    /*
     * (non-Javadoc)
     * @see com.mitebex.apex.dao.B2CEventDAO#findEventPropertyNames(java.lang.Long, com.quabelor.reb.client.event.EventsFilter, java.lang.String, int)
     */
    @Override
    public SuggestionResult<String> findEventPropertyNames(Long orgId,
            EventsFilter filter, String property, int limit)
    {
        String query = SEARCH_SUGGESTION;        
        MapSqlParameterSource params = new MapSqlParameterSource();
        
        // Query
        query = query.replace("", "" + property.replace("\\", "").toLowerCase().replace("_" ,"").replace("%", "").replace("'", "''") + "");

        // OrgId and limit
        params.addValue("", orgId, java.sql.Types.INTEGER);
        params.addValue("", limit, java.sql.Types.INTEGER);
        
        List<String> list = getNamedParameterJdbcTemplate().queryForList(query, params, String.class);
        
        if (list != null)
        {
            return new SuggestionResult<String>(list);
        }
        else
        {
            return new SuggestionResult<String>();
        }
    }

    /**
     * This method executes the actual query and returns the list of B2CEvents.
     * @param orgId
     * @param startIndex
     * @param bufferSize
     * @param sortType
     * @param reverseSort
     * @param filter
     * @return
     */
    private List<B2CEvent> getData(Long orgId, long startIndex, int bufferSize, B2CEventAttribute sortType,
                    boolean reverseSort, EventsFilter filter)
    {
        // Query
        MapSqlParameterSource params = new MapSqlParameterSource();

        // OrgId
        params.addValue("", orgId, java.sql.Types.INTEGER);
        // Properties
        params.addValue("", buildPropertyHStore(filter.getEventPropertyFields(), false), java.sql.Types.OTHER);
        // EventAttributes
        params.addValue("", buildQueryHStore(filter.getEventAttributes(), false), java.sql.Types.OTHER);
        // SortBy
        params.addValue("", sortType.getFieldName(), java.sql.Types.VARCHAR);
        // SortDir
        params.addValue("", reverseSort ? "" : "", java.sql.Types.VARCHAR);
        // StartDate
        params.addValue("", getStartUTCCalendar(filter.getDateRange().getStartDate()),
                        java.sql.Types.TIMESTAMP);
        // EndDate
        params.addValue("", getEndUTCCalendar(filter.getDateRange().getEndDate()),
                        java.sql.Types.TIMESTAMP);
        // StartIndex
        params.addValue("", startIndex, java.sql.Types.INTEGER);
        // BufferSize
        params.addValue("", bufferSize, java.sql.Types.INTEGER);

        return getNamedParameterJdbcTemplate().query(SEARCH_WITH_PROPERTIES_SQL, params, new EventResultSetExtractor());
    }

    /**
     * Get the count of events matching a filter.
     * 
     * The returned count is an estimate computed by PostgreSQL.
     * 
     * @param sortType
     * @param reverseSort
     * @param orgId
     * @param startIndex
     * @param bufferSize
     * @param filter
     * @return
     */
    @SuppressWarnings("cast")
    private long getTotalEventCount(Long orgId, long startIndex, int bufferSize, B2CEventAttribute sortType,
                    boolean reverseSort, EventsFilter filter)
    {
        // Get the total number of potential events
        StringBuilder countSQL = new StringBuilder("");

        // Query
        PostgreSqlUtil.addHstoreParameter(countSQL, buildPropertyHStore(filter.getEventPropertyFields(), true), true); // properties
        PostgreSqlUtil.addHstoreParameter(countSQL, buildQueryHStore(filter.getEventAttributes(), true), true); // event attributes
        PostgreSqlUtil.addParameter(countSQL, orgId, java.sql.Types.INTEGER, true); // orgId
        PostgreSqlUtil.addParameter(countSQL, null, java.sql.Types.VARCHAR, true); // sort by
        Date startDate = filter.getDateRange().getStartDate();
        if (startDate == null)
        {
            startDate = new Date(System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(getDefaultStartDate(), TimeUnit.DAYS));
        }
        PostgreSqlUtil.addParameter(countSQL, startDate, java.sql.Types.TIMESTAMP,
                        true); // startDate
        PostgreSqlUtil.addParameter(countSQL, filter.getDateRange().getEndDate(), java.sql.Types.TIMESTAMP, true); // endDate
        PostgreSqlUtil.addParameter(countSQL, reverseSort ? "" : "", java.sql.Types.VARCHAR,
                        true); // sortAsc
        PostgreSqlUtil.addParameter(countSQL, startIndex, java.sql.Types.INTEGER, true); // startIndex
        PostgreSqlUtil.addParameter(countSQL, "", java.sql.Types.INTEGER, false); // end of function call

        countSQL.append(")");

        return getJdbcTemplate().queryForInt(PostgreSqlUtil.getEstimatedCountSql(countSQL.toString()));
    }

    /**
     * Constructs an event object from ResultSet data.
     * 
     * @param resultSet - The result set to get event data from.
     * @return A event from the result set.
     * @throws SQLException
     */
    private static B2CEvent getEventFromResultSet(ResultSet resultSet) throws SQLException
    {
        B2CEventImpl event = new B2CEventImpl();
        event.setId(resultSet.getLong(""));
        event.setOrgId(resultSet.getInt(""));
        // Append the offset to the date, this will be a utc
        // time retrieved from the SQL
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getOffset(resultSet.getTimestamp("").getTime());
        event.setCreateDate(new Date(resultSet.getTimestamp("").getTime() + offset));
        event.setDevicePIN(resultSet.getString(""));
        event.setProviderName(resultSet.getString(""));
        event.setFormName(resultSet.getString(""));
        event.setEngineName(resultSet.getString(""));
        event.setUserServiceProviderName(resultSet.getString(""));
        event.setSender(resultSet.getString(""));
        String properties = resultSet.getString("");
        if (properties == null)
        {
            event.setProperties(new HashMap<String,String>());
        }
        else
        {
            Type type = new TypeToken<HashMap<String,String>>() {}.getType();
            Map<String,String> map = gson.fromJson(properties, type);
            event.setProperties(map);
        }
        String deliveryWindows = resultSet.getString("");
        if (deliveryWindows == null)
        {
            event.setDeliveryWindows(new ArrayList<String>(0));
        }
        else
        {
            Type type = new TypeToken<List<String>>() {}.getType();
            List<String> list = gson.fromJson(deliveryWindows, type);
            event.setDeliveryWindows(list);
        }
        String callbackurls = resultSet.getString("");
        if (callbackurls == null)
        {
            event.setCallbackUrls(new ArrayList<NotificationCallbackItem>(0));
        }
        else
        {
            Type type = new TypeToken<List<NotificationCallbackItem>>() {}.getType();
            List<NotificationCallbackItem> list = gson.fromJson(callbackurls, type);
            event.setCallbackUrls(list);
        }
        return event;
    }

    /**
     * private class used to implement callback to execute stored procedure for
     * saving event.
     * 
     * 
     */
    private class InsertEventStoredProcedure extends SimpleJdbcCall
    {
        private static final String P_ORG_ID = "p_org_id";
        private static final String P_DEVICE = "p_device";
        private static final String P_PROVIDER = "p_provider";
        private static final String P_FORM = "p_form";
        private static final String P_ENGINE = "p_engine";
        private static final String P_DATE_UTC = "p_date_utc";
        private static final String P_TSTAMP_UTC = "p_tstamp_utc";
        private static final String P_USER_SERVICE_PROVIDER = "p_user_service_provider";
        private static final String P_SENDER = "p_sender";
        private static final String P_PROPERTIES = "p_properties";
        private static final String P_DELIVERY_WINDOWS = "p_delivery_windows";
        private static final String P_ID = "";
        private static final String P_DEVICE_TYPE = "p_device_type_id";
        private static final String P_CALLBACK_URLS = "p_callbackurls";

        /**
         * Constructor for InsertEventStoredProcedure class.
         * 
         * @param jdbcTemplate - The jdbcTemplate to use.
         * @param procedureName - The procedure name.
         */
        public InsertEventStoredProcedure(JdbcTemplate jdbcTemplate, String procedureName)
        {
            super(jdbcTemplate);

            declareParameters(new SqlParameter(P_ORG_ID, java.sql.Types.INTEGER),
                            new SqlParameter(P_DEVICE, java.sql.Types.VARCHAR),
                            new SqlParameter(P_PROVIDER, java.sql.Types.VARCHAR),
                            new SqlParameter(P_FORM, java.sql.Types.VARCHAR),
                            new SqlParameter(P_ENGINE, java.sql.Types.VARCHAR),
                            new SqlParameter(P_DATE_UTC, java.sql.Types.DATE),
                            new SqlParameter(P_TSTAMP_UTC, java.sql.Types.TIMESTAMP),
                            new SqlParameter(P_USER_SERVICE_PROVIDER, java.sql.Types.VARCHAR),
                            new SqlParameter(P_SENDER, java.sql.Types.VARCHAR),
                            new SqlParameter(P_PROPERTIES, java.sql.Types.OTHER),
                            new SqlParameter(P_DELIVERY_WINDOWS, java.sql.Types.OTHER),
                            new SqlParameter(P_DEVICE_TYPE, java.sql.Types.SMALLINT), // Device Type ID
                            new SqlParameter(P_CALLBACK_URLS, java.sql.Types.OTHER), // Callback URLs for the event
                            new SqlOutParameter(P_ID, java.sql.Types.BIGINT)); //event unique id

            withProcedureName(procedureName);

            compile();
        }

        /**
         * Executes stored procedure to save Event.
         * 
         * @param event - Event to save.
         * @return Output parameters of the stored procedure.
         */
        public Map<String, Object> execute(B2CEvent event)
        {
            Map<String, Object> input = new HashMap<String, Object>();

            input.put(P_ORG_ID, event.getOrgId());
            input.put(P_DEVICE, event.getDevicePIN());
            input.put(P_PROVIDER, event.getProviderName());
            input.put(P_FORM, event.getFormName());
            input.put(P_ENGINE, event.getEngineName());
            input.put(P_DATE_UTC, null);  
            input.put(P_TSTAMP_UTC, null);
            input.put(P_USER_SERVICE_PROVIDER, event.getUserServiceProviderName());
            input.put(P_SENDER, event.getSender());
            input.put(P_DEVICE_TYPE, event.getDeviceType());
            if (event.getProperties() == null)
            {
                input.put(P_PROPERTIES, null);
            }
            else
            {
                input.put(P_PROPERTIES, gson.toJson(event.getProperties()));
            }
            if (event.getDeliveryWindows() == null)
            {
                input.put(P_DELIVERY_WINDOWS, null);
            }
            else
            {
                input.put(P_DELIVERY_WINDOWS, gson.toJson(event.getDeliveryWindows()));
            }
            if (event.getCallbackUrls() == null)
            {
                input.put(P_CALLBACK_URLS, null);
            }
            else
            {
                input.put(P_CALLBACK_URLS, gson.toJson(event.getCallbackUrls()));
            }
            
            return super.execute(input);
        }
    }

    /**
     * Result set extractor for event objects.
     * 
     * 
     */
    private static final class EventResultSetExtractor implements ResultSetExtractor<List<B2CEvent>>
    {
        /**
         * Extracts event data from the result set.
         * 
         * @param resultSet - Results returned from a database query.
         * @return A list of events.
         * 
         * @Throws SQLException If any database error develops during
         * the query's execution.
         * @Throws DataAccessException If an error occurs while extracting
         * the list of events.
         */
        @Override
        public List<B2CEvent> extractData(ResultSet resultSet) throws SQLException, DataAccessException
        {
            List<B2CEvent> results = new ArrayList<B2CEvent>();
            while (resultSet.next())
            {
                results.add(getEventFromResultSet(resultSet));
            }

            return results;
        }
    }
    
    /**
     * Construct a HStore from the specified map of properties to pass to the event query.
     * 
     * @param props
     * @param isCount
     */
    private String buildPropertyHStore(Map<String, String> props, boolean isCount)
    {
        StringBuilder hStore = new StringBuilder();

        for (String key : props.keySet())
        {
            if (!StringUtility.isEmptyString(props.get(key)))
            {
                PostgreSqlUtil.addKeyValueToHStore(hStore, key, props.get(key), isCount ? PostgreSqlUtil.EscapeString.DOUBLE : PostgreSqlUtil.EscapeString.SINGLE,
                                isCount ? PostgreSqlUtil.EscapeString.FOURTIMES : PostgreSqlUtil.EscapeString.DOUBLE);
                hStore.append(",");
            }
        }

        if (0 < hStore.length())
        {
            hStore.setLength(hStore.length() - 1);
            return hStore.toString();
        }

        return null;
    }    
    
    /**
     * Construct a HStore from the specified map of event attributes to pass to the event query.
     * 
     * @param props
     * @param isCount
     */
    @SuppressWarnings("cast")
    private String buildQueryHStore(Map<EventAttribute, String> props, boolean isCount)
    {
        StringBuilder hStore = new StringBuilder();

        for (EventAttribute key : props.keySet())
        {
            if (!StringUtility.isEmptyString(props.get(key)))
            {
                PostgreSqlUtil.addKeyValueToHStore(hStore, key.getFieldName(), props.get(key), isCount ? PostgreSqlUtil.EscapeString.FOURTIMES : PostgreSqlUtil.EscapeString.DOUBLE,
                                isCount ? PostgreSqlUtil.EscapeString.EIGHTTIMES : PostgreSqlUtil.EscapeString.FOURTIMES);
                hStore.append(",");
            }
        }

        if (0 < hStore.length())
        {
            hStore.setLength(hStore.length() - 1);
            return hStore.toString();
        }

        return null;
    }
    
    /**
     * method to make sure the dates are in UTC format 
     * @param date
     * @return {@link Calendar} object in UTC format
     */
    private Calendar getStartUTCCalendar(Date date)
    {
        Calendar retVal = Calendar.getInstance(TimeZone.getTimeZone(""));
        
        if (date != null)
        {
            retVal.setTimeInMillis(date.getTime());
        }
        else
        {
            // If no date is specified then go back the default number of days
            retVal.setTimeInMillis(System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(getDefaultStartDate(), TimeUnit.DAYS));
        }
        
        return retVal;
    }
    
    /**
     * method to make sure the dates are in UTC format 
     * @param date
     * @return {@link Calendar} object in UTC format
     */
    private Calendar getEndUTCCalendar(Date date)
    {
        Calendar retVal = null;
        
        if (date != null)
        {
            retVal = Calendar.getInstance(TimeZone.getTimeZone(""));
            retVal.setTimeInMillis(date.getTime());
        }
        
        return retVal;
    }

    /**
     * Returns default start date. Any limits in the beginning of searching range
     * will be set according with this preference
     * @return
     */
    public long getDefaultStartDate()
    {
        return defaultStartDate;
    }

    /**
     * Sets default start date (in days). Any limits in the beginning of searching range
     * will be set according with this preference
     * @param defaultStartDate
     */
    public void setDefaultStartDate(long defaultStartDate)
    {
        this.defaultStartDate = defaultStartDate;
    }

}
