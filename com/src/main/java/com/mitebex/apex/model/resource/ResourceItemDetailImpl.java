package com.mitebex.apex.model.resource;

import com.mitebex.apex.model.AlarmPointModelObject;
import com.mitebex.apex.model.DurableModelObject;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;

public class ResourceItemDetailImpl
    extends AlarmPointModelObject
    implements ResourceItemDetail, DurableModelObject
{
    private static final long serialVersionUID = -6020856835360322855L;

    /** Resource Item Type */
    private ResourceItemType resourceItemType;

    /** Organization id for scoping */
    private long orgId;

    /** Source for the item */
    private String eventDomain;

    /** Recording phrase */
    private String recordingPhrase;

    /** Mapped identifier for the resource (e.g. filename) */
    private String resourceIdentifier;

    /** Description of the resource */
    private String description;

    /** Is the resource cacheable */
    private boolean isCacheable;

    /** Can the resource's values be used directly or do they need to be persisted in the database */
    private boolean isTransient;

    /** Date the item was last updated */
    private Date lastUpdated;

    /** All of the sibling resource items (both data types and languages, but for same event) */
    private Set<ResourceItem> items;

    /** Not -1 if the item has been deleted */
    private long deletedId = (long) -1;

    /** Encoded string table, decoded once when the class is loaded */
    private static final String[] STRINGS;

    static
    {
        String[] table = new String[8];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int step = -1;
        decode:
        while (true)
        {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1)
            {
                state = 0;
            } else
            {
                state = 1;
            }
            while (true)
            {
                if (state == 0)
                {
                    char[] work = buffer;
                    int position = index;
                    while (true)
                    {
                        char c = work[position];
                        int key;
                        switch (index % 5)
                        {
                            case 0:
                                key = 109;
                                break;
                            case 1:
                                key = 49;
                                break;
                            case 2:
                                key = 26;
                                break;
                            case 3:
                                key = 26;
                                break;
                            default:
                                key = 21;
                                break;
                        }
                        work[position] = (char) (c ^ key);
                        index++;
                        if (limit != 0)
                        {
                            break;
                        }
                        work = buffer;
                        position = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= index)
                {
                    String decoded = new String(buffer).intern();
                    switch (currentStep)
                    {
                        case 0:
                            target[slot] = decoded;
                            target = table;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[slot] = decoded;
                            target = table;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            target[slot] = decoded;
                            target = table;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            target[slot] = decoded;
                            target = table;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            target[slot] = decoded;
                            target = table;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue decode;
                        case 5:
                            target[slot] = decoded;
                            target = table;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue decode;
                        case 6:
                            target[slot] = decoded;
                            STRINGS = table;
                            break decode;
                        default:
                            target[slot] = decoded;
                            target = table;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    /** construct a resource item detail impl - make id 0 so we can tell it hasn't been persisted */
    public ResourceItemDetailImpl()
    {
        this.setId(0L);
    }

    /**
     * @return whether the object is new (not persisted)
     */
    @Override
    public boolean isNew()
    {
        return this.getId() == 0L;
    }

    /**
     * @return Long of object unique identifier.
     */
    @Override
    public Long getUniqueIdentifier()
    {
        return this.getId();
    }

    /**
     * @return Returns the description.
     */
    @Override
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description The description to set.
     */
    @Override
    public void setDescription(String description)
    {
        checkLength(STRINGS[5], description, null, 200);
        this.description = description;
    }

    /**
     * @return Returns the event domain.
     */
    @Override
    public String getEventDomain()
    {
        return eventDomain;
    }

    /**
     * @param eventDomain The event domain to set.
     */
    @Override
    public void setEventDomain(String eventDomain)
    {
        this.eventDomain = eventDomain;
    }

    /**
     * @return Returns the recording phrase.
     */
    @Override
    public String getRecordingPhrase()
    {
        return recordingPhrase;
    }

    /**
     * @param recordingPhrase The recording phrase to set.
     */
    @Override
    public void setRecordingPhrase(String recordingPhrase)
    {
        checkLength(STRINGS[6], recordingPhrase, 0, 100);
        checkRegex(STRINGS[6], recordingPhrase, STRINGS[7]);
        this.recordingPhrase = recordingPhrase;
    }

    /**
     * @return Returns the resource identifier.
     */
    @Override
    public String getResourceIdentifier()
    {
        return resourceIdentifier;
    }

    /**
     * @param resourceIdentifier The resourceIdentifier to set.
     */
    @Override
    public void setResourceIdentifier(String resourceIdentifier)
    {
        this.resourceIdentifier = resourceIdentifier;
    }

    /**
     * @return Returns the isCacheable.
     */
    @Override
    public boolean isCacheable()
    {
        return isCacheable;
    }

    /**
     * @param isCacheable The isCacheable to set.
     */
    @Override
    public void setCacheable(boolean isCacheable)
    {
        this.isCacheable = isCacheable;
    }

    /**
     * @return Returns the isTransient.
     */
    @Override
    public boolean isTransient()
    {
        return isTransient;
    }

    /**
     * @param isTransient The isTransient to set.
     */
    @Override
    public void setTransient(boolean isTransient)
    {
        this.isTransient = isTransient;
    }

    /**
     * @return Returns the last updated date
     */
    @Override
    public Date getLastUpdated()
    {
        return lastUpdated;
    }

    /**
     * @param lastUpdated The last updated date to set.
     */
    @Override
    public void setLastUpdated(Date lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }

    /**
     * @return Returns the resource items.
     */
    @Override
    public Set<ResourceItem> getItems()
    {
        if (this.items == null)
        {
            this.items = new HashSet<ResourceItem>();
        }

        return items;
    }

    /**
     * @return the resource items sorted by the voice language of their resource set
     */
    @Override
    public SortedSet<ResourceItem> getSortedItems()
    {
        SortedSet<ResourceItem> sortedItems =
            new TreeSet<ResourceItem>(new ResourceItemImpl.DefaultResourceItemComparator());
        sortedItems.addAll(this.getItems());

        return sortedItems;
    }

    /**
     * @param items The items to set.
     */
    @Override
    public void setItems(Set<ResourceItem> items)
    {
        this.items = items;
    }

    /**
     * add a resource item to the detail (often handy for initialization)
     *
     * @param item the resource item to add
     */
    @Override
    public void addItem( ResourceItem item )
    {
        // in order to do any sanity checking, can only get this way
        this.getItems().add(item);
    }

    /**
     * get a name for the event domain. If the event domain was set, return it;
     * If not, return the common name if an organization is set,
     * otherwise as a last resort, return the global name
     *
     * @return the name to show for the event domain in a gui for this resource item detail
     */
    @Override
    public String getEventDomainName()
    {
        String eventDomainName = STRINGS[4];

        if (getEventDomain() != null)
        {
            eventDomainName = getEventDomain();
        } else if (getOrgId() != 0)
        {
            eventDomainName = STRINGS[3];
        }

        return eventDomainName;
    }

    /**
     * Are we a "common" resource set definition.
     *
     * @return true if the definition has no event domain but belongs to an organization
     */
    public boolean isCommon()
    {
        return this.getEventDomainName() == STRINGS[3];
    }

    /**
     * Are we a shared/global (across organizations) resource set definition.
     *
     * @return true if the definition has no event domain and no organization
     */
    public boolean isGlobal()
    {
        return this.getEventDomainName() == STRINGS[4];
    }

    /**
     * This gets the available languages given the resource set items that are part of this detail.
     * Since it should at least include a phrase that has been recorded, it is empty if there are no
     * recorded phrases or item definitions.
     *
     * @return the sorted voice languages of the items
     */
    @Override
    public SortedSet<String> getRecordedLanguages()
    {
        SortedSet<String> languages = new java.util.TreeSet<String>();

        for (ResourceItem resourceItem : this.getItems())
        {
            ResourceSetType type = ResourceSetType.valueOf(resourceItem.getResourceSet().getType());
            if (type.getVoiceLanguage() != null)
            {
                languages.add(type.getVoiceLanguage()); // will just put the same one in if duplicates
            }
        }

        return languages;
    }

    /**
     * This gets the recorded languages subset that are given
     *
     * @param allLanguages the languages to intersect with
     * @return the recorded languages that are also in the given languages
     */
    @Override
    public SortedSet<String> getValidLanguages(Collection<String> allLanguages)
    {
        return new TreeSet<String>(CollectionUtils.intersection(this.getRecordedLanguages(),
            allLanguages));
    }

    /**
     * Return just the base file name (shorter than the full resource name). Strips off the
     * disambiguating suffix if present.
     *
     * @return the base file name, or null if there is no resource identifier
     */
    @Override
    public String getBaseFileName()
    {
        String myResourceIdentifier = this.getResourceIdentifier();
        if (myResourceIdentifier == null)
        {
            return null;
        }

        int suffixIndex = myResourceIdentifier.toUpperCase().indexOf(STRINGS[2]);
        return (suffixIndex > -1) ? myResourceIdentifier.substring(0, suffixIndex) : myResourceIdentifier;
    }

    /**
     * Set the base file name for the resource identifier (disambiguating suffix will be added). Must be 200 or less
     * characters for the base filename.
     *
     * @param fileName the base file name
     */
    @Override
    public void setBaseFileName(String fileName)
    {
        checkLength(STRINGS[1], fileName, null, 200);
        checkRegex(STRINGS[1], fileName, STRINGS[0]);

        String newFileName = fileName;
        if (!newFileName.toUpperCase().endsWith(STRINGS[2]))
        {
            newFileName += STRINGS[2].toLowerCase();
        }
        this.setResourceIdentifier(newFileName);
    }

    /**
     * A replacement for an instance comparator on the unique identifier.
     *
     * @return a comparator on the unique identifier
     */
    public static Comparator<ResourceItemDetailImpl> getUniqueIdComparator()
    {
        return new UniqueIdComparator();
    }

    /**
     * A replacement for an instance comparator on the event domain.
     *
     * @return a comparator on the event domain name
     */
    public static Comparator<ResourceItemDetailImpl> getEventDomainComparator()
    {
        return new EventDomainComparator();
    }

    /**
     * A replacement for an instance comparator on the phrase.
     *
     * @return a comparator on the recording phrase
     */
    public static Comparator<ResourceItemDetailImpl> getPhraseComparator()
    {
        return new RecordingPhraseComparator();
    }

    /**
     * A replacement for an instance comparator on the full file name.
     *
     * @return a comparator on the resource identifier
     */
    public static Comparator<ResourceItemDetailImpl> getFileNameComparator()
    {
        return new FileNameComparator();
    }

    /**
     * A replacement for an instance comparator on the description.
     *
     * @return a comparator on the description
     */
    public static Comparator<ResourceItemDetailImpl> getDescriptionComparator()
    {
        return new DescriptionComparator();
    }

    /**
     * @return Returns the resource item type.
     */
    @Override
    public ResourceItemType getResourceItemType()
    {
        return resourceItemType;
    }

    /**
     * @param resourceItemType The resource item type to set.
     */
    @Override
    public void setResourceItemType( ResourceItemType resourceItemType )
    {
        this.resourceItemType = resourceItemType;
    }

    /**
     * @return true if the item has been deleted
     */
    @Override
    public boolean getIsDeleted()
    {
        return this.deletedId != -1;
    }

    /**
     * @param deleted set whether an item has been deleted
     */
    @Override
    public void setIsDeleted(boolean deleted)
    {
        if ( deleted )
        {
            // mark as deleted using our own id
            this.deletedId = this.getId();
        }
    }

    /**
     * @return Returns the orgId.
     */
    @Override
    public long getOrgId()
    {
        return orgId;
    }

    /**
     * @param orgId The orgId to set.
     */
    @Override
    public void setOrgId(long orgId)
    {
        this.orgId = orgId;
    }

    /**
     * Comparator to sort the resource item detail entries by description. The default is to do so case insensitive
     * using "a before Z". If that last is not desired, describe some new comparator(s).
     */
    public static class DescriptionComparator implements Comparator<ResourceItemDetailImpl>
    {
        static LogProxy logProxy = new LogProxy(DescriptionComparator.class);

        @Override
        public int compare(ResourceItemDetailImpl o1, ResourceItemDetailImpl o2)
        {
            if (o1 == null || o2 == null)
            {
                throw new ClassCastException(logProxy.logString(LogMessages.INVALID_RESD_COMPARE, new Object[0]));
            }
            if (StringUtility.isEmptyString(o1.getDescription())
                    && StringUtility.isEmptyString(o2.getDescription()))
            {
                return 0;
            } else if (StringUtility.isEmptyString(o1.getDescription()))
            {
                // null/blank Description's is always before Description != null||!blank
                return -1;
            } else if (StringUtility.isEmptyString(o2.getDescription()))
            {
                return 1;
            } else
            {
                return o1.getDescription().compareToIgnoreCase(o2.getDescription());
            }
        }
    }

    /**
     * Comparator to sort the resource item detail entries by the resource identifier (i.e. full filename).
     * The default is to do so case insensitive using "a before Z". If that last is not desired, describe some new
     * comparator(s).
     */
    public static class FileNameComparator implements Comparator<ResourceItemDetailImpl>
    {
        static LogProxy logProxy = new LogProxy(FileNameComparator.class);

        @Override
        public int compare(ResourceItemDetailImpl o1, ResourceItemDetailImpl o2)
        {
            if (o1 == null || o2 == null)
            {
                throw new ClassCastException(logProxy.logString(LogMessages.INVALID_RESD_COMPARE, new Object[0]));
            }

            return o1.getResourceIdentifier().compareToIgnoreCase(o2.getResourceIdentifier());
        }
    }

    /**
     * Comparator to sort the resource item detail entries by recording phrase.
     * The default is to do so case insensitive using "a before Z". If that last is not desired, describe some new
     * comparator(s).
     */
    public static class RecordingPhraseComparator implements Comparator<ResourceItemDetailImpl>
    {
        static LogProxy logProxy = new LogProxy(RecordingPhraseComparator.class);

        @Override
        public int compare(ResourceItemDetailImpl o1, ResourceItemDetailImpl o2)
        {
            if (o1 == null || o2 == null)
            {
                throw new ClassCastException(logProxy.logString(LogMessages.INVALID_RESD_COMPARE, new Object[0]));
            }

            return o1.getRecordingPhrase().compareToIgnoreCase(o2.getRecordingPhrase());
        }
    }

    /**
     * Comparator to sort the resource item detail entries by EventDomain.
     * The default is to do so case insensitive using "a before Z". If that last is not desired, describe some new
     * comparator(s).
     */
    public static class EventDomainComparator implements Comparator<ResourceItemDetailImpl>
    {
        static LogProxy logProxy = new LogProxy(EventDomainComparator.class);

        @Override
        public int compare(ResourceItemDetailImpl o1, ResourceItemDetailImpl o2)
        {
            if (o1 == null || o2 == null)
            {
                throw new ClassCastException(logProxy.logString(LogMessages.INVALID_RESD_COMPARE, new Object[0]));
            }

            return o1.getEventDomainName().compareToIgnoreCase(o2.getEventDomainName());
        }
    }

    /**
     * Comparator to sort the resource item detail entries by uniqueId.
     */
    public static class UniqueIdComparator implements Comparator<ResourceItemDetailImpl>
    {
        // log proxy to write log messages
        static LogProxy logProxy = new LogProxy(UniqueIdComparator.class);

        @Override
        public int compare(ResourceItemDetailImpl o1, ResourceItemDetailImpl o2)
        {
            if (o1 == null || o2 == null)
            {
                throw new ClassCastException(logProxy.logString(LogMessages.INVALID_RESD_COMPARE, new Object[0]));
            }
            return o1.getUniqueIdentifier().compareTo(o2.getUniqueIdentifier());
        }
    }

}
