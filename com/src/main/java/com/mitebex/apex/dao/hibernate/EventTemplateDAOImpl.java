package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.ScheduledMessagesPage;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.event.EventTemplateImpl;
import com.mitebex.apex.model.scheduling.ScheduledMessage;
import com.mitebex.apex.model.scheduling.ScheduledMessageImpl;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.classic.Session;

/**
 * Implementation of EventTemplateDAO.  Adds support for scheduling related
 * operations.
 * 
 */
public class EventTemplateDAOImpl extends GenericDAOImpl<EventTemplate, Long> implements EventTemplateDAO 
{
	private final static String QUERY_EVENT_TEMPLATES_BY_OWNER = decode("");
	private final static String COUNT_QUERY_EVENT_TEMPLATES_NAME_EXISTS_BY_NAME_EVENTID_OWNERID = decode("");
	private final static String QUERY_EVENT_TEMPLATES = decode("");
	private final static String COUNT_QUERY_EVENT_TEMPLATES = decode("");
	
	private LogProxy logProxy = new LogProxy(this.getClass());
	
	/**
	 * Adds the EventTemplate to the database.
	 * @param eventTemplate EventTemplate	The EventTemplate to add.
	 */
	public void addEventTemplate(EventTemplate eventTemplate)
	{
		saveOrUpdate(eventTemplate);
	}
	
	/**
	 * Removes the eventTemplate from the database.
	 * @param eventTemplate EventTemplate	The EventTemplate to remove.
	 */
	public void deleteEventTemplate(EventTemplate eventTemplate)
	{
		if(eventTemplate!=null)
		{
			getHibernateTemplate().delete(eventTemplate);
		}
	}
	
	/**
	 * Retrieves all the EventTemplates from the database.
	 * @return All the EventTemplates from the database or an empty list if no EventTemplates.
	 */
	@SuppressWarnings("unchecked")
	public List<EventTemplate> getEventTemplates()
	{
		return getHibernateTemplate().find(strings[POSITION_FOUR]);
	}
	
	/**
	 * Retrieves the EventTemplate with the given id from the database.
	 * @return The EventTemplate with the given id, or null if there is none.
	 */
	public EventTemplate getEventTemplateById(final long id)
	{
		final EventTemplate eventTemplate = (EventTemplate)getHibernateTemplate().get(EventTemplateImpl.class, new Long(id));
		return eventTemplate;
	}
	
	
	/**
	 * Retrieves all the EventTemplates from the database based on the owners person.
	 * @return All the EventTemplates from the database based on the owners person or an empty list if no EventTemplates.
	 */
	public List<EventTemplate> getEventTemplatesByOwner(Person owner)
	{
		Query query = this.getSession().createQuery(QUERY_EVENT_TEMPLATES_BY_OWNER);
		query.setParameter(strings[POSITION_THREE], owner);
		
		return query.list();
	}
	
	/**
	 * @inheritDoc
	 */
	public void saveOrUpdate(EventTemplate eventTemplate)
	{
		if (eventTemplate == null)
		{
			throw new AlarmPointCouldNotSaveOrUpdateException( getLogProxy().logString( LogMessages.INVALID_PERM_PERSIST ) );
		}
		getHibernateTemplate().saveOrUpdate( eventTemplate );
	}
	
	/**
	 * Gets the LogProxy reference.
	 * @return	LogProxy	Our LogProxy reference.
	 */
	private LogProxy getLogProxy()
	{
		return logProxy;
	}
	

	/**
	 * Retrieve a page of info about scheduled Messages as an instance of ScheduledMessagesPage.
	 * @param viewer Person	The person viewing the page.
	 * @param pageSettings PaginationSettings	The settings that describe which page to
	 * 												 get and some other criteria for the set of
	 * 												 results.
	 * @param scheduledId long	The event id to restrict the templates to.
	 * @return ScheduledMessagesPage	This will be a representation of a particular page.
	 */
	public ScheduledMessagesPage getPageOfScheduledMessages( Person viewer, PaginationSettings pageSettings, long scheduledId )
	{
		List<String> order = new ArrayList<String>();
		int pageNum = pageSettings.getCurrentPageNumber();
        int numInPage = pageSettings.getDisplayListSize();
        
        int begin = ((pageNum-1)*numInPage);
        
        Comparator comparator = pageSettings.getComparator();
        String sortOrder = pageSettings.getSortDirectionLabel();
        
        // The QueryBuilder helps to create Query objects but also to count how
        // many entries would be in the result set for the query.
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        AlarmPointQueryBuilder queryBuilder = new AlarmPointQueryBuilder();

        queryBuilder.setEntityName(strings[POSITION_TEN]);
        queryBuilder.setUseAlias(false);
        queryBuilder.setEntityClass(EventTemplateImpl.class);
        queryBuilder.setHibernateSession(session);
		
    	// Add the search criteria that restricts the query to the results 
        // that the viewer is allowed to see.  Admins and superAdmins can see
        // every EventTemplate.  Others can only see EventTemplates that 
        // belong to the viewer.
		if (!viewer.isCompanyAdmin()
			&& !viewer.isSuperAdmin())
        {
        	SearchCriterion newCriterion = new BasicSearchCriterionImpl();
        	newCriterion.setSearchFieldName(strings[POSITION_THREE]);
        	newCriterion.setOperator(SearchType.EQUALS);
        	newCriterion.setValue(viewer);
        	queryBuilder.and(newCriterion);
        }

        queryBuilder.and( strings[POSITION_FIVE] + scheduledId );
        
        // Figure out how many rows the query would return, if not limited
        // to a page worth of rows.
        
        Query countQuery = queryBuilder.getCountQuery();
        int numItems;
        if (countQuery.getReturnTypes().length == 1)
        {
        	// The query only includes one item.
        	numItems = ((Long)countQuery.uniqueResult()).intValue();
        }
        else
        {
        	// The count query includes a count plus other (grouped) information.
        	List countResultList = countQuery.list();
			numItems = ((Long)countResultList.get(0)).intValue();
        }
        
        if (begin > numItems)
        {
        	begin = numItems;
        }
        
        // Determine what order it should display the Returned
        if (comparator == null)
        {
        	order.add(strings[POSITION_ELEVEN]);
        	order.add(strings[POSITION_NINE]);
        	order.add(strings[POSITION_SEVEN]);
        	order.add(strings[POSITION_SIX]);
        }
        else if (comparator.getClass().equals(ScheduledMessageImpl.getScheduledMessageNameComparator().getClass()))
        {
        	order.add(strings[POSITION_SIX]);
        }
        else if (comparator.getClass().equals(ScheduledMessageImpl.getScheduledMessageOwnerComparator().getClass()))
        {
        	order.add(strings[POSITION_ELEVEN]);
        	order.add(strings[POSITION_NINE]);
        	order.add(strings[POSITION_SEVEN]);
        }
        queryBuilder.orderBy(order, !strings[POSITION_EIGHT].equals(sortOrder), true);
        
        // Set the params on the Query that we are going to use as the
        // select query.
        Query query = queryBuilder.getQuery();
        
        // Parameterizes the query by what view size it should be. 
        if (numInPage > 0)
        {
        	query.setMaxResults(numInPage);
        }
        if (begin > 0)
        {
        	query.setFirstResult(begin);
        }
        
        ScheduledMessagesPage result = getScheduledMessagesPage(query, numInPage);
        
        int numPages = numInPage > 0 ? numItems/numInPage : 1;
        if (numInPage > 0 && numItems%numInPage > 0) numPages++;
        result.setNumberOfPages(numPages);
        result.setNumberOfScheduledMessages(numItems);       

        return result;    
	}
	
	
	/**
	 * Gets a page of scheduled messages as a ScheduledMessagesPage from this Query object.  
	 * @param query Query	The query to use to retrieve the actual scheduled messages.
	 * @param maxNum int	The maximum number of scheduled messages to retrieve.
	 * @return ScheduledMessagesPage 	The page of messages.  It is not filled out 
	 * 									with all of its data.  This procedure won't
	 * 									set the numberOfPages or numberOfscheduledMessages data.
	 */
	@SuppressWarnings("unchecked")
	private ScheduledMessagesPage getScheduledMessagesPage(Query query, int maxNum)
	{
		List<EventTemplate> temp = new ArrayList<EventTemplate>(maxNum);
		if (query.getReturnTypes().length == 1)
		{
			temp.addAll( query.list() );
		}
		else
		{
			List resultList = query.list();
			Iterator itr = resultList.iterator();
			while (itr.hasNext())
			{
				Object[] objList = (Object[])itr.next();
				temp.add((EventTemplate)objList[0]);
			}
		}
		
		ScheduledMessagesPage result = new ScheduledMessagesPageImpl();
		result.setEventTemplates(temp);
		return result;
	}
	
	/**
	 * Simple implementation of ScheduledMessagesPage.
	 */
	public class ScheduledMessagesPageImpl implements ScheduledMessagesPage
	{
		List<ScheduledMessage> scheduledMessages;
		
		 List<EventTemplate> eventTemplates;
		
		int numberOfPages;
		
		int totalScheduledMessages;
		
		public List<ScheduledMessage> getScheduledMessages() {
			return scheduledMessages;
		}

		public void setScheduledMessages(List<ScheduledMessage> scheduledMessages) {
			this.scheduledMessages = scheduledMessages;
		}

		public int getNumberOfPages() {
			return numberOfPages;
		}

		public void setNumberOfPages(int numberOfPages) {
			this.numberOfPages = numberOfPages;
		}

		public int getNumberOfScheduledMessages() {
			return totalScheduledMessages;
		}
		
		public void setNumberOfScheduledMessages(int totalNumber) {
			totalScheduledMessages = totalNumber;
		}
		
		public List<EventTemplate> getEventTemplates() 
		{
			return eventTemplates;
		}

		public void setEventTemplates(List<EventTemplate> eventTemplates) 
		{
			this.eventTemplates = eventTemplates;
		}
	}
	
	/**
     * Checks to see if the given template name already exists for a specific EventType within the Owners Person settings
     * @param templateName String	templateName
     * @param eventId Long Event
     * @param ownerId Long	Owner
     * @return boolean	true if Name exists.
     */
	public boolean checkIfTemplateNameExists(String templateName, Long eventId, Long ownerId)
	{
		Long count;
		boolean nameExists = true;
		
		if(StringUtility.isEmptyString(templateName))
		{
			throw new AlarmPointInvalidDataException( getLogProxy().logString( LogMessages.INVALID_ATTRIBUTE ) );
		}
		
		if(eventId == null)
		{
			eventId = 0L;
		}
		else if(ownerId == null)
		{
			throw new AlarmPointInvalidDataException( getLogProxy().logString( LogMessages.INVALID_ATTRIBUTE ) );
		}
		
		Query query = this.getSession().createQuery(COUNT_QUERY_EVENT_TEMPLATES_NAME_EXISTS_BY_NAME_EVENTID_OWNERID);
		query.setParameter(strings[POSITION_TWO], templateName);
		query.setParameter(strings[POSITION_ZERO], eventId);
		query.setParameter(strings[POSITION_ONE], ownerId);
		
		count = (Long)query.uniqueResult();
		if(count != null && count > 0)
		{
			nameExists = true;
		}
		else
		{
			nameExists = false;
		}
		
		return nameExists;
	}

	/**
	 * Decodes a string that is stored in encoded form.
	 * @param encoded String	The encoded string.
	 * @return String	The decoded, interned string.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 29;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Static values array. Holds the parameter names, query fragments and
	 * property names used by this DAO.
	 */
	private static final String[] strings = new String[]
        	{
		    	decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("")
			};
	
	/**
	 * Position Keys.
	 */
	private static final int POSITION_ZERO = 0;
	private static final int POSITION_ONE = 1;
	private static final int POSITION_TWO = 2;
	private static final int POSITION_THREE = 3;
	private static final int POSITION_FOUR = 4;
	private static final int POSITION_FIVE = 5;
	private static final int POSITION_SIX = 6;
	private static final int POSITION_SEVEN = 7;
	private static final int POSITION_EIGHT = 8;
	private static final int POSITION_NINE = 9;
	private static final int POSITION_TEN = 10;
	private static final int POSITION_ELEVEN = 11;
	
}
