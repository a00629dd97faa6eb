/*
 * Reads and writes dynamic teams through Spring's Hibernate template and builds the searches the
 * UI pages through. Writes reattach or merge teams. Deletion first strips the team from
 * subscriptions, team templates, scenarios and message panels via four DAOs supplied by setters,
 * then only flags the team as deleted. The term search and paging methods build HQL from the
 * shared STRINGS table. They bind extra parameters and add visibility restrictions only for a
 * person who is neither company admin, super admin nor support user. Paging enables a session
 * filter for team types, and a finally block disables that filter again.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.DynamicTeamDAO;
import com.mitebex.apex.dao.DynamicTeamPage;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.ScenarioDAO;
import com.mitebex.apex.dao.SubscriptionDAO;
import com.mitebex.apex.dao.TeamTemplateDAO;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.DynamicTeam;
import com.mitebex.apex.model.DynamicTeamImpl;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.model.view.RecipientDescription;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.services.panel.MessagePanelRecipientDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.springframework.orm.hibernate3.HibernateSystemException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Every query method works on the session bound to the current context, so callers need an open
 * Hibernate session.
 */
public class DynamicTeamDAOImpl extends HibernateDaoSupport implements DynamicTeamDAO
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
/////////////////////////////////////////// DynamicTeamDAOImpl //////////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////////////////////////////////////////
{
	/**
	 * Turns LogMessages keys into the text of the exceptions thrown for null arguments.
	 */
	private LogProxy logProxy = new LogProxy(this.getClass());

	/**
	 * Run by find with the organization as its only positional parameter.
	 */
	private static final String QUERY_DYNAMIC_TEAM_BY_ORG = decode("");

	/**
	 * Takes a named list parameter, STRINGS[0], bound to the parsed team ids.
	 */
	private static final String QUERY_DYNAMIC_TEAMS_BY_IDS = decode("");

	/**
	 * Methods refer to entries by index, both for HQL fragments and for parameter and filter
	 * names, so inserting or reordering entries breaks the queries that use them.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode("")
	};

	/**
	 * deleteDynamicTeam calls all four of these collaborators, so each must be set before a team
	 * is deleted.
	 */
	private SubscriptionDAO subscriptionDAO;
	private TeamTemplateDAO teamTemplateDAO;
	private ScenarioDAO scenarioDAO;
	private MessagePanelRecipientDAO messagePanelRecipientDAO;

	// the string constants are stored XOR-encoded
	private static String decode(String encoded)
	//--------------------------------------------------------------------------
	{
		// Each character is XORed with a key picked by its position, so applying the same routine
		// twice returns the input; intern makes equal constants share one String instance.
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			chars[i] = (char)(chars[i] ^ decodeKey(i));
		}
		return new String(chars).intern();
	}

	private static int decodeKey(int position)
	//--------------------------------------------------------------------------
	{
		// The keys repeat every five characters; position 7 gives 7 % 5 = 2 and uses the case 2
		// key.
		switch(position % 5)
		{
			case 0:
				return 38;
			case 1:
				return 34;
			case 2:
				return 34;
			case 3:
				return 70;
			default:
				return 3;
		}
	}

	/**
	 * Reattaching fails with HibernateSystemException when Hibernate refuses saveOrUpdate on this
	 * instance; merge then copies its state onto a managed instance, which is returned instead, so
	 * callers must keep using the returned object.
	 */
	@Override
	public DynamicTeam attachDynamicTeam(DynamicTeam dynTeam)
	//------------------------------------------------------------------------------------------------------------
	{
		try
		{
			getHibernateTemplate().saveOrUpdate(dynTeam);
			return dynTeam;
		}
		catch(HibernateSystemException hse)
		{
			return getHibernateTemplate().merge(dynTeam);
		}
	}

	/**
	 * Flushes every pending change in the session, not just this team, and then clears it, so all
	 * entities loaded earlier are detached afterwards.
	 */
	@Override
	public void persistDynamicTeam(DynamicTeam dynTeam)
	//------------------------------------------------------------------------------------------------------------
	{
		getHibernateTemplate().flush();
		getHibernateTemplate().clear();
	}

	//DAO Function
	@Override
	public DynamicTeam getDynamicTeam(long dynamicTeamId)
	//----------------------------------------------------------------------------------------------
	{
		// Returns null when no team has this id.
		return (DynamicTeam)getHibernateTemplate().get(DynamicTeamImpl.class,
														new Long(dynamicTeamId));
	}

	/**
	 * "Merge" the persistent state of the dynamic team into the current persistence context.
	 */
	@Override
	public DynamicTeam mergeDynamicTeam(DynamicTeam dynTeam)
	//--------------------------------------------------------------------------------
	{
		// The object passed in stays detached; only the returned instance is tracked by the
		// session.
		return getHibernateTemplate().merge(dynTeam);
	}

	//DAO Function
	@Override
	public void deleteDynamicTeam(DynamicTeam dynTeam)
	//--------------------------------------------------------------------------------
	{
		// Rejected before any DAO is touched, so a null team leaves subscriptions and scenarios
		// unchanged.
		if(dynTeam == null)
		{
			throw(new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_REMOVE_DTEAM)));
		}
		// The team is attached first so that the deleted flag set at the end is written when the
		// session flushes.
		getHibernateTemplate().saveOrUpdate(dynTeam);
		getSubscriptionDAO().removeRecipientFromSubscriptions(dynTeam);
		getTeamTemplateDAO().removeRecipientFromTeamTemplates(dynTeam);
		getScenarioDAO().removeRecipientFromScenario(dynTeam);
		
		//Delete from all the messages panels if the team is being deleted
		getMessagePanelRecipientDAO().deleteMessagePanelRecipient(dynTeam.getId());
		
		//The team is only flagged as deleted, not removed
		dynTeam.setIsDeleted(true); 
	}

	//DAO Function
	@Override
	public void saveOrUpdateDynamicTeam(DynamicTeam dynTeam)
	//--------------------------------------------------------------------------------
	{
		// A null team throws before Hibernate is called.
		if(dynTeam == null)
		{
			throw(new AlarmPointInvalidArgumentException(STRINGS[18]));
		}
		getHibernateTemplate().saveOrUpdate(dynTeam);
	}


	//DAO Function
	@Override
	public Collection<DynamicTeam> getDynamicTeams(Organization org)
	//--------------------------------------------------------------------------------
	{
		// The list from find is returned as is, in the query's order.
		return getHibernateTemplate().find(QUERY_DYNAMIC_TEAM_BY_ORG, org);
	}

	//DAO Function
	@Override
	public Collection<DynamicTeam> getDynamicTeamMemberships(Person person)
	//--------------------------------------------------------------------------------
	{
		// Loads every team of the person's organization and tests membership in memory with
		// hasMember, so the cost grows with the organization's team count.
		Collection<DynamicTeam> ret = new ArrayList<DynamicTeam>();

		Collection<DynamicTeam> dTeamList = this.getDynamicTeams(person.getOrganization());

		for(DynamicTeam dTeam : dTeamList)
		{
			if(dTeam.hasMember(person))
			{
				ret.add(dTeam);
			}
		}

		return ret;
	}

	@Override
	public List<DynamicTeam> filterDynamicTeam(Organization organization, SearchCriteria sc)
	//--------------------------------------------------------------------------------
	{
		HibernateQueryUtil util = null;
		SearchCriterion sCriterion = null;

		// A null organization throws AlarmPointCouldNotSaveOrUpdateException before any query is
		// built.
		if(organization == null)
		{
			throw(new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_ORG)));		
		}

		Session s = getHibernateTemplate().getSessionFactory().getCurrentSession();
		util = new HibernateQueryUtil();
		util.setEntityClass(DynamicTeamImpl.class);
		util.setHibernateSession(s);

		// The organization match is always ANDed first. sc must not be null, because hasCriterion
		// is called on it without a check.
		sCriterion = new BasicSearchCriterionImpl();
		sCriterion.setSearchFieldName(STRINGS[9]);
		sCriterion.setOperator(SearchType.EQUALS);
		sCriterion.setValue(organization);
		util.and(sCriterion);

		if(sc.hasCriterion())
		{
			util.and(sc);
		}

		return util.list();
	}
	
	
	@Override
	public int countWithMatchingTerm(Person person, String searchTerm)
	 //---------------------------------------------------------------
	{
		// After wildcard escaping, the term is split on single spaces, and each piece becomes a
		// numbered parameter. "ops team" binds STRINGS[23]+"0" and STRINGS[23]+"1". A doubled
		// space yields an empty piece that is bound as well.
		searchTerm = HibernateQueryUtil.escapeDBWildcardCharacters(searchTerm);		
		String[] searchTerms = searchTerm.split(" ");					
		String queryString = STRINGS[25];
				
		// The person id parameter is bound under the same condition under which createHqlQuery
		// adds its clause; if those two conditions drift apart, binding fails.
		queryString += createHqlQuery(searchTerms, person);									    					
		final Query query = getSession().createQuery(queryString);	
	        query.setParameter(STRINGS[20], person.getOrganization());
	        if(!person.isCompanyAdmin() && !person.isSuperAdmin() &&
	           !person.isSupportUser())
	            query.setParameter(STRINGS[21], Long.valueOf(person.getId()));
	        for(int i = 0; i < searchTerms.length; i++)
	        	query.setParameter(STRINGS[23] + i, searchTerms[i]);
	        
	        int total = 0;	        
	        // Each row is read as a Number and added to the total, so several rows give their sum
	        // and no rows give 0.
	        Iterator itr = query.iterate();
	        while(itr.hasNext())
	        {
	        		total += ((Number)itr.next()).intValue();
	        }	            
        
	       return total;
	}

	@Override
	public List<RecipientDescription> findWithMatchingTerm(Person person, String searchTerm, int resultsPerPage)
	//-----------------------------------------------------------------------------------------
	{
		searchTerm = HibernateQueryUtil.escapeDBWildcardCharacters(searchTerm);
		String[] searchTerms = searchTerm.split(" ");
		String queryString = STRINGS[24];
		
		// Same WHERE part as the count, plus the STRINGS[22] suffix; setMaxResults caps the list
		// at resultsPerPage rows.
		queryString += createHqlQuery(searchTerms, person);
		queryString += STRINGS[22];   
		final Query query = getSession().createQuery(queryString);
		query.setMaxResults(resultsPerPage);
        query.setParameter(STRINGS[20], person.getOrganization());     
        if(!person.isCompanyAdmin() && !person.isSuperAdmin() &&
           !person.isSupportUser())
            query.setParameter(STRINGS[21], Long.valueOf(person.getId()));
        for(int i = 0; i < searchTerms.length; i++)
            query.setParameter(STRINGS[23] + i, searchTerms[i]);
 
        List<RecipientDescription> recipientDescriptions = new ArrayList<RecipientDescription>();
        List<Object[]> list = query.list();
        for(Object[] b : list)
        {
            // Each row holds the id, the name and an optional third value. When that value is not
            // null, the display name becomes the name, then STRINGS[19], then the value, while
            // searchableName keeps the bare name.
            Long id = (Long)b[0];
            String name = b[1].toString();
            String searchableName = b[1].toString();
            Object paging = b[2];
            if(paging != null)
                name += STRINGS[19] + paging;
            
            RecipientDescription description = new RecipientDescription(id, searchableName, name);
            description.setSearchableName(searchableName);
            recipientDescriptions.add(description);
        }

        return recipientDescriptions;
	}	


	/**
	 * STRINGS[7] is appended only for a person with none of the three admin flags. Then each term
	 * index i adds two clauses naming parameter i, so the number of clauses matches the parameters
	 * bound by both callers.
	 */
	private String createHqlQuery(String[] searchTerms, Person person)
	//-----------------------------------------------------------------------------------------
	{
		String queryString = STRINGS[6];

		if(!person.isCompanyAdmin() && !person.isSuperAdmin() &&
		    !person.isSupportUser())
		    queryString += STRINGS[7];            
        
		for(int i = 0; i < searchTerms.length; i++)
		    queryString += STRINGS[4] + i + STRINGS[3] + "" + STRINGS[2] +
		    		STRINGS[5] + i + STRINGS[3] + "" + STRINGS[1];

		return queryString;
	}

	@Override
	public DynamicTeamPage getPageofDynamicTeams(Person person, Organization org,
                                                SearchCriteria searchCriteria, Collection<String> teamTypes,
                                                int pageNumber, int sizePerPage, Comparator<DynamicTeam> comparator, 
                                                String sortingDir, boolean isCountRequired) 
     //--------------------------------------------------------------------------------                                     
	{
		DynamicTeamPageImpl dynamicTeamPage = new DynamicTeamPageImpl();
		
		// The filter is disabled in finally even when it was never enabled, so the team type
		// restriction cannot leak into later queries on the same session.
		try // we need to disable the filter always...
		{			
			// The person's administrative groups are copied into a set, which is later bound as a
			// list parameter.
			Collection<Object> adminGroups = new HashSet<Object>(128);
			adminGroups.addAll(person.getAdministrativeGroups());
			//Get the total number and must be before querying the dynamic teams.
			int firstResult = (pageNumber - 1) * sizePerPage;
			Session s = getHibernateTemplate().getSessionFactory().getCurrentSession();
			
			
			HibernateQueryUtil util = new HibernateQueryUtil();
			util.setEntityName(STRINGS[10]);
			util.setUseAlias(false);
			util.setEntityClass(DynamicTeamImpl.class);
			util.setHibernateSession(s);
			util.setIncludeSelect(true);

			// organization
			SearchCriterion sCriterion = new BasicSearchCriterionImpl();
			sCriterion.setSearchFieldName(STRINGS[9]);
			sCriterion.setOperator(SearchType.EQUALS);
			sCriterion.setValue(org);
			util.and(sCriterion);
			
			// search
			if(searchCriteria != null && searchCriteria.hasCriterion())
			{
				util.and(searchCriteria);
			}

            // team types
            if(teamTypes != null && !teamTypes.isEmpty())
            {
                // Team types must be numeric strings, since Long.valueOf throws
                // NumberFormatException otherwise. The filter is enabled before both the count and
                // the page query are built, so both honor it.
                final Collection<Long> ids = getLongIds(teamTypes);
                getSession().enableFilter(STRINGS[16]).setParameterList(STRINGS[12], ids);
            }

			//for people who are not admins and supervise no dynamic team
            if (!person.isCompanyAdmin() && !person.isSuperAdmin() &&
                !person.isSupportUser() && person.getDynamicTeamsSupervised().isEmpty())
					util.and(STRINGS[8]);
            else if (!person.isCompanyAdmin() && !person.isSuperAdmin() &&!person.isSupportUser())
			//for people who are not admins and supervise dynamic teams
					util.and(STRINGS[15]);
			
			// The count is built before ordering is added. Its parameters are bound under the same
			// conditions as the restrictions above: the admin groups for every non-admin, and the
			// person only when they supervise teams.
			Query cq = util.getCountQuery();

			if (!person.isCompanyAdmin()) 
			{
			    if(!person.isSuperAdmin() && !person.isSupportUser())
			    {
                  cq.setParameterList(STRINGS[14], adminGroups);
                  if (!person.getDynamicTeamsSupervised().isEmpty())
                  	cq.setParameter(STRINGS[17], person);
			    }
			}

			Integer resultCount = ((Long)cq.uniqueResult()).intValue();
			// A count-only request returns a page holding just the total, with an empty team list;
			// the finally block still runs.
			if (isCountRequired) {
                          //We don't need anything else. Just set the count and return
                          dynamicTeamPage.setTotal(resultCount);
                          return dynamicTeamPage;
                    }
			// A page beyond the data is clamped. With 25 results and page 4 of size 10,
			// firstResult drops from 30 to 25 and the list comes back empty.
			if(firstResult > resultCount)
			{
                firstResult = resultCount;
		    }

			// ordering
			List<String> orderByProperties = new ArrayList<String>();
            orderByProperties.add(STRINGS[11]);
            boolean isAscending = true;
            // Ordering is descending only when sortingDir equals STRINGS[13]; a null or empty
            // direction stays ascending.
            if(!StringUtility.isEmptyString(sortingDir) && sortingDir.equals(STRINGS[13]))
            {
                isAscending = false;
            }
            util.orderBy(orderByProperties, isAscending, true);
            

			Query query = util.getQuery();

			if(!person.isCompanyAdmin() && !person.isSuperAdmin() &&
                !person.isSupportUser())
			{
			    query.setParameterList(STRINGS[14], adminGroups);
	            if(!person.getDynamicTeamsSupervised().isEmpty())
	        	    query.setParameter(STRINGS[17], person);
	        }
            
            // A sizePerPage of 0 or less leaves the row count unlimited, and firstResult 0 needs
            // no offset.
            if(sizePerPage > 0)
            {
                query.setMaxResults(sizePerPage);
            }
            if(firstResult > 0)
            {
                query.setFirstResult(firstResult);
            }
            
			// With the select clause included, each row is an array whose first element is the
			// team.
			List<Object[]> l = query.list();
			List<DynamicTeam> teamList = new ArrayList<DynamicTeam>(l.size());
			for(Object[] oa : l)
			{
				teamList.add((DynamicTeam)oa[0]);
			}

			dynamicTeamPage.setDynamicTeams(teamList);
			// Pages are rounded up: 25 results at 10 per page give 25/10 = 2, and remainder 5 adds
			// a third page. A sizePerPage of 0 throws ArithmeticException here.
			int numberOfPages = resultCount/sizePerPage;
			if((resultCount % sizePerPage)>0)
			{
				++numberOfPages;
			}
			dynamicTeamPage.setNumberOfPages(numberOfPages);
			dynamicTeamPage.setTotal(resultCount);

			// The next page number is always pageNumber + 1, even on the last page; the setter
			// turns a negative value into 0.
			dynamicTeamPage.setNextPageNumber(pageNumber + 1);
		}
		finally
		{ // always disable the filter
            getSession().disableFilter(STRINGS[16]);
		}

		return dynamicTeamPage;
	}

	@Override
	public Collection<DynamicTeam> getDynamicTeams(Collection<String> dynamicTeamIds)
	//----------------------------------------------------------------------------------
	{
		// Ids are parsed before any query runs; a non-numeric id throws NumberFormatException, and
		// an empty collection returns an empty result without querying.
		Collection<DynamicTeam> ret = new ArrayList<DynamicTeam>();

		Collection<Long> ids = new ArrayList<Long>();

		for(String id : dynamicTeamIds)
		{
			ids.add(Long.parseLong(id));
		}

		if(ids.size() > 0)
		{
			List qResults =
				getSession().createQuery(QUERY_DYNAMIC_TEAMS_BY_IDS).
				setParameterList(STRINGS[0], ids).
				list();

			if(qResults != null)
			{
				ret.addAll(qResults);
			}
		}

		return ret;
	}

	/**
	 * deleteDynamicTeam reaches these collaborators through these getters.
	 */
	public SubscriptionDAO getSubscriptionDAO() {
		return subscriptionDAO;
	}

	public void setSubscriptionDAO(SubscriptionDAO subscriptionDAO) {
		this.subscriptionDAO = subscriptionDAO;
	}

	public TeamTemplateDAO getTeamTemplateDAO() {
		return teamTemplateDAO;
	}

	public void setTeamTemplateDAO(TeamTemplateDAO teamTemplateDAO) {
		this.teamTemplateDAO = teamTemplateDAO;
	}
	public ScenarioDAO getScenarioDAO() {
		return scenarioDAO;
	}

	public void setScenarioDAO(ScenarioDAO scenarioDAO) {
		this.scenarioDAO = scenarioDAO;
	}	


	/**
	 * Non-static inner class that carries one page of teams plus the counts that
	 * getPageofDynamicTeams fills in.
	 */
	public class DynamicTeamPageImpl implements DynamicTeamPage
	//----------------------------------------------------------------------------------
	{
		private List<DynamicTeam> dynamicTeams;

		private int numberOfPages;
		private int total;
		private int nextRecordNumber;

		@Override
		public List<DynamicTeam> getDynamicTeams()
		{
			// Lazily creates an empty list, so a count-only page never hands out null.
			if (dynamicTeams == null)
			{
				dynamicTeams = new ArrayList<DynamicTeam>(); 
			}
			return dynamicTeams;
		}
	
		@Override
		public void setDynamicTeams(List<DynamicTeam> dynamicTeams)
		{
			this.dynamicTeams = dynamicTeams;
		}

		public int getNextPageNumber()
		{
			// Together with the setter, this keeps the reported next page at 0 or above.
			if (nextRecordNumber < 0)
			{
				return 0;
			}
			return nextRecordNumber;
		}
	
		public void setNextPageNumber(int nextRecordNumber)
		{
			if (nextRecordNumber > -1)
			{
				this.nextRecordNumber = nextRecordNumber;
			}
			else
			{
				this.nextRecordNumber = 0;
			}
		}
		
		@Override
		public int getNumberOfPages() 
		{
			return numberOfPages;
		}
		
		@Override
		public void setNumberOfPages(int numberOfPages)
		{
			this.numberOfPages = numberOfPages;
		}

		@Override
		public int getTotal()
		{
			return total;
		}

		@Override
		public void setTotal(int total)
		{
			this.total = total;
		}
	}

	private LogProxy getLogProxy()
	//--------------------------------------------------------------------------
	{
		return logProxy;
	}

	public MessagePanelRecipientDAO getMessagePanelRecipientDAO() {
		return messagePanelRecipientDAO;
	}

	public void setMessagePanelRecipientDAO(
			MessagePanelRecipientDAO messagePanelRecipientDAO) {
		this.messagePanelRecipientDAO = messagePanelRecipientDAO;
	}

    /**
     * A HashSet drops duplicates, so "1" and "01" both become the single id 1.
     */
    private Collection<Long> getLongIds(Collection<String> teamTypes)
    {
		Collection<Long> ret = new HashSet<Long>();

		for(String tt : teamTypes)
		{
			ret.add(Long.valueOf(tt));
		}
		return ret;
	}
}
