/*
 * Holds what all versions of a resource share, so that each ResourceItem reaches it through
 * getDetail instead of repeating it. The detail holds the item collection, offered both as a plain
 * Set and as a SortedSet, and addItem extends it one item at a time. The language queries report
 * the languages that have recordings and filter a language list the caller supplies. The
 * ResourceItemType chooses the folder kind, phrases or messages, for the resource's files.
 */
package com.mitebex.apex.model.resource;

import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.SortedSet;

/**
 * The description of a resource shared by its items.
 */
public interface ResourceItemDetail {

    long getId();
    boolean isNew();
    Long getUniqueIdentifier();
    String getDescription();
    void setDescription(String description);
    String getEventDomain();
    void setEventDomain(String eventDomain);
    String getRecordingPhrase();
    void setRecordingPhrase(String recordingPhrase);
    String getResourceIdentifier();
    void setResourceIdentifier(String resourceIdentifier);
    boolean isCacheable();
    void setCacheable(boolean isCacheable);
    boolean isTransient();
    void setTransient(boolean isTransient);
    Date getLastUpdated();
    void setLastUpdated(Date lastUpdated);
    Set<ResourceItem> getItems();
    SortedSet<ResourceItem> getSortedItems();
    void setItems(Set<ResourceItem> items);
    void addItem( ResourceItem item );
    String getEventDomainName();
    SortedSet<String> getRecordedLanguages();
    /**
     * Takes the full list of languages from the caller instead of holding one itself.
     */
    SortedSet<String> getValidLanguages(Collection<String> allLanguages);
    String getBaseFileName();
    void setBaseFileName(String fileName);
    ResourceItemType getResourceItemType();
    void setResourceItemType( ResourceItemType resourceItemType );
    boolean getIsDeleted();
    void setIsDeleted(boolean deleted);
    long getOrgId();
    void setOrgId(long orgId);
}
