package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.component.broker.resource.ResourceIdentifier;
import com.mitebex.apex.component.device.engine.phone.VoicePhrase;
import com.mitebex.apex.dao.ResourceDAO;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.apex.model.resource.ResourceCategory;
import com.mitebex.apex.model.resource.ResourceCategoryType;
import com.mitebex.apex.model.resource.ResourceItem;
import com.mitebex.apex.model.resource.ResourceItemDetail;
import com.mitebex.apex.model.resource.ResourceItemDetailImpl;
import com.mitebex.apex.model.resource.ResourceSet;
import com.mitebex.apex.model.resource.ResourceSetType;
import com.mitebex.apex.model.resource.ResourceValue;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.helper.NullUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.type.StringType;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.util.Assert;

public class ResourceDAOImpl extends HibernateDaoSupport implements ResourceDAO {

   private LicenseService licenseService;

   /**
    * Queries the database for all the categories that exist persisted there.
    */
   @Override
   @SuppressWarnings("unchecked")
	public List<ResourceCategory> getResourceCategories() {
      return this.getHibernateTemplate().find(QUERY_ALL_CATEGORIES);
   }

   /**
    * Queries the database a ResourceCategory with the associated resource
    * category type paramater.
    * 
    * @param type
    *           - the ResourceCategoryType of the ResourceCategory being
    *           searched for
    */
   @Override
   @SuppressWarnings("unchecked")
	public ResourceCategory getResourceCategoryByType(ResourceCategoryType type) {

      List categories = this.getHibernateTemplate().find(
            QUERY_CATEGORY_BY_TYPE, type.name());

      if (categories == null || categories.size() < 1) {
         return null;
      } else {
         return (ResourceCategory) categories.get(0);
      }
   }

   /**
    * Queries the database for a the count of ResourceCategory items with the
    * associated ResourceCategoryType.
    * 
    * @param type - the ResourceCategoryType of the ResourceCategory items
    * 
    * @param afterDate - the Date criteria that must meet the criteria that
    *        the updatedTimestamp of the ResourceCategory must be after this
    *        Date
    */
   @Override
   public long countResourceCategoriesByType(ResourceCategoryType type,
         Date afterDate) {

      Query query = null;

      if (afterDate == null) {
         query = this.getSession().createSQLQuery(QUERY_ITEM_COUNT);
         ((SQLQuery) query).addScalar(STRINGS[27], Hibernate.LONG);
      } else {
         query = this.getSession().createQuery(QUERY_ITEM_COUNT_UPDATED_SINCE);
         query.setParameter(STRINGS[33], afterDate);
      }

      return ((Long) query.uniqueResult()).longValue();
   }

   /**
    * Queries the database for a matching ResourceSet type
    * 
    * @param setType - the ResourceSetType of the ResourceSet being searched for
    */
   @Override
   @SuppressWarnings("unchecked")
	public ResourceSet getResourceSetByType(ResourceSetType setType) {

      List sets = this.getHibernateTemplate().find(QUERY_SET_BY_TYPE,
            setType.name());

      if (sets == null || sets.size() < 1) {
         return null;
      } else {
         return (ResourceSet) sets.get(0);
      }
   }

   /**
    * Queries the database for a the count of ResourceItem persisted there
    * regardless of its ResourceCategory and ResourceSetType.
    * 
    * @return int
    */
   @Override
   public int getResourceItemCount() {
      
      SQLQuery query = this.getSession().createSQLQuery(QUERY_ITEM_COUNT);
      query.addScalar(STRINGS[27], Hibernate.INTEGER);

      return ((Integer) query.uniqueResult()).intValue();
   }

   /**
    * Query the database for a ResourceItem that matches the itemIdentifier,
    * orgId, eventDomain and setType associated with the ResourceIdentifier.
    * 
    * @param id - the ResourceIdentifier holding the search criteria
    */
   @SuppressWarnings("unchecked")
	@Override
   public ResourceItem getResourceItemByIdentifier(ResourceIdentifier id) {
      return getResourceItemByItemIdentifier(id.getItemIdentifier(), 
            id.getOrgId(), id.getDomain(), id.getSetType());
   }

   /**
    * Persists the resource item to the database.
    * 
    * @param item - the ResourceItem to be persisted
    */
   @Override
   public void saveOrUpdateResourceItem(ResourceItem item) {
      getHibernateTemplate().saveOrUpdate(item);
   }

   /**
    * Removes the ResourceItem from the database.
    * 
    * @param item - the ResourceItem to be changed in the database
    */
   @Override
   public void deleteResourceItem(ResourceItem item) {
      if (item != null) {
         getHibernateTemplate().delete(item);
      }
   }

   /**
    * Queries the database for the the maximum value from the version field of
    * all of the ResourceItem that exist there.
    */
   @Override
   @SuppressWarnings("unchecked")
	public Long getCurrentVersion() {

      List maxList = null;
      Long maxVersion = Long.valueOf(0l);

      maxList = getHibernateTemplate().find(QUERY_MAX_ITEM_VERSION);
      if (maxList != null && maxList.size() > 0 && maxList.get(0) != null) {
         maxVersion = (Long) maxList.get(0);
      }
      return maxVersion;
   }

   /**
    * Remove ResourceItemDetails using the given ids.
    */
   @Override
   public void removeResourceItemDetails(List<String> detailIds) {
      
      Query query = getSession().createQuery(DELETE_RESOURCE_ITEM_DETAILS);
      query.setParameterList(
            STRINGS[21], 
            getLongIds(detailIds), 
            Hibernate.LONG);
      query.executeUpdate();
   }

	@SuppressWarnings("unchecked")
	@Override
   public Collection<ResourceItem> getResourceItemUpdatedSince(Date afterDate) {
      return getHibernateTemplate().findByNamedParam(
            QUERY_RESOURCE_ITEMS_UPDATED_SINCE,
            STRINGS[33], afterDate);
   }

   @Override
   public int getResourceItemDetailCountByDomain(EventDomain domain) {

      Query query = getSession().createQuery(COUNT_ALL_PHRASE_RESOURCE_ITEM_DETAILS_BY_DOMAIN);
      query.setParameter(STRINGS[2], domain.getOrganization().getId());
      query.setParameter(STRINGS[41], domain.getName().toUpperCase(), StringType.INSTANCE);

      getSession().enableFilter(STRINGS[1]);
      int count = ((Long) query.uniqueResult()).intValue();

      getSession().disableFilter(STRINGS[1]);
      return count;
   }

	@SuppressWarnings("unchecked")
	@Override
   public List<ResourceItemDetail> getAllPhraseResourceItemDetails(
         Map<String, String> filters) {

      StringBuilder queryClause = new StringBuilder();
      queryClause.append(QUERY_ALL_PHRASE_RESOURCE_ITEM_DETAILS);

      long orgId = Long.valueOf(filters.get(STRINGS[17]));

      // append company filter if it's there, otherwise get global only
      if (orgId == 0l) {
         queryClause.append(QUERY_FILTER_GLOBAL_ONLY);
      } else {
         String eventDomain = filters.get(STRINGS[20]);
         if (!StringUtility.isEmptyString(eventDomain)) {
            if (eventDomain.equalsIgnoreCase(STRINGS[19])) {
               queryClause.append(QUERY_FILTER_GLOBAL_ONLY);
               filters.remove(STRINGS[20]);
            } 
            else {
               if (eventDomain.equalsIgnoreCase(STRINGS[15])) {
                  queryClause
                        .append(QUERY_FILTER_COMPANY_COMMON)
                        .append(" ")
                        .append(orgId)
                        .append(
                              "");
                  filters.remove(STRINGS[20]);
               } else {
                  queryClause
                        .append(QUERY_FILTER_COMPANY_NAME)
                        .append(" ")
                        .append(orgId)
                        .append(
                              "");
               }
            }
         } else {
            queryClause
                  .append(QUERY_FILTER_COMPANY_NAME)
                  .append(" ")
                  .append(orgId)
                  .append(
                        "");
         }
      }

      String eDomain = escapeSingleQuote(filters.get(STRINGS[20]));
      if (!StringUtility.isEmptyString(eDomain)) {
         appendContainsFilter(queryClause, QUERY_FILTER_EVENT_DOMAIN, eDomain
               .toUpperCase());
      }

      String recordingPhrase = escapeSingleQuote(filters.get(STRINGS[14]));
      if (!StringUtility.isEmptyString(recordingPhrase)) {
         appendContainsFilter(queryClause, QUERY_FILTER_RECORDING_PHRASE,
               recordingPhrase.toUpperCase());
      }

      String fileName = escapeSingleQuote(filters.get(STRINGS[16]));
      if (!StringUtility.isEmptyString(fileName)) {
         appendContainsFilter(queryClause, QUERY_FILTER_FILE_NAME,
               fileName.toUpperCase());
      }

      String description = escapeSingleQuote(filters.get(STRINGS[18]));
      if (!StringUtility.isEmptyString(description)) {
         appendContainsFilter(queryClause, QUERY_FILTER_DESCRIPTION,
               description.toUpperCase());
      }

      Query query = getSession().createQuery(queryClause.toString());
      getSession().enableFilter(STRINGS[1]);
      getSession().enableFilter(STRINGS[5]);

      List recordings = query.list();

      getSession().disableFilter(STRINGS[5]);
      getSession().disableFilter(STRINGS[1]);

      return recordings;
   }

   /**
    * Escapes every single quote found in the search string.
    * 
    * @param str
    */
   private String escapeSingleQuote(String str) {
      if (str == null || str.indexOf('\'') == -1) {
         return str;
      }

      StringBuilder strResult = new StringBuilder(str.length() + 8);
      int start = 0;
      int indexOfQuote;
      while ((indexOfQuote = str.indexOf('\'', start)) != -1) {
         strResult.append(str, start, indexOfQuote).append(STRINGS[36]);
         start = indexOfQuote + 1;
      }
      strResult.append(str.substring(start));

      return strResult.toString();
   }

   /**
    * Appends to the queryCriteria the qryClause followed by the filter
    * value, surrounded by the filter prefix and postfix.
    * 
    * @param queryCriteria - the String to be appended to
    * @param qryClause - the String to be appended to the queryCriteria
    * @param qryFilerValue - the String queried for
    */
   private void appendContainsFilter(StringBuilder queryCriteria,
         String qryClause, String qryFilerValue) {
      queryCriteria.append(qryClause).append(STRINGS[9])
            .append(qryFilerValue).append(
                  STRINGS[8]);
   }

   /**
    * Returns all the ResourceItemDetails in the database.
    */
   @SuppressWarnings("unchecked")
	@Override
   public List<ResourceItemDetail> getResourceItemDetails() {
      
      getSession().enableFilter(STRINGS[1]);
      
      List<ResourceItemDetail> items =
            getHibernateTemplate().find(QUERY_ALL_RESOURCE_ITEM_DETAILS);
      
      getSession().disableFilter(STRINGS[1]);
      
      return items;
   }

   /**
    * Queries the database for a persisted ResourceItemDetail with the
    * associated id.
    * 
    * @param id - the id of the ResourceItemDetail being searched for
    */
   @Override
   public ResourceItemDetail getResourceItemDetail(long id) {
      return (ResourceItemDetail) getHibernateTemplate().get(
            ResourceItemDetailImpl.class, id);
   }

   /**
    * Queries the database for a persisted ResourceItemDetail with the
    * associated itemIdentifier and eventDomain.
    * 
    * @param itemIdentifier - A unique item identifier for this recording
    *           resource, otherwise called the resourceId.
    * @param eventDomain - the Event Domain
    */
   @Override
   public ResourceItemDetail getResourceItemDetail(String itemIdentifier,
         String eventDomain) {
      return getResourceItemDetail(itemIdentifier, 0l, eventDomain);
   }

   /**
    * Queries the database for a persisted ResourceItemDetail with the
    * associated itemIdentifier, orgId, and eventDomain.
    * 
    * @param itemIdentifier - A unique item identifier for this recording
    *           resource, otherwise called the resourceId.
    * @param orgId - the id of the organization that owns this resource
    * @param eventDomain - the Event Domain
    */
   @Override
   public ResourceItemDetail getResourceItemDetail(String itemIdentifier,
         long orgId, String eventDomain) {

      Query query = getSession()
            .createQuery(QUERY_RESOURCE_ITEM_DETAILS_BY_RESRC_ID);
      query.setString(STRINGS[29], itemIdentifier);
      query.setLong(STRINGS[2], orgId);
      query.setString(STRINGS[3], eventDomain);
      query.setString(STRINGS[30], STRINGS[15]);

      //enable filter with appropriate conditions
      getSession().enableFilter(STRINGS[1]);

      try {
         return (ResourceItemDetail) query.uniqueResult();
      } finally{
         getSession().disableFilter(STRINGS[1]);
      }
   }

   /**
    * If possible saves the ResourceCategory. If it can not be saved because
    * another instance with the same id is already associated with the
    * session, it is merged instead and the merged instance is returned.
    * 
    * @param resourceCategory - the ResourceCategory in question
    */
   @Override
   public ResourceCategory attachResourceCategory(
         ResourceCategory resourceCategory) {
      try {
         getHibernateTemplate().saveOrUpdate(resourceCategory);
         return resourceCategory;
      } catch (DuplicateKeyException e) {
         return getHibernateTemplate().merge(
               resourceCategory);
      }
   }

   /**
    * If possible saves the ResourceSet. If it can not be saved because
    * another instance with the same id is already associated with the
    * session, it is merged instead and the merged instance is returned.
    * 
    * @param resourceSet - the ResourceSet in question
    */
   @Override
   public ResourceSet attachResourceSet(ResourceSet resourceSet) {
      try {
         getHibernateTemplate().saveOrUpdate(resourceSet);
         return resourceSet;
      } catch (DuplicateKeyException e) {
         return getHibernateTemplate().merge(resourceSet);
      }
   }

   /**
    * If possible saves the ResourceItemDetail. If it can not be saved
    * because another instance with the same id is already associated with
    * the session, it is merged instead and the merged instance is returned.
    * 
    * @param detail - the ResourceItemDetail in question
    */
   @Override
   public ResourceItemDetail attachResourceItemDetail(
         ResourceItemDetail detail) {
      try {
         getHibernateTemplate().saveOrUpdate(detail);
         return detail;
      } catch (DuplicateKeyException e) {
         return getHibernateTemplate().merge(detail);
      }
   }

   /**
    * If possible saves the ResourceValue. If it can not be saved because
    * another instance with the same id is already associated with the
    * session, it is merged instead and the merged instance is returned.
    * 
    * @param resourceValue - the ResourceValue in question
    */
   @Override
   public ResourceValue attachResourceValue(ResourceValue resourceValue) {
      try {
         getHibernateTemplate().saveOrUpdate(resourceValue);
         return resourceValue;
      } catch (DuplicateKeyException e) {
         return getHibernateTemplate().merge(resourceValue);
      }
   }

   /**
    * Flushes and clears the Session.
    * 
    * @param item - the ResourceItem in question
    */
   @Override
   public void persistResourceItem(ResourceItem item) {
      this.getHibernateTemplate().flush();
      this.getHibernateTemplate().clear();
   }

   /**
    * Flushes and clears the Session.
    * 
    * @param resourceCategory - the ResourceCategory in question
    */
   @Override
   public void persistResourceCategory(ResourceCategory resourceCategory) {
      this.getHibernateTemplate().flush();
      this.getHibernateTemplate().clear();
   }

   /**
    * Flushes and clears the Session.
    * 
    * @param resourceSet - the ResourceSet in question
    */
   @Override
   public void persistResourceSet(ResourceSet resourceSet) {
      this.getHibernateTemplate().flush();
      this.getHibernateTemplate().clear();
   }

   /**
    * Flushes and clears the Session.
    * 
    * @param detail - the ResourceItemDetail in question
    */
   @Override
   public void persistResourceItemDetail(ResourceItemDetail detail) {
      this.getHibernateTemplate().flush();
      this.getHibernateTemplate().clear();
   }

   /**
    * Removes the ResourceItemDetail from the database, or marks its items
    * as deleted when it still has items.
    */
   @Override
   public void deleteResourceItemDetail(ResourceItemDetail detail) {
      
      if (detail.getItems().isEmpty()) {
         getHibernateTemplate().delete(detail);
      } else {
         getSession().createQuery(DELETE_RESOURCE_ITEM_DETAIL)
               .setParameter(
                     STRINGS[43], 
                     ResourceItem.VERSION_ITEM_DELETED)
               .setParameter(STRINGS[42], detail)
               .executeUpdate();

         getSession().createQuery(FLAG_RESOURCE_ITEM_DETAIL_DELETED)
               .setParameter(STRINGS[31], detail.getId())
               .executeUpdate();
      }
   }

   /**
    * Get the UTC date from the database.
    */
   @Override
   @SuppressWarnings("unchecked")
	public Timestamp getUTCDate() {

      List utcList = getSession().createQuery(QUERY_UTC_DATE).list();
      if (utcList != null && utcList.size() > 0) {
         return (Timestamp) utcList.get(0);
      }

      return null;
   }

   private Collection<Long> getLongIds(Collection<String> stringIds) {

      Collection<Long> longIds = new HashSet<Long>();
      for (String id : stringIds) {
         longIds.add(Long.valueOf(id));
      }

      return longIds;
   }

   @Override
   public ResourceItem getResourceItemByItemIdentifier(String itemId,
         String eventDomain, ResourceSetType setType) {
      return getResourceItemByItemIdentifier(itemId, 0l, eventDomain, setType);
   }

   @Override
   public ResourceItem getResourceItemByItemIdentifier(String itemId, long orgId,
         String eventDomain, ResourceSetType setType) {

      ResourceItemDetail itemDetail = null;
      List<ResourceItemDetail> itemDetails =
            getResourceItemDetailByItemIdentifier(itemId, orgId, eventDomain, setType, Boolean.TRUE);

      ResourceItem resourceItem = null;
      if (itemDetails != null && !itemDetails.isEmpty()) {
         int size = itemDetails.size();
         if (size > 1) {
            logger.warn(STRINGS[24] +
                  size +
                  STRINGS[25] +
                  itemId +
                  STRINGS[23] +
                  orgId +
                  STRINGS[22] +
                  eventDomain +
                  "");
         }

         itemDetail = (ResourceItemDetailImpl) itemDetails.get(size - 1);
         resourceItem = getResourceItemWithResourceSetType(itemDetail, setType);
      }

      return resourceItem;
   }

   @Override
   public List<ResourceItem> getResourceItemByItemIdentifierNoFilter(String itemId,
         long orgId, String eventDomain, ResourceSetType setType) {
      
      ResourceItemDetail itemDetail = null;
      List<ResourceItem> itemList = new ArrayList<ResourceItem> ();
      
      List<ResourceItemDetail> itemDetails =
            getResourceItemDetailByItemIdentifier(itemId, orgId, eventDomain, setType, Boolean.FALSE);
      
      if (itemDetails != null && !itemDetails.isEmpty()) {
         int size = itemDetails.size();
         for(int i=0; i < size; i++) {
            itemDetail = itemDetails.get(i);
            ResourceItem resourceItem = getResourceItemWithResourceSetType(itemDetail, setType);
            if(resourceItem != null) {
               itemList.add(resourceItem);   
            }
         }
      }

      return itemList;
   }
   
   
   @Override
   public ResourceItemDetail getResourceItemDetail(VoiceMessage message) {

      if (message == null) {
         return null;
      }

      Query query = getSession().createQuery(
            QUERY_RESOURCE_ITEM_DETAILS_BY_VOICE_MSG);
      query.setString(STRINGS[13], message.getPhrase());
      query.setString(STRINGS[3], message.getDomain());

      return (ResourceItemDetail) query.uniqueResult();
   }

   /**
    * {@inheritDoc} <br/>
    * <br/>
    * Get the recording based on organization, phrase, language and eventdomain
    * using fallback logic with the following priority 
    * 1st: try to find match by organization id and domain 
    * 2nd: if not found then use by organization id and the fallback domain 
    * 3rd: if not found then use the one of organization id 0 else not found
    */
   @Override
   public ResourceValue getRecording(long organizationId, String eventDomain, 
         String language, String phrase) {

      DomainResourceValue globalValue = null;
      DomainResourceValue defaultValue = null;

      Query query = getSession().createQuery(
            QUERY_RESOURCE_ITEM_DETAILS_BY_PHRASE_DOMAIN_ORG_LANGUAGE);
      query.setString(STRINGS[4], language);
      query.setString(STRINGS[13], phrase);
      
      @SuppressWarnings("unchecked")
      List<Object[]> rows = query.list();     
      if (rows == null || rows.size() == 0){
         return null;
      }

      String domain = eventDomain != null ? eventDomain : STRINGS[19]; 
      for (Object[] row : rows) {
         DomainResourceValue value = new DomainResourceValue(row);
         String valueDomain = value.getEventDomain();

         if (domain.equalsIgnoreCase(valueDomain)
               && value.getOrgId() == organizationId) {
            return value.getValue();
         }

         if (STRINGS[15].equalsIgnoreCase(
               valueDomain)
               && value.getOrgId() == organizationId) {
            defaultValue = value;
         } else if (value.getOrgId() == 0
               && STRINGS[19].equalsIgnoreCase(
                     valueDomain)) {

            globalValue = value;
         }
      }
      
      return (defaultValue != null) ? defaultValue.getValue() 
            : (globalValue != null ? globalValue.getValue() : null);
   }
   
   /**
    * {@inheritDoc} 
    * Get the first recording found for the organization, phrase, language
    * and eventdomain.
    */
   @Override
   public ResourceValue getRecordingWithFallback(long organizationId, String eventDomain, 
         String language, String phrase) {

      Query query = getSession().createQuery(
            QUERY_RESOURCE_VALUE_BY_PHRASE_DOMAIN_ORG_LANGUAGE);
      query.setLong(STRINGS[2], organizationId);
      query.setString(STRINGS[3], eventDomain);
      query.setString(STRINGS[4], language);
      query.setString(STRINGS[13], phrase);
      
      List<?> rows = query.list();  
      if (rows == null || rows.size() == 0){
         return null;
      }
      
      return (ResourceValue)rows.get(0);
   }
   
   /**
    * Counts the persisted ResourceItemDetails matching the id, organization,
    * event domain and phrase. If one is found then that means that the
    * phrase, id combination is taken.
    * 
    * @param id - the id of the ResourceItemDetail being searched for
    * @param orgId - the id of the organization
    * @param eventDomain - the event domain, or null for all of them
    * @param phrase - phrase of recording being searched for
    */
   @Override
   public boolean isPhraseInUse(String id, long orgId, String eventDomain, String phrase) {
      
      Long itemId = (id != null) ? Long.valueOf(id).longValue() : 0;
      Query query = getSession().createQuery(QUERY_CHECK_IF_TARGET_NAME_IN_USE);
      query.setParameter(STRINGS[13], phrase, StringType.INSTANCE);
      query.setParameter(STRINGS[31], itemId);
      query.setParameter(STRINGS[2], orgId);
      query.setParameter(STRINGS[3], eventDomain, StringType.INSTANCE);
      query.setParameter(STRINGS[32], eventDomain == null);
      query.setParameter(STRINGS[30], STRINGS[15], StringType.INSTANCE);

      boolean filterDisabled = getSession().getEnabledFilter(STRINGS[1]) == null;
      
      //enable filter with appropriate conditions
      if (filterDisabled) {
         getSession().enableFilter(STRINGS[1]);
      } 

      try {
         return ((Long) query.uniqueResult()).longValue() > 0;
         
      } finally{
         if (filterDisabled) {
            getSession().disableFilter(STRINGS[1]);
         }
      }
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public List<Long> getRecordingOrgIds() {
      return this.getHibernateTemplate().find(QUERY_RECORDING_ORG_IDS);
   }
   
   @Override
   public int countPhrasesWithMatchingTerm(long orgId, String eventDomain, 
         String terms, String language) {
      
      //don't search if search terms are blank
      if (StringUtility.isEmptyString(terms)) {
         return 0;
      }
      
      String[] searchTerms = terms.split(STRINGS[0]);
      Query query = this.getSession().createQuery(
            buildSearchTermQuery(QUERY_RESOURCE_ITEM_DETAILS_PHRASES_BY_COMPANY_DOMAIN_LANGUAGE,
                  searchTerms));
      
      query.setParameter(STRINGS[2], orgId);
      query.setParameter(STRINGS[3], NullUtil.nullCleanString(eventDomain));
      query.setParameter(STRINGS[4], language, StringType.INSTANCE);
      
      //set the parameters for the specific search terms
      addSearchTermParameters(query, searchTerms);
      getSession().enableFilter(STRINGS[1]);
      getSession().enableFilter(STRINGS[5]);

      @SuppressWarnings("unchecked")
      List<Long> matches = query.list();
       
      getSession().disableFilter(STRINGS[5]);
      getSession().disableFilter(STRINGS[1]);  
      return matches.size();
   }
   
   /**
    * {@inheritDoc}
    */
   @SuppressWarnings("unchecked")
   @Override
   public List<ResourceItemDetail> findPhrasesWithMatchingTerm(long orgId, String eventDomain,
         String terms, int maxPhrases, String language) {

      //don't search if search terms are blank
      if (StringUtility.isEmptyString(terms) || maxPhrases < 1) {
         return Collections.EMPTY_LIST;
      }
      
      String[] searchTerms = terms.split(STRINGS[0]);
      String queryString = 
            buildSearchTermQuery(QUERY_ALL_PHRASE_RESOURCE_ITEM_DETAILS_BY_COMPANY_DOMAIN_LANGUAGE,
                  searchTerms);
      
      queryString += QUERY_ORDERBY_EVENTDOMAIN_COMPANY;
      Query query = this.getSession().createQuery(queryString);
      
      query.setParameter(STRINGS[2], orgId);
      query.setParameter(STRINGS[3], NullUtil.nullCleanString(eventDomain));
      query.setParameter(STRINGS[4], language);
      
      //set the parameters for the specific search terms
      addSearchTermParameters(query, searchTerms);
      
      //already ordered by event domain, so be sure to extract appropriate
      //one
      query.setMaxResults(maxPhrases*3-2); //overestimate to account for duplicates
      
      getSession().enableFilter(STRINGS[1]);
      getSession().enableFilter(STRINGS[5]);

      List<ResourceItemDetail> matches = query.list();
       
      getSession().disableFilter(STRINGS[5]);
      getSession().disableFilter(STRINGS[1]);
      
      //ensure no duplicates
      List<ResourceItemDetail> item = new ArrayList<ResourceItemDetail>();
      List<String> phrases = new ArrayList<String>();
      
      for (ResourceItemDetail detail : matches) {
         if (item.size() == maxPhrases) {
            break;
         }
         
         if (!phrases.contains(detail.getRecordingPhrase().toUpperCase())) {
            item.add(detail);
            phrases.add(detail.getRecordingPhrase().toUpperCase());
         }        
      }
      
      return item;
   }

   private String buildSearchTermQuery(final String query, final String[] searchTerms) {
      
      StringBuilder queryString = new StringBuilder(query);
      
      for (int i = 0; i < searchTerms.length; i++) {
         queryString.append(STRINGS[39]).append(i).append(STRINGS[40])
               .append(STRINGS[38]).append(i).append(STRINGS[40])
               .append(STRINGS[37]).append(i).append(STRINGS[40]);
      }
      
      return queryString.toString();
   }
   
   private void addSearchTermParameters(Query query, String[] searchTerms) {
      
      for (int i = 0; i < searchTerms.length; i++) {
         query.setParameter(STRINGS[34] + i, searchTerms[i], StringType.INSTANCE);
      }
   }
   
   private String buildExactPhrasesFilter(int numPhrases) {
      
      if (numPhrases <= 0) {
         return "";
      }
      
      StringBuilder filter = new StringBuilder(QUERY_FILTER_RECORDING_PHRASE_IN)
            .append(STRINGS[6]);
      for (int i = 1; i < numPhrases; i++) {
         filter.append(STRINGS[7]).append(i);
      }
      
      filter.append("");
      return filter.toString();
      
   }
   
   /**
    * {@inheritDoc}
    */
   @SuppressWarnings("unchecked")
   @Override
   public List<Boolean> checkPhrasesHaveExistingRecordings(long orgId, 
         String eventDomain, List<String> phrases, String language) {
      
      if (phrases == null || phrases.size() == 0) {
         return Collections.EMPTY_LIST;
      }

      Query query = this.getSession().createQuery(QUERY_RESOURCE_ITEM_DETAILS_PHRASES_BY_COMPANY_DOMAIN_LANGUAGE + 
            buildExactPhrasesFilter(phrases.size()));
      
      query.setParameter(STRINGS[2], orgId);
      query.setParameter(STRINGS[3], NullUtil.nullCleanString(eventDomain), StringType.INSTANCE);
      query.setParameter(STRINGS[4], language, StringType.INSTANCE);
      
      for (int i = 0; i < phrases.size(); i++) {
         query.setParameter(STRINGS[13] + i, 
               phrases.get(i).toUpperCase(), StringType.INSTANCE);
      }
      
      getSession().enableFilter(STRINGS[1]);
      List<String> matches = query.list();
       
      getSession().disableFilter(STRINGS[1]);
      
      List<Boolean> recordingExists = new ArrayList<Boolean>(phrases.size());
      
      for (String p : phrases) {
         recordingExists.add(matches.contains(p.toUpperCase()));
      }
      
      return recordingExists;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public List<Boolean> checkPhrasesHaveExistingRecordings(long orgId, 
         String eventDomain, List<VoicePhrase> phrasesToCheck) { 
      
      List<Object[]> dbResults = getAllRecordings(orgId, eventDomain, phrasesToCheck);
      List<VoicePhrase> recordings = new ArrayList<VoicePhrase>();
      for (Object[] item : dbResults) {
         recordings.add(new VoicePhrase((String)item[0], (String)item[1]));
      }
      
      List<Boolean> recordingExists = new ArrayList<Boolean>(phrasesToCheck.size());
      
      for (VoicePhrase p : phrasesToCheck) {
         recordingExists.add(recordings.contains(p));
      }
      
      return recordingExists;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public List<VoicePhrase> getRecordingsForUserLanguage(long orgId, 
         String eventDomain, List<VoicePhrase> phrasesToCheck, 
         String userLanguage) {
      
      List<Object[]> dbResults = getAllRecordings(orgId, eventDomain, phrasesToCheck);
      
      Map<String, List<String>> recordings = new HashMap<String, List<String>>();
      for (Object[] item : dbResults) {
         String phrase = ((String)item[0]).toLowerCase();
         String language = ((String)item[1]).toLowerCase();
         
         if (!recordings.containsKey(phrase)) {
            List<String> recs = new ArrayList<String>();
            recs.add(language);
            
            recordings.put(phrase, recs);
         } else {
            recordings.get(phrase).add(language);
         }
      }
      
      List<VoicePhrase> bestRecordings = 
            new ArrayList<VoicePhrase>(phrasesToCheck.size());
      
      for (VoicePhrase p : phrasesToCheck) {
         String phrase = p.getValue();
         String visitorLanguage = p.getLanguage();
         String setTypeName = ResourceSetType.getVoiceLanguageSetType(visitorLanguage).toString();
         List<String> availableRecordings = null;
         
         if (!recordings.containsKey(phrase.toLowerCase())) {
            bestRecordings.add(null);
            continue;
         } 
         
         availableRecordings = recordings.get(phrase.toLowerCase());
         
         if (!StringUtility.isEmptyString(visitorLanguage)) {
            //1. look for recording in visitor's language
            if (availableRecordings.contains(setTypeName.toLowerCase())) {
               bestRecordings.add(new VoicePhrase(phrase, visitorLanguage));
            } else {
               bestRecordings.add(null);
            }
         } else {
            //1. for those who do not have a language set, look for
            //user's language
            if (availableRecordings.contains(userLanguage.toLowerCase())) {
               bestRecordings.add(
                     new VoicePhrase(phrase, userLanguage));
            } 
            //2. look for the fallback language
            else if (availableRecordings.contains(
                     STRINGS[28].toLowerCase())) {
               bestRecordings.add(
                     new VoicePhrase(phrase, STRINGS[28]));
            } else {
               bestRecordings.add(null);
            }
         }
      }
      
      return bestRecordings;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public ResourceItemDetail getResourceDetail(final long orgId,
         final String eventDomain, final String phrase) {

      Assert.notNull(eventDomain, STRINGS[10]);
      Assert.notNull(phrase, STRINGS[12]);
      
      boolean filterDisabled = false;
      int numResults = -1;
      ResourceItemDetail result = null;

      try {
         Query query = getSession().createQuery(
               QUERY_RESOURCE_DETAIL_BY_PHRASE_DOMAIN_ORG);
         query.setParameter(STRINGS[13], phrase);
         query.setParameter(STRINGS[2], orgId);
         query.setParameter(STRINGS[3], eventDomain);

         filterDisabled = getSession().getEnabledFilter(STRINGS[1]) == null;

         if (filterDisabled) {
            getSession().enableFilter(STRINGS[1]);
         }

         List<?> rows = query.list();

         if (rows != null) {
            numResults = rows.size();
         }

         if (numResults == 1) {
            result = (ResourceItemDetail) rows.get(0);
         } else {
            if (numResults > 1) {
               logger.warn(STRINGS[24]
                     + rows.size() + STRINGS[26]
                     + phrase + STRINGS[23]
                     + orgId + STRINGS[22]
                     + eventDomain + "");
            }
         }
      } finally {
         if (filterDisabled) {
            getSession().disableFilter(STRINGS[1]);
         }

      }
      return result;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public List<ResourceItemDetail> getResourceDetailsWithFallback(
         final long orgId, final String eventDomain, final String phrase) {

      List<ResourceItemDetail> recordings = new ArrayList<ResourceItemDetail>();

      try {
         Query query = getSession().createQuery(QUERY_RESOURCE_DETAIL_BY_PHRASE_DOMAIN_ORG_WITH_FALLBACK);
         query.setParameter(STRINGS[13], phrase);
         query.setParameter(STRINGS[2], orgId);
         query.setParameter(STRINGS[3], eventDomain);

         getSession().enableFilter(STRINGS[1]);
         recordings = query.list();

      } finally {
         getSession().disableFilter(STRINGS[1]);
      }

      return recordings;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Long getLatestVersion(final long orgId, final String domain,
         final String phrase, final String language) {
      
      Assert.notNull(domain, STRINGS[10]);
      Assert.notNull(phrase, STRINGS[12]);
      Assert.notNull(language, STRINGS[11]);

      Long version = Long.valueOf(-1l);
      boolean filterDisabled = false;

      try {
         Query query = getSession().createQuery(
               QUERY_VERSION_BY_PHRASE_DOMAIN_ORG_LANGUAGE);
         query.setParameter(STRINGS[13], phrase);
         query.setParameter(STRINGS[2], orgId);
         query.setParameter(STRINGS[3], domain);
         query.setParameter(STRINGS[4], language);

         filterDisabled =
               getSession().getEnabledFilter(STRINGS[1]) == null;

         if (filterDisabled) {
            getSession().enableFilter(STRINGS[1]);
         }

         version = (Long) query.uniqueResult();

      } finally {
         if (filterDisabled) {
            getSession().disableFilter(STRINGS[1]);
         }
      }
      return version;
   }
   
   private List<Object[]> getAllRecordings(long orgId, String eventDomain,
         List<VoicePhrase> phrases) {
      
      if (phrases == null || phrases.size() == 0) {
         return Collections.EMPTY_LIST;
      }
      
      Query query = this.getSession().createQuery(QUERY_RESOURCE_ITEM_DETAILS_PHRASES_BY_COMPANY_DOMAIN + 
            buildExactPhrasesFilter(phrases.size()));
      
      query.setParameter(STRINGS[2], orgId);
      String domain = NullUtil.nullCleanString(eventDomain);
      query.setParameter(STRINGS[3], domain, StringType.INSTANCE);
      
      for (int i = 0; i < phrases.size(); i++) {
         query.setParameter(STRINGS[13] + 
               i, phrases.get(i).getValue().toUpperCase(), StringType.INSTANCE);
      }
      
      getSession().enableFilter(STRINGS[1]);
      @SuppressWarnings("unchecked")
      List<Object[]> results = query.list();
       
      getSession().disableFilter(STRINGS[1]);
      return results;
   }

   /**
    * Queries the database for a persisted ResourceItemDetail with the
    * associated itemIdentifier, orgId, and eventDomain.
    * 
    * @param itemIdentifier - A unique item identifier for this recording
    *           resource, otherwise called the resourceId.
    * @param orgId - the id of the organization that owns this resource
    * @param eventDomain - the Event Domain
    */
   @SuppressWarnings("unchecked")
   private List<ResourceItemDetail> getResourceItemDetailByItemIdentifier(
         String itemIdentifier, long orgId, String eventDomain, 
         ResourceSetType setType, boolean doFilter) {

      List<ResourceItemDetail> itemDetails = null;
      Query query =
            getSession().createQuery(QUERY_RESOURCE_ITEM_DETAILS_BY_RESRC_ID);
      query.setParameter(STRINGS[29], itemIdentifier, StringType.INSTANCE);
      query.setParameter(STRINGS[2], orgId);
      query.setParameter(STRINGS[3], eventDomain, StringType.INSTANCE);

      if (getLicenseService().getLicenseComponentRegistry()
            .isMultiTenantLicense()) {
         query.setParameter(STRINGS[30], STRINGS[15], StringType.INSTANCE);
      } else {
         query.setParameter(STRINGS[30],
               STRINGS[19], StringType.INSTANCE);
      }

      // enable the filter
      try {
         if (doFilter) {
            getSession().disableFilter(STRINGS[35]);
            getSession().enableFilter(STRINGS[1]);
         }
         itemDetails = query.list();
      } finally {
         if (doFilter) {
            getSession().disableFilter(STRINGS[1]);
            getSession().enableFilter(STRINGS[35]);
         }
         if (itemDetails == null) {
            itemDetails = new ArrayList<ResourceItemDetail>();
         }
      }

      return itemDetails;
   }

   private ResourceItem getResourceItemWithResourceSetType(
         ResourceItemDetail itemDetail, ResourceSetType setType) {
      ResourceItem resourceItem = null;
      for (ResourceItem item : itemDetail.getItems()) {
         if (item.getResourceSet().getType()
               .equalsIgnoreCase(setType.toString())) {
            resourceItem = item;
            break;
         }
      }
      return resourceItem;
   }
   
   public LicenseService getLicenseService() {
      return licenseService;
   }

   public void setLicenseService(LicenseService licenseService) {
      this.licenseService = licenseService;
   }

   private static final String QUERY_ALL_CATEGORIES;
   static {
      QUERY_ALL_CATEGORIES = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_ITEM_COUNT_UPDATED_SINCE;
   static {
      QUERY_ITEM_COUNT_UPDATED_SINCE = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_ITEM_COUNT;
   static {
      QUERY_ITEM_COUNT = decodeChars(prepareChars(""));
   }
   
   /**
    * get the Resource Category using its type.
    */
   private static final String QUERY_CATEGORY_BY_TYPE;
   static {
      QUERY_CATEGORY_BY_TYPE = decodeChars(prepareChars(""));
   }
   
   /**
    * query the ResourceSet by resourceType
    */
   private static final String QUERY_SET_BY_TYPE;
   static {
      QUERY_SET_BY_TYPE = decodeChars(prepareChars(""));
   }
   
   /** 
    * Returns the maximum value from the version field of all of the 
    * resource items that exist.
    */
   private static final String QUERY_MAX_ITEM_VERSION;
   static {
      QUERY_MAX_ITEM_VERSION = decodeChars(prepareChars(""));
   }
   
   /**
    * Get the all ResourceItemDetails
    */
   private static final String QUERY_ALL_RESOURCE_ITEM_DETAILS;
   static {
      QUERY_ALL_RESOURCE_ITEM_DETAILS = decodeChars(prepareChars(""));
   }
   
   /**
    * get the resource detail by resource id
    */
   private static final String QUERY_RESOURCE_ITEM_DETAILS_BY_RESRC_ID;
   static {
      QUERY_RESOURCE_ITEM_DETAILS_BY_RESRC_ID = decodeChars(prepareChars(""));
   }
   
   /** All resource items detail by recording phrase and event domain 
    *  */
   private static final String QUERY_RESOURCE_ITEM_DETAILS_BY_VOICE_MSG;
   static {
      QUERY_RESOURCE_ITEM_DETAILS_BY_VOICE_MSG = decodeChars(prepareChars(""));
   }
   
   
   private static final String QUERY_RESOURCE_VALUE_BY_PHRASE_DOMAIN_ORG_LANGUAGE;
   static {
      QUERY_RESOURCE_VALUE_BY_PHRASE_DOMAIN_ORG_LANGUAGE = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_RESOURCE_ITEM_DETAILS_BY_PHRASE_DOMAIN_ORG_LANGUAGE;
   static {
      QUERY_RESOURCE_ITEM_DETAILS_BY_PHRASE_DOMAIN_ORG_LANGUAGE = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_RESOURCE_DETAIL_BY_PHRASE_DOMAIN_ORG;
   static {
      QUERY_RESOURCE_DETAIL_BY_PHRASE_DOMAIN_ORG = decodeChars(prepareChars(""));
   }

   /**  
    * use this query for the case where the fallback logic is needed
    * */
   private static final String QUERY_RESOURCE_DETAIL_BY_PHRASE_DOMAIN_ORG_WITH_FALLBACK;
   static {
      QUERY_RESOURCE_DETAIL_BY_PHRASE_DOMAIN_ORG_WITH_FALLBACK = decodeChars(prepareChars(""));
   }
   
   /** returns the latest resource version with specified organization, 
    *  phrase, domain, and language */
   private static final String QUERY_VERSION_BY_PHRASE_DOMAIN_ORG_LANGUAGE;
   static {
      QUERY_VERSION_BY_PHRASE_DOMAIN_ORG_LANGUAGE = decodeChars(prepareChars(""));
   }
   
   /**
    * get the  items updated since 
    */
   private static final String QUERY_RESOURCE_ITEMS_UPDATED_SINCE;
   static {
      QUERY_RESOURCE_ITEMS_UPDATED_SINCE = decodeChars(prepareChars(""));
   }
   
   
   /**
    * Deletes the resource item details with the given ids.
    */
   private static final String DELETE_RESOURCE_ITEM_DETAILS;
   static {
      DELETE_RESOURCE_ITEM_DETAILS = decodeChars(prepareChars(""));
   }
   
   private static final String COUNT_ALL_PHRASE_RESOURCE_ITEM_DETAILS_BY_DOMAIN;
   static {
      COUNT_ALL_PHRASE_RESOURCE_ITEM_DETAILS_BY_DOMAIN = decodeChars(prepareChars(""));
   }
   
   private static final String ALL_PHRASE_RESOURCE_ITEM_DETAILS;
   static {
      ALL_PHRASE_RESOURCE_ITEM_DETAILS = decodeChars(prepareChars(""));
   }
   
   /**
    * base HQL query to get all the phrase ResourceItemDetails; the filters
    * are appended to it.
    */
   private static final String QUERY_ALL_PHRASE_RESOURCE_ITEM_DETAILS;
   static {
      QUERY_ALL_PHRASE_RESOURCE_ITEM_DETAILS = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_FILTER_COMPANY_COMMON;
   static {
      QUERY_FILTER_COMPANY_COMMON = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_FILTER_COMPANY_NAME;
   static {
      QUERY_FILTER_COMPANY_NAME = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_FILTER_GLOBAL_ONLY;
   static {
      QUERY_FILTER_GLOBAL_ONLY = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_FILTER_DESCRIPTION;
   static {
      QUERY_FILTER_DESCRIPTION = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_FILTER_FILE_NAME;
   static {
      QUERY_FILTER_FILE_NAME = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_FILTER_RECORDING_PHRASE;
   static {
      QUERY_FILTER_RECORDING_PHRASE = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_FILTER_EVENT_DOMAIN;
   static {
      QUERY_FILTER_EVENT_DOMAIN = decodeChars(prepareChars(""));
   }
   
   /**
    * counts the resource details using a phrase, to check whether it is in use
    */
   private static final String QUERY_CHECK_IF_TARGET_NAME_IN_USE;
   static {
      QUERY_CHECK_IF_TARGET_NAME_IN_USE = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_UTC_DATE;
   static {
      QUERY_UTC_DATE = decodeChars(prepareChars(""));
   }

   /**
    * set the resource detail to be deleted based on resource item detail id    
    */
   private static final String FLAG_RESOURCE_ITEM_DETAIL_DELETED;
   static {
      FLAG_RESOURCE_ITEM_DETAIL_DELETED = decodeChars(prepareChars(""));
   }
   
   /**
    * deleting the ResourceItemDetail    
    */
   private static final String DELETE_RESOURCE_ITEM_DETAIL;
   static {
      DELETE_RESOURCE_ITEM_DETAIL = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_RECORDING_ORG_IDS;   
   static {
      QUERY_RECORDING_ORG_IDS = decodeChars(prepareChars(""));
   }
   
   //***********************************************************
   /** SEARCH *****************************************************/
   
   private static final String QUERY_ALL_PHRASE_RESOURCE_ITEM_DETAILS_BY_COMPANY_DOMAIN_LANGUAGE;
   static {
      QUERY_ALL_PHRASE_RESOURCE_ITEM_DETAILS_BY_COMPANY_DOMAIN_LANGUAGE = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_FILTER_LANGUAGE;
   static {
      QUERY_FILTER_LANGUAGE = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_FILTER_RECORDING_PHRASE_IN;
   static {
      QUERY_FILTER_RECORDING_PHRASE_IN = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_ORDERBY_EVENTDOMAIN_COMPANY;
   static {
      QUERY_ORDERBY_EVENTDOMAIN_COMPANY = decodeChars(prepareChars(""));
   }
   
   
   private static final String QUERY_FILTER_GLOBAL_AND_COMPANY_EVENTDOMAIN;
   static {
      QUERY_FILTER_GLOBAL_AND_COMPANY_EVENTDOMAIN = decodeChars(prepareChars(""));
   }
   
   private static final String QUERY_FILTER_GLOBAL_AND_COMPANY_EVENTDOMAIN_BY_LANGUAGE;
   static {
      QUERY_FILTER_GLOBAL_AND_COMPANY_EVENTDOMAIN_BY_LANGUAGE = decodeChars(prepareChars(""));
   }

   private static final String QUERY_RESOURCE_ITEM_DETAILS_PHRASES_BY_COMPANY_DOMAIN_LANGUAGE;
   static {
      QUERY_RESOURCE_ITEM_DETAILS_PHRASES_BY_COMPANY_DOMAIN_LANGUAGE = decodeChars(prepareChars(""));
   }
      
   private static final String QUERY_RESOURCE_ITEM_DETAILS_PHRASES_BY_COMPANY_DOMAIN;
   static {
      QUERY_RESOURCE_ITEM_DETAILS_PHRASES_BY_COMPANY_DOMAIN = decodeChars(prepareChars(""))
            + ResourceItem.VERSION_ITEM_DELETED;
   }
   
   private static final String[] STRINGS;

   static {
      STRINGS = new String[] {
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars(""))
      };
   }

   /**
    * First step of decoding the protected string constants: a single
    * character string gets its character masked.
    */
   private static char[] prepareChars(String encoded) {
      char[] chars = encoded.toCharArray();
      int length;
      do {
         length = chars.length;
         if (length >= 2) {
            return chars;
         }
      } while (length == 0);
      chars[0] ^= 0x1a;
      return chars;
   }

   /**
    * Second step of decoding the protected string constants: every
    * character is masked with a key chosen by its position.
    */
   private static String decodeChars(char[] chars) {
      int i = 0;
      do {
         int key;
         switch (i % 5) {
            case 0:
               key = 105;
               break;
            case 1:
               key = 41;
               break;
            case 2:
               key = 45;
               break;
            case 3:
               key = 18;
               break;
            default:
               key = 26;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      } while (i < chars.length);
      return new String(chars).intern();
   }
}
