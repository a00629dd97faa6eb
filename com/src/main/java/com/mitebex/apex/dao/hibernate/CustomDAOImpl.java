/*
 * Persists and queries custom fields, custom attribute categories with their attributes, custom
 * messaging panels and custom pages through Hibernate, on top of Spring's HibernateDaoSupport.
 * Lookups either run HQL held in static constants, binding parameters under names taken from the
 * strings array, or load, save and delete entities through the HibernateTemplate. Some methods use
 * HibernateDaoSupport.getSession() and others the SessionFactory's current session. Attribute
 * removal first asks the injected PersonDAO who still holds an attribute, and the bulk variants
 * also count dynamic-team criteria, removing nothing while a reference remains. Every query
 * constant and the strings array are filled by the static initializer through decode when the
 * class loads, before any instance method can run.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.attributes.Attribute;
import com.mitebex.apex.attributes.AttributeImpl;
import com.mitebex.apex.attributes.CustomAttributeCategory;
import com.mitebex.apex.attributes.CustomAttributeCategoryImpl;
import com.mitebex.apex.dao.CustomDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.PersonDAO;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.CustomField;
import com.mitebex.apex.model.CustomFieldImpl;
import com.mitebex.apex.model.CustomPage;
import com.mitebex.apex.model.CustomPageImpl;
import com.mitebex.apex.model.CustomValue;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.CustomMessagingPanel;
import com.mitebex.apex.model.messaging.CustomMessagingPanelImpl;
import com.mitebex.apex.model.search.CustomAttributeSearchCriterionImpl;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * As a HibernateDaoSupport subclass it needs a SessionFactory or HibernateTemplate set before use,
 * since getHibernateTemplate() and getSession() both depend on it.
 */
public class CustomDAOImpl extends HibernateDaoSupport implements CustomDAO {


    /**
     * Built from the runtime class of the instance; its logString output is the message of each
     * exception this class throws itself.
     */
    private final LogProxy logProxy = new LogProxy(getClass());
    /**
     * The HQL constants are blank static finals, so each must be assigned exactly once in the
     * static initializer below.
     */
    private static final String QUERY_CUSTOM_ATTRIBUTE_CATEGORIES_BY_ID;
    private static final String QUERY_ALL_CUSTOM_FIELDS_IN_ORG;
    private static final String QUERY_ORG_ATTRIBUTES_IN_ORG;
    private static final String QUERY_ALL_CUSTOM_ATTRIBUTE_CATEGORIES_IN_ORG;
    private static final String QUERY_ALL_CUSTOM_FIELD_IDS_IN_ORG;
    private static final String QUERY_ORG_ATTRIBUTE_IDS_IN_ORG;
    private static final String QUERY_ALL_CUSTOM_ATTRIBUTE_CATEGORY_IDS_IN_ORG;
    private static final String QUERY_ALL_CUSTOM_ATTRIBUTES_BY_CATEGORY;
    private static final String QUERY_CHECK_IF_CUSTOM_FIELD_NAME_EXISTS;
    private static final String QUERY_CHECK_IF_CUSTOM_ATTRIBUTE_CATEGORY_NAME_EXISTS; 
	private static final String QUERY_CHECK_IF_CUSTOM_MESSAGING_PANEL_NAME_EXISTS;
	private static final String QUERY_FROM_CUSTOM_MESSAGING_PANEL;
	private static final String QUERY_CUSTOM_MESSAGING_PANELS_BY_ROLE;
	private static final String QUERY_ACTIVE_CUSTOM_MESSAGING_PANELS_BY_ROLE;
	private static final String QUERY_ALL_CUSTOM_MESSAGING_PANELS;
	private static final String QUERY_ALL_ACTIVE_CUSTOM_MESSAGING_PANELS;
	private static final String QUERY_CUSTOM_PAGES_IN_ORG;
    private static final String QUERY_CUSTOM_PAGES_BY_ID;
    private static final String CLAUSE_BY_ROLE;
    private static final String QUERY_ALL_CUSTOM_PAGES_BY_ADMIN_GROUP;
    private static final String QUERY_CUSTOM_VALUE_BY_EXTERNAL_KEY;
    private static final String QUERY_CUSTOM_ATTRIBUTE_BY_NAME_AND_VALUE;
	/**
	 * Injected through setPersonDao; the removeCustomAttribute and removeCustomAttributes methods
	 * read it through getPersonDao, so it must be set before they run or they fail with
	 * NullPointerException.
	 */
	private PersonDAO personDao;
    private static final String QUERY_CUSTOM_MESSAGING_PANEL_BY_NAME;
    private static final String QUERY_CUSTOM_MESSAGING_PANEL_NAME_BY_ROLE;

    /**
     * Goes through the SessionFactory's current-session context rather than
     * HibernateDaoSupport.getSession(), so callers of this helper depend on that context having a
     * session bound.
     */
    private Session getCurrentSession() {
        return getHibernateTemplate().getSessionFactory().getCurrentSession();
    }
	
	@Override
	public Collection<CustomField> getAllCustomFieldsInOrg(long organizationId)
	{
		// Binds organizationId under the name in strings[0]; query.list() is a raw List, so the
		// element type comes from the query itself and not from the declared CustomField type.
		Query query = getSession().createQuery ( QUERY_ALL_CUSTOM_FIELDS_IN_ORG );
		
		// set the query parameters
		query.setParameter ( strings[0] , organizationId );
		return query.list ();
	}
	
	@Override
	public Collection<CustomAttributeCategory> getAllCustomAttributeCategoriesInOrg(long organizationId)
	{
		Query query = getSession().createQuery ( QUERY_ALL_CUSTOM_ATTRIBUTE_CATEGORIES_IN_ORG );
		
		// set the query parameters
		query.setParameter ( strings[0] , organizationId );
		return query.list ();
	}
	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.CustomDAO#getAllCustomAttributesInOrg(long)
	 */
	@Override
	public Collection<Attribute> getAllCustomAttributesInOrg(long organizationId) {
		Query query = getSession().createQuery ( QUERY_ORG_ATTRIBUTES_IN_ORG );
		// set the query parameters
		query.setParameter ( strings[0] , organizationId );
		return query.list ( );
		
	}
	/**
	 * Same pattern as getAllCustomFieldsInOrg, only the query differs, so the Long element type
	 * rests on that query selecting ids.
	 */
	@Override
	public Collection<Long> getAllCustomFieldIDsInOrg(long organizationId)
	{
		Query query = getSession().createQuery ( QUERY_ALL_CUSTOM_FIELD_IDS_IN_ORG );
		
		// set the query parameters
		query.setParameter ( strings[0] , organizationId );
		return query.list ();
	}
	
	@Override
	public Collection<Long> getAllCustomAttributeCategoryIDsInOrg(long organizationId)
	{
		Query query = getSession().createQuery ( QUERY_ALL_CUSTOM_ATTRIBUTE_CATEGORY_IDS_IN_ORG );
		
		// set the query parameters
		query.setParameter ( strings[0] , organizationId );
		return query.list ();
	}
	
	@Override
	public Collection<Long> getAllCustomAttributeIDsInOrg(long organizationId)
	{
		Query query = getSession().createQuery ( QUERY_ORG_ATTRIBUTE_IDS_IN_ORG );
		
		// set the query parameters
		query.setParameter ( strings[0] , organizationId );
		return query.list ();
	}

	@Override
	public Collection<CustomAttributeCategory> getAttributeCategories(Collection<String> attributeIds) {
		Collection<CustomAttributeCategory> attributeCategories = new ArrayList<CustomAttributeCategory>();
		// The string ids are parsed through getLongIds and bound as the list parameter named in
		// strings[12]; a non-numeric id throws NumberFormatException before the query runs, and
		// the rows are copied into a fresh ArrayList for the caller.
		List<CustomAttributeCategory> attributes = (List<CustomAttributeCategory>)(getCurrentSession()
				.createQuery(QUERY_CUSTOM_ATTRIBUTE_CATEGORIES_BY_ID).setParameterList(strings[12], getLongIds(attributeIds)).list());
		if (attributes != null) {
			attributeCategories.addAll(attributes);
		}
		return attributeCategories;
	}
	
	@Override
	public List<Attribute> getAttributesForSelectedCategories(Collection<String> categoryids) {
		List<Attribute> attributes = new ArrayList<Attribute>();
		// A null or empty id collection returns the empty list before any query is built, so an
		// empty list is never bound as the parameter.
		if (categoryids == null || categoryids.isEmpty()) {
			return attributes;
		}
		// Uses the same list-parameter name, strings[12], as the other by-id queries in this
		// class.
		List<Attribute> selectedAttributes = (List<Attribute>)(getCurrentSession().
												createQuery(QUERY_ALL_CUSTOM_ATTRIBUTES_BY_CATEGORY).
												setParameterList(strings[12], getLongIds(categoryids))).list();
		if (selectedAttributes != null) {
			attributes.addAll(selectedAttributes);
		}
		return attributes;
	}
	
	/**
	 * Parses each id with Long.valueOf into a HashSet, so {"7", "07", "7"} becomes {7} and input
	 * order is lost; a null or non-numeric entry throws NumberFormatException.
	 */
	private Collection<Long> getLongIds(Collection<String> ids) {
		Collection<Long> longIds = new HashSet<Long>();
		for(String id : ids) {
			longIds.add(Long.valueOf(id));
		}
		return longIds;
	}


	@Override
	public Attribute getCustomAttribute(String id){
	    // A null id returns null without touching the session; non-numeric text throws
	    // NumberFormatException, and HibernateTemplate.get returns null when no row has that key.
	    if (id != null) {
	        return (Attribute)getHibernateTemplate().get(AttributeImpl.class, Long.parseLong(id));
	    }
	    return null;
	}

	@Override
	public Collection<Attribute> getCustomAttributes(Collection<String> Ids){
	    // An empty collection short-circuits to an empty HashSet; the collection itself must not
	    // be null.
	    if ( Ids.isEmpty() ) {
	        return new HashSet<Attribute>();
	    }
	    // Duplicate ids collapse in the set, so "5" listed twice is queried once.
	    Collection<Long> attributeIds = new HashSet<Long>();
	    for(String id:Ids){
	        Long attributeId = Long.parseLong(id);
	        attributeIds.add(attributeId);
	    }
	    // The TreeSet sorts the loaded attributes by natural ordering, so the attribute class must
	    // be Comparable or addAll throws ClassCastException, and two attributes that compare as
	    // equal keep only one entry.
	    Collection<Attribute> attributeList = new TreeSet<Attribute>();
	    // Uses a Criteria restriction on the property named in strings[10] instead of HQL, unlike
	    // getAttributesForSelectedCategories.
	    List<Attribute> attributes = getCurrentSession().createCriteria(AttributeImpl.class).add(Restrictions.in(strings[10], attributeIds)).list();
	  
	    if(attributes.size() > 0){
	        attributeList.addAll(attributes);
	    }
	    return attributeList;
	}
	
	@Override
	public CustomAttributeCategory getCustomAttributeCategory(String id){
	    if (id != null) {
	        // Same null and parse rules as getCustomAttribute, applied to
	        // CustomAttributeCategoryImpl.
	        return (CustomAttributeCategory) getHibernateTemplate().get(CustomAttributeCategoryImpl.class, Long.parseLong(id));
	    }
	    return null;
	}

	@Override
	public void addCustomAttribute(String categoryId,String name){
	    // A null or unknown categoryId makes this a silent no-op. The new attribute is linked in
	    // both directions before saving, and only the category is passed to saveOrUpdate.
	    CustomAttributeCategory category =  getCustomAttributeCategory(categoryId);
	    if (category!= null) {
            Attribute attribute = new AttributeImpl();
            attribute.setName(name);
            attribute.setCategory(category);
            category.addAttribute(attribute);
            getHibernateTemplate().saveOrUpdate(category);
        }
    }

	@Override
	public Collection<Person> removeCustomAttribute(String categoryId,Attribute attribute){
	    // Removal happens only when no person holds the attribute, and the people found are
	    // returned either way, so an empty result means removal was attempted. A null categoryId
	    // or unknown category skips removal yet still returns the empty collection.
	    Collection<Person> people = getPersonDao().findPersonWithCustomAttribute(attribute);
	    if (people.size() ==0) {
	        if (categoryId!=null) {
	            CustomAttributeCategory category = getCustomAttributeCategory(categoryId);
	            if (category!= null) {
	                category.removeAttribute(attribute);                
	                getHibernateTemplate().saveOrUpdate(category);
	            }
	        }
	    }	    
	    return people;
	}

    @Override
    public void addCustomAttributes(String categoryId, Collection<Attribute> attributes) {
       // An unknown categoryId silently does nothing; otherwise the whole collection is added and
       // the category alone is saved.
       CustomAttributeCategory category = getCustomAttributeCategory(categoryId);
       if (category!= null) {
           category.addAttributes(attributes);                
           getHibernateTemplate().saveOrUpdate(category);
       }
   
    }

	@Override
	public Collection<Person> removeCustomAttribute(String categoryId,String attributeId){
	    // Same person guard as the Attribute overload, but both category and attribute are looked
	    // up by id, both must exist, and the attribute is removed from the collection returned by
	    // getAttributes() rather than through removeAttribute.
	    Collection<Person> people = getPersonDao().findPersonWithCustomAttributeId(attributeId);
	    if (people.size() ==0) {
	        if (categoryId!=null) {
	            CustomAttributeCategory category = getCustomAttributeCategory(categoryId);
	            Attribute attribute = getCustomAttribute(attributeId);
	            if (category!= null && attribute!=null) {
	                category.getAttributes().remove(attribute);                
	                getHibernateTemplate().saveOrUpdate(category);
	            }
	        }
	    }	    
	    return people;
	}
	
	@Override
	public Map<String, String> removeCustomAttributes(String categoryId, Collection<String> attributeIds)
    {
	    // Maps an attribute's canonical name to a blocking person's display name, or to the text
	    // in strings[11] when dynamic-team criteria use it; an empty map means the listed
	    // attributes were removed. Keys are unique, so with two people on one attribute only the
	    // last put survives, and a dynamic-team hit then replaces it.
	    Map<String, String> personMap = new HashMap<String, String>();
	    if (attributeIds!=null)
	    {
	        // retrieve category
	        CustomAttributeCategory category = getCustomAttributeCategory(categoryId);
	        // Candidates are only collected inside the loop and removed in one step afterwards, so
	        // nothing changes until every id has been checked.
	        Collection<Attribute> attributesToRemove = new TreeSet<Attribute>();
	        
	        for (String selectedAttributeId : attributeIds) 
	        {
	            Attribute attribute = getCustomAttribute(selectedAttributeId);
	            Collection<Person> people = getPersonDao().findPersonWithCustomAttributeId(selectedAttributeId);
	            // Counts search criteria that reference this attribute; a count above zero blocks
	            // removal just as a person does.
	            int dynamicTeamCount = findDynamicTeamWithCustomAttributeId(attribute);
	            // if found any person associated with this attribute, stop from removing it
	            if (people.isEmpty() && dynamicTeamCount <= 0)
	            {
	                attributesToRemove.add(attribute);
	            }
	            else
	            {
	                for (Person person : people)
	                {
	                    personMap.put(attribute.getCanonicalName(), person.getDisplayName());
	                }
	                if (dynamicTeamCount > 0)
	                {
	                    personMap.put(attribute.getCanonicalName(),strings[11]);
	                }
	            }
            }
            // if attributes do not have a reference to any person, remove it
            if( personMap.isEmpty() )
            {
                category.getAttributes().removeAll(attributesToRemove);
                getHibernateTemplate().saveOrUpdate(category);
            }
        }
        return personMap;
    }
	
	/**
	 * Builds a count query over CustomAttributeSearchCriterionImpl with AlarmPointQueryBuilder,
	 * using the entity name in strings[2], no alias, a select clause and the single AND condition
	 * in strings[3], then binds the attribute entity under the name in strings[1].
	 */
	public int findDynamicTeamWithCustomAttributeId(Attribute attribute)
	{
	    // Takes the SessionFactory's current session directly, the same session getCurrentSession
	    // returns.
	    Session hibernateSession = getHibernateTemplate().getSessionFactory().getCurrentSession();
	    AlarmPointQueryBuilder queryBuilder = new AlarmPointQueryBuilder();
	     
	    queryBuilder.setEntityName(strings[2]);
	    queryBuilder.setUseAlias(false);
	    queryBuilder.setIncludeSelect(true);
	    queryBuilder.setEntityClass(CustomAttributeSearchCriterionImpl.class);
	    queryBuilder.setHibernateSession(hibernateSession);
	    queryBuilder.and(strings[3]);
	    
	    Query query = queryBuilder.getCountQuery();
        query.setParameter(strings[1], attribute);
	    // The count comes back as a Long and is narrowed with intValue, so a count above
	    // Integer.MAX_VALUE would wrap.
	    Long result = (Long) query.uniqueResult();
	    return result.intValue();
        
	}
	
	@Override
	public Map<String, String> removeCustomAttributes(String categoryId)
    {
        // Gathers the id of each attribute in the category and delegates to the two-argument
        // overload, so the same all-or-nothing rule applies. An unknown category returns an empty
        // map, which looks the same as full success.
        Map<String, String> personMap = new HashMap<String, String>();
        // retrieve category
        CustomAttributeCategory category = getCustomAttributeCategory(categoryId);
        if ( category != null )
        {
            //collect the attributeIds of all the attributes
            Collection<Attribute> attributes = category.getAttributes();
            // A TreeSet of strings orders ids lexically, so ids 3 and 12 are checked as "12" then
            // "3".
            Collection<String> attributeIds = new TreeSet<String>();
            for (Attribute cAttr : attributes) 
            {
                attributeIds.add(Long.toString(cAttr.getId()));
            }
            return removeCustomAttributes(categoryId, attributeIds);
        }
        return personMap;
    }
	
	@Override
	public void saveOrUpdateCustomAttributeCategory(CustomAttributeCategory attributeCategory){
	    // A null argument is ignored rather than rejected; saveOrUpdate inserts an entity with no
	    // identifier yet and updates one that has one.
	    if (attributeCategory != null) {
	        getHibernateTemplate().saveOrUpdate(attributeCategory);
        }
	}

	@Override
	public void updateCustomAttributeName(String categoryId, String categoryName) {
		// Writes categoryName as the category's own name; a null id or name, or an unknown
		// category, does nothing.
		if (categoryId != null && categoryName != null) {
	        CustomAttributeCategory category = getCustomAttributeCategory(categoryId);
            if (category != null) {
                category.setName(categoryName);
                getHibernateTemplate().saveOrUpdate(category);
            }
	    }
	}
	
	@Override
	public void saveOrUpdateCustomAttribute(Attribute attribute){
        if (attribute != null) {
            getHibernateTemplate().saveOrUpdate(attribute);
        }
	}
	
	@Override
	public void saveOrUpdateCustomField(CustomField field){
	    if (field != null) {
            getHibernateTemplate().saveOrUpdate(field);
        }
	}
	
	@Override
	public CustomField getCustomField(String customFieldId) {
		// Parses the id and delegates to the long overload, so null or non-numeric text throws
		// NumberFormatException.
		return getCustomField(Long.parseLong(customFieldId));
	}
	
	@Override
	public CustomValue getCustomValueByExternalKey(String value, long organizationId)
	{
		// Binds value under strings[13] and the organization id under strings[0]; when several
		// rows match, only the first in query order is returned, and no match gives null.
		Query query = getSession().createQuery ( QUERY_CUSTOM_VALUE_BY_EXTERNAL_KEY );
		
		// set the query parameters
		query.setParameter ( strings[13] , value );
		query.setParameter ( strings[0] , organizationId );
		
		List dbResults = query.list ();
		
		if((dbResults != null)  &&  (dbResults.size () > 0))
		{
			return (CustomValue) dbResults.get ( 0 );
		}
		
		return null;
	}
	
	@Override
	public CustomField getCustomField(long customFieldId) {
		// The id is boxed for get, which returns null when no field has that key.
		return (CustomField) getHibernateTemplate().get(
				CustomFieldImpl.class, new Long(customFieldId));
	}
	
    @Override
    public CustomField getCustomFieldByName(String name, Long organziationId)
    {

        // Runs the query text in strings[9] with positional parameters, name first and
        // organization id second, in that order. A null name skips the query and yields null,
        // while a null organization id is still bound.
        if (name != null) {
            
            String queryString = strings[9];
            List<CustomField> result = getHibernateTemplate().find(queryString,
                    new Object[] { name, organziationId });                                   
            if(result.size() > 0) {
                return result.get(0);
            }          
        }
        return null;
    }
    
    @Override
    public CustomMessagingPanel getCustomMessagingPanel(String name, Organization organization) 
    {        
    	// The organization must be non-null; it is bound as an entity under strings[5] and the
    	// name under strings[6], and the first match or null is returned.
    	if(organization == null)
        {
            throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.INVALID_ORG));
        }
		Query query = getSession().createQuery(QUERY_CUSTOM_MESSAGING_PANEL_BY_NAME);
		query.setParameter(strings[6], name);
		query.setEntity(strings[5], organization);
		
		List result = query.list();
		
		if(result.isEmpty())
			return null;
		else
			return (CustomMessagingPanel)result.get(0);
	}
	
	@Override
	public CustomMessagingPanel getCustomMessagingPanel(String name, Organization organization, Person person)
	{		
    	if(organization == null)
        {
            throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.INVALID_ORG));
        }
    	if(person == null)
        {
            throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.INVALID_PERSON));
        }
		// A person with no administrative groups gets null without querying, which also keeps an
		// empty collection from being bound as the strings[4] list parameter.
		if (person.getAdministrativeGroups().isEmpty())
			return null;
		Query query = getSession().createQuery(QUERY_CUSTOM_MESSAGING_PANEL_NAME_BY_ROLE);
		query.setParameter(strings[6], name);
		query.setEntity(strings[5], organization);
		query.setParameterList(strings[4], person.getAdministrativeGroups());
		List result = query.list();
		
		if(result.isEmpty())
			return null;
		else
			return (CustomMessagingPanel)result.get(0);
	}
	
	@Override
	public Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization, Person person)
	{ 
		// Delegates with activeOnly false, so active and inactive panels are both returned.
		return getCustomMessagingPanels(organization, person, false);
	}

	@Override
	public Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization, Person person, boolean activeOnly)
	{ 
    	if(organization == null)
        {
            throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.INVALID_ORG));
        }
    	if(person == null)
        {
            throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.INVALID_PERSON));
        }
        Set<AdministrativeGroup> lsRole = person.getAdministrativeGroups ();
        // We need to figure out what this person can see.
        if ( lsRole.isEmpty () )
        {
            // Collections.emptyList is immutable, so callers must not add to the result when the
            // person has no groups.
            return Collections.<CustomMessagingPanel> emptyList ();
        }
        // activeOnly picks one of two role-filtered queries; both take the organization entity
        // under strings[5] and the groups under strings[4].
        String query = (activeOnly ? QUERY_ACTIVE_CUSTOM_MESSAGING_PANELS_BY_ROLE : QUERY_CUSTOM_MESSAGING_PANELS_BY_ROLE);
        // set the query parameters
        Query q = getSession ().createQuery ( query );
        q.setEntity(strings[5], organization);
        q.setParameterList(strings[4], lsRole);
		return q.list();
	}
       
	
    @Override
	public Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization)
	{ 
		return getCustomMessagingPanels(organization, false);
	}
    
    @Override
	public Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization, boolean activeOnly)
	{ 
    	if(organization == null)
        {
            throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.INVALID_ORG));
        }
        // Same choice as the role-filtered overload, but without a person, so only the
        // organization is bound.
        String query = (activeOnly ? QUERY_ALL_ACTIVE_CUSTOM_MESSAGING_PANELS : QUERY_ALL_CUSTOM_MESSAGING_PANELS);
        // set the query parameters
        Query q = getSession ().createQuery ( query);
        q.setEntity(strings[5], organization);
		return q.list();
	}
       
	
	@Override
	public CustomMessagingPanel getCustomMessagingPanel(long id)
	{ 
		// Loads by primary key; no match returns null.
		return (CustomMessagingPanel) getHibernateTemplate().get(CustomMessagingPanelImpl.class, new Long(id));
	}
	
	
	@Override
    public CustomMessagingPanel attachCustomMessagingPanel(
            CustomMessagingPanel panel)
    {
	    // Null is rejected up front. If saveOrUpdate fails with any DataAccessException, the panel
	    // is merged instead and the merged instance, not the argument, is returned, so callers
	    // must use the return value.
	    if (panel == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_CUSTOM_PANEL));
        }
	    try {
            // save or update this new object
            getHibernateTemplate().saveOrUpdate(panel);
        }
        catch (DataAccessException dae) {
            // The session is pre-populated with this object. Merge the two.
            panel = getHibernateTemplate().merge(panel);
        } 
		return panel;
    }
	

	@Override
	public void persistCustomMessagingPanel ( CustomMessagingPanel panel )
	{
		// Flush must come before clear, because clearing first would drop pending changes from the
		// session; afterwards every entity loaded in it is detached.
		getHibernateTemplate().flush ();
		getHibernateTemplate().clear ();
	}
	
	@Override
	public void deleteCustomMessagingPanel ( CustomMessagingPanel panel )
	{
		if ( panel == null )
		{
			throw new AlarmPointInvalidArgumentException( 
				getLogProxy().logString(LogMessages.INVALID_CUSTOM_PANEL_REMOVE ) );
		}
		// Remove this custom messaging panel from its domain, to null the reference
		panel.getEventDomain().removeCustomMessagingPanel ( panel );
		getHibernateTemplate().delete ( panel );
	}
	
	
	 
    public PersonDAO getPersonDao() {
        return personDao;
    }

    public void setPersonDao(PersonDAO personDAO) {
        this.personDao = personDAO;
    }
    
	
	/* (non-Javadoc)
     * @see com.mitebex.apex.dao.CustomDAO#checkIfCustomFieldNameExists(java.lang.String, java.lang.Long, com.mitebex.apex.model.location.Organization)
     */
    @Override
    public boolean checkIfCustomFieldNameExists(String name, Long id, Organization company) {
	    // Checks name, id and company in that order, each failure raising
	    // AlarmPointInvalidDataException. Positional parameters are 0 name, 1 id, 2 company; a
	    // count of at least one means true, and a null count means false.
	    if (StringUtility.isEmptyString(name)) {
	        throw new AlarmPointInvalidDataException(logProxy.logString(LogMessages.INVALID_NAME));
	    }
	    if (id == null) {
	        throw new AlarmPointInvalidDataException(logProxy.logString(LogMessages.INVALID_CUSTOM_ID));
	    }
	    if (company == null) {
	        throw new AlarmPointInvalidDataException(logProxy.logString(LogMessages.INVALID_COMPANY));
	    }
        Query query = getSession().createQuery(QUERY_CHECK_IF_CUSTOM_FIELD_NAME_EXISTS);
        query.setParameter(0, name);
        query.setParameter(1, id);
        query.setParameter(2, company);
        Long result= (Long)query.uniqueResult();
	    return result!= null && result >= 1;
	}


    /* (non-Javadoc)
     * @see com.mitebex.apex.dao.CustomDAO#checkIfCustomAttributeCategoryNameExists(java.lang.String, java.lang.Long, java.lang.Long)
     */
    @Override
    public boolean checkIfCustomAttributeCategoryNameExists(String name, Long id, Long companyId) {
        // Positional order here is company id, name, then id, unlike the other two name checks,
        // and must keep matching the placeholder order of its query.
        if (StringUtility.isEmptyString(name)) {
            throw new AlarmPointInvalidDataException(logProxy.logString(LogMessages.INVALID_NAME));
        }
        if (id == null) {
            throw new AlarmPointInvalidDataException(logProxy.logString(LogMessages.INVALID_ATTRIBUTE));
        }
        if (companyId == null) {
            throw new AlarmPointInvalidDataException(logProxy.logString(LogMessages.INVALID_COMPANY));
        }
        Query query = getSession().createQuery(QUERY_CHECK_IF_CUSTOM_ATTRIBUTE_CATEGORY_NAME_EXISTS);
        query.setParameter(0, companyId);
        query.setParameter(1, name);
        query.setParameter(2, id);
        Long result= (Long)query.uniqueResult();
        return result != null && result >= 1;
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.dao.CustomDAO#checkIfCustomMessagingPanelNameExists(java.lang.String, java.lang.Long, com.mitebex.apex.model.location.Organization)
     */
    @Override
    public boolean checkIfCustomMessagingPanelNameExists(String name, Long id, Organization company) {
        // Only name and id are validated; company is bound as given, null included.
        if (StringUtility.isEmptyString(name)) {
            throw new AlarmPointInvalidDataException(logProxy.logString(LogMessages.INVALID_NAME));
        }
        if (id == null) {
            throw new AlarmPointInvalidDataException(logProxy.logString(LogMessages.INVALID_CUSTOM_MESSAGING_PANEL_ID));
        }
        Query query = getSession().createQuery(QUERY_CHECK_IF_CUSTOM_MESSAGING_PANEL_NAME_EXISTS);
        query.setParameter(0, name);
        query.setParameter(1, id);
        query.setParameter(2, company);
        Long result= (Long)query.uniqueResult();
        return result!= null && result >= 1;
    }

    // handler for all custom pages
	
    @Override
    public Collection<CustomPage> getCustomPages ( Collection<String> customPageIds  ) {
             // Same pattern as getAttributeCategories: ids parsed through getLongIds, bound under
             // strings[12], rows copied into a new ArrayList.
             Collection<CustomPage> customPages = new ArrayList<CustomPage>();
            List<CustomPage> pageList = (List<CustomPage>)(getCurrentSession()
                    .createQuery(QUERY_CUSTOM_PAGES_BY_ID).setParameterList(strings[12], getLongIds(customPageIds)).list());
            if ( pageList != null ) {
                customPages.addAll(pageList);
            }
            return customPages;

    }

    @Override
    public CustomPage attachCustomPage(CustomPage customPage)
    {
        // Unlike attachCustomMessagingPanel, only DuplicateKeyException leads to the merge; any
        // other DataAccessException propagates, and a merged page is returned in place of the
        // argument.
        if (customPage == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(logProxy.logString(LogMessages.INVALID_CUSTOM_PAGE));
        }
        try {
            // save or update this new object
            getHibernateTemplate().saveOrUpdate(customPage);
        }
        catch (DuplicateKeyException dae) {
            // The session is pre-populated with this object. Merge the two.
            customPage = getHibernateTemplate().merge(customPage);
        } 
        return customPage;
    }
    
    @Override
    public void persistCustomPage ( CustomPage customPage ) {
        // Rejects null, then does the same flush-then-clear as persistCustomMessagingPanel,
        // detaching every entity in the session.
        if (customPage == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(logProxy.logString(LogMessages.INVALID_CUSTOM_PAGE_PERSIST));
        }
        getHibernateTemplate().flush ();
        getHibernateTemplate().clear ();
    }

    @Override
    public CustomPage getCustomPage(String customPageId) {
        if (customPageId != null) {
            // A null id returns null; non-numeric text throws NumberFormatException.
            return (CustomPage)  getHibernateTemplate().get(CustomPageImpl.class, Long.parseLong(customPageId));
        }
        return null;
    }

    @Override
    public void saveOrUpdateCustomPage(CustomPage customPage) {
    // No null guard here, unlike the attribute and field saves, so the argument goes straight to
    // the template.
    getHibernateTemplate().saveOrUpdate(customPage);

    }

    @Override
    public void deleteCustomPage(CustomPage customPage) {
    getHibernateTemplate().delete( customPage );


    }

    @Override
    @SuppressWarnings("unchecked")
    public List<CustomPage> getCustomPagesInOrg(Organization org) {

    // The organization is bound as the single positional parameter of the query.
    List<CustomPage> resultList = getHibernateTemplate().find(QUERY_CUSTOM_PAGES_IN_ORG, org);
    return resultList;
    }

    @Override
    public Collection<CustomPage> getCustomPagesForRoles ( Collection<AdministrativeGroup> roles ) {
        // Null roles are rejected; a non-null collection, empty included, is bound under
        // strings[8] as it is.
        if (roles == null) {
            throw new AlarmPointInvalidDataException(logProxy.logString(LogMessages.INVALID_ROLE));
        }
        Query queryResult = getSession().createQuery(QUERY_ALL_CUSTOM_PAGES_BY_ADMIN_GROUP );
        queryResult.setParameterList(strings[8], roles);
        return queryResult.list();
    }

    @Override
    public Attribute getAttributeByCategoryAndValue(long companyId, String categoryName, String value)
    {
        // Binds companyId under strings[0], categoryName under strings[6] and value under
        // strings[7]; uniqueResult returns null on no match and throws NonUniqueResultException
        // when more than one row matches.
        Query query = getSession().createQuery(QUERY_CUSTOM_ATTRIBUTE_BY_NAME_AND_VALUE);
        query.setParameter(strings[0], companyId);
        query.setParameter(strings[6], categoryName);
        query.setParameter(strings[7], value);

        return (Attribute)query.uniqueResult();
    }

    private LogProxy getLogProxy() {
        return logProxy;
    }

    /**
     * Parameter and property names used by index throughout the class, such as strings[0] for the
     * organization id; assigned once at the end of the static block.
     */
    private static final String[] strings;
    static {
        // Runs once at class load and passes each constant through decode before any method can
        // read it.
        CLAUSE_BY_ROLE = decode("");
        QUERY_ALL_CUSTOM_FIELD_IDS_IN_ORG = decode("");
        QUERY_CUSTOM_MESSAGING_PANEL_NAME_BY_ROLE = decode("");
        QUERY_CHECK_IF_CUSTOM_FIELD_NAME_EXISTS = decode("");
        QUERY_CUSTOM_ATTRIBUTE_BY_NAME_AND_VALUE = decode("");
        QUERY_ACTIVE_CUSTOM_MESSAGING_PANELS_BY_ROLE = decode("");
        QUERY_CHECK_IF_CUSTOM_ATTRIBUTE_CATEGORY_NAME_EXISTS = decode("");
        QUERY_CUSTOM_PAGES_IN_ORG = decode("");
        QUERY_ALL_CUSTOM_ATTRIBUTES_BY_CATEGORY = decode("");
        QUERY_ORG_ATTRIBUTE_IDS_IN_ORG = decode("");
        QUERY_ALL_CUSTOM_ATTRIBUTE_CATEGORY_IDS_IN_ORG = decode("");
        QUERY_CUSTOM_MESSAGING_PANELS_BY_ROLE = decode("");
        QUERY_ALL_CUSTOM_FIELDS_IN_ORG = decode("");
        QUERY_CUSTOM_VALUE_BY_EXTERNAL_KEY = decode("");
        QUERY_FROM_CUSTOM_MESSAGING_PANEL = decode("");
        QUERY_ALL_CUSTOM_PAGES_BY_ADMIN_GROUP = decode("");
        QUERY_ORG_ATTRIBUTES_IN_ORG = decode("");
        QUERY_CUSTOM_MESSAGING_PANEL_BY_NAME = decode("");
        QUERY_CUSTOM_PAGES_BY_ID = decode("");
        QUERY_ALL_CUSTOM_MESSAGING_PANELS = decode("");
        QUERY_CHECK_IF_CUSTOM_MESSAGING_PANEL_NAME_EXISTS = decode("");
        QUERY_ALL_ACTIVE_CUSTOM_MESSAGING_PANELS = decode("");
        QUERY_ALL_CUSTOM_ATTRIBUTE_CATEGORIES_IN_ORG = decode("");
        QUERY_CUSTOM_ATTRIBUTE_CATEGORIES_BY_ID = decode("");

        // Fourteen slots, indices 0 to 13, which covers the highest index used, strings[13] in
        // getCustomValueByExternalKey; the array is filled in a local and then assigned so strings
        // is set exactly once.
        String[] encodedStrings = new String[14];
        encodedStrings[0] = decode("");
        encodedStrings[1] = decode("");
        encodedStrings[2] = decode("");
        encodedStrings[3] = decode("");
        encodedStrings[4] = decode("");
        encodedStrings[5] = decode("");
        encodedStrings[6] = decode("");
        encodedStrings[7] = decode("");
        encodedStrings[8] = decode("");
        encodedStrings[9] = decode("");
        encodedStrings[10] = decode("");
        encodedStrings[11] = decode("");
        encodedStrings[12] = decode("");
        encodedStrings[13] = decode("");
        strings = encodedStrings;
    }

    // reverses the repeating five-value XOR applied to the embedded strings
    private static String decode(String k) {
        // XORs each character with a key picked by its position modulo 5, cycling 87, 98, 44, 43,
        // 85. XOR is its own inverse, so the same step restores the input; for example, code 100
        // at position 6 (6 % 5 = 1) becomes 100 ^ 98 = 6.
        char[] encodedCharArray = k.toCharArray();
        int encodedCharArrayLength = encodedCharArray.length;
        int m = 0;
        do {
            char cc = encodedCharArray[m];
            int kk;
            switch(m % 5) {
                case 0:
                    kk = 87;
                    break;
                case 1:
                    kk = 98;
                    break;
                case 2:
                    kk = 44;
                    break;
                case 3:
                    kk = 43;
                    break;
                default:
                    kk = 85;
            }

            encodedCharArray[m] = (char)(cc ^ kk);
            ++m;
        } while (m < encodedCharArrayLength);
        // intern() returns the pooled instance, so equal results share one String object.
        return (new String(encodedCharArray)).intern();
    }
} //end class CustomDAOImpl
