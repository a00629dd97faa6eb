/*
 * Declares persistence for resource categories, sets, items, item details and values, and for
 * voice phrase recordings scoped by organization id, event domain and language. Entities are
 * written either with persist or saveOrUpdate methods or through attach methods that return the
 * entity. Phrase queries come in count and find pairs, and several lookups have variants with and
 * without an organization id or a fallback.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.component.broker.resource.ResourceIdentifier;
import com.mitebex.apex.component.device.engine.phone.VoicePhrase;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.apex.model.resource.ResourceCategory;
import com.mitebex.apex.model.resource.ResourceCategoryType;
import com.mitebex.apex.model.resource.ResourceItem;
import com.mitebex.apex.model.resource.ResourceItemDetail;
import com.mitebex.apex.model.resource.ResourceSet;
import com.mitebex.apex.model.resource.ResourceSetType;
import com.mitebex.apex.model.resource.ResourceValue;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.ResourceDAOImpl}.
 */
public interface ResourceDAO {

    List<ResourceCategory> getResourceCategories();
    ResourceCategory getResourceCategoryByType(ResourceCategoryType type);
    /**
     * Counts the categories of one type after afterDate and returns a long.
     */
    long countResourceCategoriesByType(ResourceCategoryType type, Date afterDate);
    ResourceSet getResourceSetByType(ResourceSetType setType);
    int getResourceItemCount();
    ResourceItem getResourceItemByIdentifier(ResourceIdentifier id);
    void saveOrUpdateResourceItem(ResourceItem item);
    void deleteResourceItem(ResourceItem item);
    /**
     * Returns a boxed Long.
     */
    Long getCurrentVersion();
    void removeResourceItemDetails(List<String> detailIds);
    /**
     * Takes a Date cutoff, like countResourceCategoriesByType, and returns a Collection of items.
     */
    Collection<ResourceItem> getResourceItemUpdatedSince(Date afterDate);
    int getResourceItemDetailCountByDomain(EventDomain domain);
    /**
     * filters is a map from String to String.
     */
    List<ResourceItemDetail> getAllPhraseResourceItemDetails(Map<String, String> filters);
    List<ResourceItemDetail> getResourceItemDetails();
    ResourceItemDetail getResourceItemDetail(long id);
    /**
     * getResourceItemDetail has four overloads: by numeric id, by item identifier and domain, by
     * identifier with an org id and domain, and by VoiceMessage.
     */
    ResourceItemDetail getResourceItemDetail(String itemIdentifier, String eventDomain);
    ResourceItemDetail getResourceItemDetail(String itemIdentifier, long orgId, String eventDomain);
    /**
     * Each attach method returns an entity of the type passed in.
     */
    ResourceCategory attachResourceCategory(ResourceCategory resourceCategory);
    ResourceSet attachResourceSet(ResourceSet resourceSet);
    ResourceItemDetail attachResourceItemDetail(ResourceItemDetail detail);
    ResourceValue attachResourceValue(ResourceValue resourceValue);
    void persistResourceItem(ResourceItem item);
    void persistResourceCategory(ResourceCategory resourceCategory);
    void persistResourceSet(ResourceSet resourceSet);
    void persistResourceItemDetail(ResourceItemDetail detail);
    void deleteResourceItemDetail(ResourceItemDetail detail);
    /**
     * Returns a java.sql.Timestamp rather than a java.util.Date.
     */
    Timestamp getUTCDate();
    /**
     * Two lookups return a single ResourceItem, with or without orgId, while the NoFilter variant
     * returns a List for the same parameters.
     */
    ResourceItem getResourceItemByItemIdentifier(String itemId, String eventDomain, ResourceSetType setType);
    ResourceItem getResourceItemByItemIdentifier(String itemId, long orgId, String eventDomain, ResourceSetType setType);
    List<ResourceItem> getResourceItemByItemIdentifierNoFilter(String itemId, long orgId, String eventDomain, ResourceSetType setType);
    ResourceItemDetail getResourceItemDetail(VoiceMessage message);
    ResourceValue getRecording(long organizationId, String eventDomain, String language, String phrase);
    /**
     * Takes the same parameters as getRecording and also returns a ResourceValue.
     */
    ResourceValue getRecordingWithFallback(long organizationId, String eventDomain, String language, String phrase);
    boolean isPhraseInUse(String id, long orgId, String eventDomain, String phrase);
    List<Long> getRecordingOrgIds();
    /**
     * The count and find pair take the same orgId, eventDomain, terms and language, and the find
     * adds maxPhrases to cap results.
     */
    int countPhrasesWithMatchingTerm(long orgId, String eventDomain, String terms, String language);
    List<ResourceItemDetail> findPhrasesWithMatchingTerm(long orgId, String eventDomain, String terms, int maxPhrases, String language);
    /**
     * Two overloads return a List<Boolean>: one takes phrase strings plus a language, and the
     * other takes VoicePhrase objects with no separate language.
     */
    List<Boolean> checkPhrasesHaveExistingRecordings(long orgId, String eventDomain, List<String> phrases, String language);
    List<Boolean> checkPhrasesHaveExistingRecordings(long orgId, String eventDomain, List<VoicePhrase> phrasesToCheck);
    /**
     * Takes the same VoicePhrase list as the check above, plus a userLanguage, and returns
     * VoicePhrase objects.
     */
    List<VoicePhrase> getRecordingsForUserLanguage(long orgId, String eventDomain, List<VoicePhrase> phrasesToCheck, String userLanguage);
    ResourceItemDetail getResourceDetail(long orgId, String eventDomain, String phrase);
    /**
     * Returns a list for the same parameters that getResourceDetail takes for a single detail.
     */
    List<ResourceItemDetail> getResourceDetailsWithFallback(long orgId, String eventDomain, String phrase);
    /**
     * Returns the version as a boxed Long.
     */
    Long getLatestVersion(long orgId, String domain, String phrase, String language);
}
