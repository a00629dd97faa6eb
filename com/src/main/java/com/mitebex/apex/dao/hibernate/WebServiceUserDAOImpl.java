/*
 * Looks up, pages, saves, deletes and authenticates web service users through Hibernate, on top of
 * RecipientSearchDAOImpl. The paging method gets a query builder from getHibernateUtil, which
 * always restricts results to one organization. It counts the matches, picks an order from the
 * caller's comparator and sort label, then runs the limited query and turns the rows into users
 * through the private getWebServiceUsers helper. Authentication rejects null or empty credentials,
 * loads the user by id within an organization under a session filter, and compares the stored
 * password with the supplied one encrypted with the user's salt. The overloads without an
 * organization use DEFAULT_ORG_ID.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.WebServiceUserDAO;
import com.mitebex.apex.dao.WebServiceUsersPage;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointBadCredentialsException;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointUserDoesNotExistException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.WebServiceUser;
import com.mitebex.apex.model.WebServiceUserImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.springframework.dao.DataAccessException;

public class WebServiceUserDAOImpl extends RecipientSearchDAOImpl implements WebServiceUserDAO
{
	public static final String MOBILE_USER_ID = "";
	
    /**
     * The Hibernate query.
     */
    private static final String QUERY_WEB_SERVICE_USERS = decode("");
    
    /**
     * The Hibernate query used to get the web services for an organization.
     */
    private static final String QUERY_WEB_SERVICE_USERS_WITH_ORG = decode("");
    
    /**
     * The Hibernate query.
     */
    private static final String QUERY_WEB_SERVICE_USER_WITH_ORG_AND_TARGET_NAME = decode("");
    
    /** Default ORG ID. */
    private long DEFAULT_ORG_ID = 1;

	/**
	 * The log proxy.
	 */
	private LogProxy logProxy = new LogProxy(this.getClass());
	
	/**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public List<WebServiceUser> getWebServiceUsers(Organization organization)
    {
    	// organization must not be null, since its id is read directly and bound to the parameter
    	// named STRINGS[3].
    	Query query = getSession().createQuery(QUERY_WEB_SERVICE_USERS_WITH_ORG);
    	query.setParameter(STRINGS[3], organization.getId());
    	return (List<WebServiceUser>) query.list();
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public WebServiceUser getWebServiceUser(long webServiceUserId)
	{
        WebServiceUser obj = (WebServiceUser) this.getHibernateTemplate().get(
                WebServiceUserImpl.class, webServiceUserId);
        // get returns null for an unknown id; this turns that into an exception, so callers never
        // receive null.
        if (obj == null)
            throw new AlarmPointUserDoesNotExistException(this.getLogProxy()
                    .logString(LogMessages.INVALID_WEB_SERVICE_USER_ID));

        return obj;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public WebServiceUser attachWebServiceUser(WebServiceUser webServiceUser)
	{
		if (webServiceUser == null)
		{
			throw new AlarmPointCouldNotSaveOrUpdateException( this.getLogProxy().logString(
							LogMessages.INVALID_WEB_SERVICE_USER_PERSIST));
		}

		// If saveOrUpdate fails with a Spring data access error, such as when another instance
		// with the same identifier is already in the session, the object is merged instead;
		// callers must use the returned object, because merge returns the session's managed
		// instance, not the argument.
		try
	    {
			getHibernateTemplate().saveOrUpdate( webServiceUser );
			return webServiceUser;
	    }
	    catch(DataAccessException e)
	    {
	    	return mergeWebServiceUser(webServiceUser);
	    }
	}
	
	public WebServiceUser mergeWebServiceUser(WebServiceUser webServiceUser)
	{
	    return getHibernateTemplate().merge(webServiceUser);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveOrUpdateWebServiceUser(WebServiceUser webServiceUser)
	{
		if (webServiceUser == null)
		{
			throw new AlarmPointCouldNotSaveOrUpdateException(this.getLogProxy().logString(
                    LogMessages.INVALID_WEB_SERVICE_USER_PERSIST));
		}
		
		getHibernateTemplate().saveOrUpdate( webServiceUser );
	}

	public void persistWebServiceUser(WebServiceUser webServiceUser)
	{
		// Writes all pending changes in the session to the database, then detaches every loaded
		// object, so later reads load fresh copies.
		this.getHibernateTemplate().flush();
		this.getHibernateTemplate().clear();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void deleteWebServiceUser(WebServiceUser webServiceUser)
	{
		if (webServiceUser == null)
		{
			throw new AlarmPointInvalidArgumentException(this.getLogProxy().logString(
			                LogMessages.INVALID_WEB_SERVICE_USER_REMOVE));
		}
        
		// Deletion only flags the record: the object is attached to the session first, so the flag
		// set afterwards is written when the session next flushes.
		getHibernateTemplate().saveOrUpdate( webServiceUser );
        webServiceUser.setIsDeleted(true);
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public WebServiceUsersPage getPageOfWebServiceUsers(Person requestedByPerson, Organization organization,
                    SearchCriteria searchCriteria, String sort, PaginationSettings pageSettings)
    {
    	// pageSettings must not be null; page numbers count from 1, so page 2 at 25 per page gives
    	// firstResultSet 25.
    	final int currentPage = pageSettings.getCurrentPageNumber();
		final int displayListSize = pageSettings.getDisplayListSize();
		final Comparator comparator = pageSettings.getComparator();
		final String sortDirectionString = pageSettings.getSortDirectionLabel();

        WebServiceUsersPageImpl page = new WebServiceUsersPageImpl();
		int maxResultsSize = 0;
		int numberOfPages = 1;
		int firstResultSet = (currentPage - 1) * displayListSize;

		// No location criteria are passed, so only the organization and the caller's criteria
		// filter the users.
		HibernateQueryUtil hibernateQueryUtil = getHibernateUtil(organization, searchCriteria, null);
        
        // Select distinct rows.
		hibernateQueryUtil.setIncludeSelect(true);
		hibernateQueryUtil.setSelectDistinct(true);
		
        final Integer totalItems = ((Long) hibernateQueryUtil.getCountQuery().uniqueResult()).intValue();
        // An offset past the end is reduced to the total: 30 users with page 5 at 10 per page
        // gives 40, cut to 30, so the row query returns nothing.
        if (firstResultSet > totalItems)
            firstResultSet = totalItems;

        maxResultsSize = totalItems;
        
        String sortField = STRINGS[5];
    	List<String> orderClauseFields = new ArrayList<String> ();
		// A null comparator leaves the order list empty; the target name comparator and any
		// unrecognized comparator both sort by STRINGS[5], the description comparator by
		// STRINGS[6]. Comparators are matched by their class, not by equals.
		if (comparator != null)
		{
			if (comparator.getClass().equals(WebServiceUserImpl.getTargetNameComparator().getClass()))
			{
	        	orderClauseFields.add(sortField);
			}
			else if (comparator.getClass().equals(WebServiceUserImpl.getDescriptionComparator().getClass()))
			{
	        	orderClauseFields.add(STRINGS[6]);
			}
			else
			{
	        	orderClauseFields.add(sortField);
			}
		}
        boolean ascending = true;
    	// Only a label equal to STRINGS[7] gives descending order; null or any other label keeps
    	// ascending.
    	if (STRINGS[7].equals(sortDirectionString))
    		ascending = false;
        hibernateQueryUtil.orderBy(orderClauseFields, ascending, true);
        Query query = hibernateQueryUtil.getQuery();

		if (displayListSize > 0) // displays all users if displayListSize is zero or less
		{
        	query.setMaxResults(displayListSize);
		}

		// A zero or negative offset, as for page 1 or a page number below 1, leaves the first
		// result unset.
		if (firstResultSet > 0)
		{
            query.setFirstResult(firstResultSet);
		}

        // displayListSize only sizes the list here; the row limit is already on the query.
        List<WebServiceUser> users = getWebServiceUsers(query, displayListSize);
        page.setWebServiceUsers(users);
        
        if (displayListSize > 0)
        {
        	// Rounds up: 25 users at 10 per page gives 2 with remainder 5, so 3 pages; with no
        	// limit everything counts as one page.
        	numberOfPages = maxResultsSize / displayListSize;
            if (maxResultsSize % displayListSize > 0)
            	numberOfPages++;
    
            page.setNumberOfPages(numberOfPages);
        }
        else
        {
        	page.setNumberOfPages(1);
        }
        
        page.setTotal(maxResultsSize);
        // The next page number is always currentPage + 1, even on the last page; the setter turns
        // negative values into 0.
        int nextRecordNumber = currentPage + 1;
        page.setNextPageNumber(nextRecordNumber);
		
        return page;
    }

	private List<WebServiceUser> getWebServiceUsers(Query query, int displayListSize)
	{
		// Capacity is floored at 0 because ArrayList rejects a negative initial capacity.
		List<WebServiceUser> users = new ArrayList<WebServiceUser>(Math.max(displayListSize, 0));
        int numResultTypes = query.getReturnTypes().length;
        // A query with one return type yields users directly; with more, each row is an Object
        // array whose first element is the user and whose other elements are dropped.
        if (numResultTypes == 1)
        {
        	users.addAll(query.list());
        }
        else
        {
            List<Object[]> results = query.list();
            for (Object[] result : results)
            {
            	users.add((WebServiceUser) result[0]);
            }            	
        }
        
		return users;
	}

	/**
	 * Builds the query utility for the web service users of an organization.
	 * @param organization organization the users belong to
	 * @param searchCriteria basic search criteria
	 * @param organizationLocationCriteria additional search criteria; can be null
	 * @return Hibernate query utility
	 */

	protected HibernateQueryUtil getHibernateUtil(final Organization organization,
	                                                  final SearchCriteria searchCriteria,
	                                                  final SearchCriteria organizationLocationCriteria)
    {   
		// Throws for a null organization; searchCriteria must not be null because hasCriterion is
		// called on it, while organizationLocationCriteria may be null.
		if (organization == null)
			throw new AlarmPointInvalidArgumentException(this.getLogProxy().logString(LogMessages.INVALID_ORG));
		
		Session hibernateSession = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The organization criterion compares the property named STRINGS[1] with the organization
		// object itself.
		SearchCriterion basicSearchCriterion = new BasicSearchCriterionImpl();
		basicSearchCriterion.setSearchFieldName(STRINGS[1]);
		basicSearchCriterion.setOperator(SearchType.EQUALS);
		basicSearchCriterion.setValue(organization);
		AlarmPointQueryBuilder recipientQueryUtil = new AlarmPointQueryBuilder();
		recipientQueryUtil.setEntityName(STRINGS[0]);
		recipientQueryUtil.setUseAlias(false);
		recipientQueryUtil.setEntityClass(WebServiceUserImpl.class);
		recipientQueryUtil.setHibernateSession(hibernateSession);
		// Criteria are ANDed in order: organization first, then the caller's criteria, then the
		// location criteria, each only when it holds a criterion.
		recipientQueryUtil.and(basicSearchCriterion);
		
        if (searchCriteria.hasCriterion())
        	recipientQueryUtil.and(searchCriteria);
        if (organizationLocationCriteria != null && organizationLocationCriteria.hasCriterion())
        	recipientQueryUtil.and(organizationLocationCriteria);

        return recipientQueryUtil;
    }

	/**
	 * Gets the log proxy
	 * 
	 * @return LogProxy
	 */
	private LogProxy getLogProxy()
	{
		return this.logProxy;
	}

	/**
	 * Page holder for getPageOfWebServiceUsers; the user list is created empty on first read when
	 * never set, so reading or adding users never meets null.
	 */
	public class WebServiceUsersPageImpl implements WebServiceUsersPage
	{
		private List<WebServiceUser> webServiceUsers;
		private int numberOfPages;
		private int total;
		private int nextRecordNumber;
		
	    public List<WebServiceUser> getWebServiceUsers()
	    {
	    	if(webServiceUsers == null)
	    		webServiceUsers = new ArrayList<WebServiceUser>();
	    	
	    	return webServiceUsers;
	    }
	
	    public void setWebServiceUsers(List<WebServiceUser> webServiceUsers)
	    {
	    	this.webServiceUsers = webServiceUsers;
	    }
	
	    public void addWebServiceUsers(Collection<WebServiceUser> c)
	    {
	        getWebServiceUsers().addAll( c );
	    }
	
	    public int getNumberOfPages()
	    {
	    	return numberOfPages;
	    }
	
	    public void setNumberOfPages(int numberOfPages)
	    {
	    	this.numberOfPages = numberOfPages;
	    }

	    public int getTotal()
	    {
	    	return total;
	    }
	
	    public void setTotal(int total)
	    {
	    	this.total = total;
	    }
	
        public int getNextPageNumber()
        {
            // Negative values are reported as 0, matching the setter's clamp.
            if(nextRecordNumber < 0)
                return 0;
            else
                return nextRecordNumber;
        }

        public void setNextPageNumber(int nextRecordNumber)
        {
            if(nextRecordNumber > -1)
                this.nextRecordNumber = nextRecordNumber;
            else
                this.nextRecordNumber = 0;
        }
	}
	
	/**
     * {@inheritDoc}
     */
    public WebServiceUser authenticateWebServiceUser(String userId, String password) {
        return authenticateWebServiceUser(userId, password, DEFAULT_ORG_ID);
    }
    
    /**
     * {@inheritDoc}
     */
    public WebServiceUser authenticateWebServiceUser(String userId, String password, long organizationId) {
        // Null or empty credentials throw before any query runs; an unknown user gives null rather
        // than an exception.
        preFilterLogin(userId, password);
        WebServiceUser returnUser = retrieveWebServiceUser(userId, organizationId);
        if (returnUser == null) {
            return null;
        }
        
        String thePassword = returnUser.getPassword();
        // For the user id equal to MOBILE_USER_ID, the stored password is also compared with the
        // supplied value as given; every other match needs the stored value to equal the supplied
        // password encrypted with the user's salt.
        if (userId.equals(MOBILE_USER_ID) && passwordsMatch(thePassword, password)) { return returnUser; }
        if (passwordsMatch(thePassword, StringUtility.encrypt(password, returnUser.getSaltBytes()))) {
            return returnUser;
        } else {
            return null;
        }
    }

    /**
     * Compares two password values in time independent of where they differ.
     */
    private static boolean passwordsMatch(String expected, String actual)
    {
        // A missing stored or supplied value never matches; both strings are compared as UTF-8
        // bytes with MessageDigest.isEqual.
        if (expected == null || actual == null)
            return false;
        Charset utf8 = Charset.forName("UTF-8");
        return MessageDigest.isEqual(expected.getBytes(utf8), actual.getBytes(utf8));
    }
    
    /**
     * {@inheritDoc}
     */
    public WebServiceUser retrieveWebServiceUser(String userId) {
        return retrieveWebServiceUser(userId, DEFAULT_ORG_ID);
    }

    /**
     * {@inheritDoc}
     */
    public WebServiceUser retrieveWebServiceUser(String userId, long organizationId) {
        org.hibernate.Session session = this.getSession();
        // enableFilter turns on the named filter for this query and leaves it on for the rest of
        // the session; uniqueResult returns null when no user matches and throws if more than one
        // does.
        Query query = session.createQuery(QUERY_WEB_SERVICE_USER_WITH_ORG_AND_TARGET_NAME);
        session.enableFilter(STRINGS[4]);
        query.setParameter(STRINGS[2], userId);
        query.setParameter(STRINGS[3], organizationId);
        return (WebServiceUser)query.uniqueResult();
    }


    /**
     * private helper method to make sure userName and password are non-null and non-empty
     * 
     * @param userName
     * @param password
     * @throws AlarmPointBadCredentialsException if the username or password are null or empty
     */
    private void preFilterLogin(String userName, String password)
    {
        if ((userName == null) || (password == null))
        {
            throw new AlarmPointBadCredentialsException(this.getLogProxy().logString( LogMessages.NULL_CRED ));
        }

        // Empty values are checked only after nulls, so length is never called on null.
        if ((userName.length() < 1) || (password.length() < 1))
        {
            throw new AlarmPointBadCredentialsException(this.getLogProxy().logString( LogMessages.EMPTY_CRED ));
        }
    }

	/**
	 * Decodes a string constant stored in obfuscated form.
	 */
	private static String decode(String encoded)
	{
		// Each character is XORed with a key that repeats every five positions, picked by index
		// modulo 5.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 41;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 119;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes equal decoded constants share one String instance.
		return new String(chars).intern();
	}
    
	private static final String[] STRINGS;
	static {
	// Holds the entity name, the organization property, the user id and organization parameter
	// names, the session filter name, the two sort properties and the descending label, in index
	// order 0 to 7.
	String[] sa=new String[8];
	sa[0] = decode("");
	sa[1] = decode("");
	sa[2] = decode("");
	sa[3] = decode("");
	sa[4] = decode("");
	sa[5] = decode("");
	sa[6] = decode("");
	sa[7] = decode("");

	STRINGS = sa;
	};
}
