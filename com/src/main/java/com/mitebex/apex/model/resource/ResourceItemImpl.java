package com.mitebex.apex.model.resource;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.apex.model.messaging.EnhancedMessageRecipientImpl;
import com.mitebex.apex.services.ResourceServiceImpl;
import com.mitebex.foundation.log.LogProxy;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

public class ResourceItemImpl
    extends AlarmPointObject
    implements ResourceItem
{
    /** Id of the resource item */
    private Long resourceItemId = Long.valueOf(0);

    /** Parent resource set */
    private ResourceSet resourceSet;

    /** Resource set details (shared by its sibling resource items) */
    private ResourceItemDetail detail;

    /** Resource value */
    private ResourceValue value;

    /** The current version of the object */
    private Long version = Long.valueOf(0);

    /** Date the item was last updated */
    private Date lastUpdated;

    /** Encoded string table, decoded once when the class is loaded */
    private static final String[] STRINGS;

    static
    {
        String[] table = new String[2];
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
                                key = 58;
                                break;
                            case 1:
                                key = 53;
                                break;
                            case 2:
                                key = 22;
                                break;
                            case 3:
                                key = 71;
                                break;
                            default:
                                key = 26;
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

    public ResourceItemImpl()
    {
    }

    /**
     * @return Returns the id.
     */
    @Override
    public Long getResourceItemId()
    {
        return resourceItemId;
    }

    /**
     * @param resourceItemId The Id to set.
     */
    @Override
    public void setResourceItemId(Long resourceItemId)
    {
        this.resourceItemId = resourceItemId;
    }

    /**
     * @return Returns the resourceSet.
     */
    @Override
    public ResourceSet getResourceSet()
    {
        return resourceSet;
    }

    /**
     * @param resourceSet The resourceSet to set.
     */
    @Override
    public void setResourceSet(ResourceSet resourceSet)
    {
        this.resourceSet = resourceSet;
    }

    /**
     * @return Returns the detail.
     */
    @Override
    public ResourceItemDetail getDetail()
    {
        return detail;
    }

    /**
     * @param detail The detail to set.
     */
    @Override
    public void setDetail(ResourceItemDetail detail)
    {
        this.detail = detail;
    }

    /**
     * @return Returns the version.
     */
    @Override
    public Long getVersion()
    {
        return version;
    }

    /**
     * @param version The version to set.
     */
    @Override
    public void setVersion(Long version)
    {
        this.version = version;
    }

    /**
     * get the directory in which the resource is stored in the datastore (tip ip path is
     * organization dependent).
     *
     * @param rootDirectory the base directory of the datastore
     * @return the directory where the value is stored in the datastore
     */
    @Override
    public File getSourceDatastoreDirectory(File rootDirectory)
    {
        // get the root directory
        rootDirectory = this.getRootDirectory(rootDirectory);

        // add the tip ip path
        return new File(rootDirectory,
            this.getResourceSet().getDatastoreUrl()
                + this.getDetail().getResourceItemType().getPath());
    }

    /**
     * Get the root of the organization for a datastore.
     *
     * @param baseDirectory base directory of the datastore
     * @return the directory for the organization
     */
    @Override
    public File getRootDirectory(File baseDirectory)
    {
        File rootDirectory;
        if (this.getDetail().getOrgId() != 0)
        {
            // add the organization specific portion
            // First add the numeric organization id
            File orgsDirectory = new File(baseDirectory,
                ResourceServiceImpl.makeDatastoreFileName(
                    String.valueOf(this.getDetail().getOrgId())));

            if (this.getDetail().getEventDomain() != null && this.getDetail().getEventDomain().length() > 0)
            {
                // have an event domain directory
                rootDirectory = new File(orgsDirectory, this.getDetail().getEventDomain());
            } else
            {
                // event domain is null or empty
                rootDirectory = new File(orgsDirectory, STRINGS[0]);
            }
        } else
        {
            // not organization specific
            File sharedDirectory = new File(baseDirectory, STRINGS[1]);
            rootDirectory = new File(sharedDirectory, STRINGS[0]);
        }

        return rootDirectory;
    }

    /**
     * @return Returns the value.
     */
    @Override
    public ResourceValue getValue()
    {
        return value;
    }

    /**
     * @param value The value to set.
     */
    @Override
    public void setValue(ResourceValue value)
    {
        this.value = value;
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
    public void setLastUpdated(Date lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }

    /**
     * A default implementation to sort resource items in an intuitive manner.
     * This uses the resource set (i.e. language)
     */
    public static class DefaultResourceItemComparator implements Comparator<ResourceItem>
    {
        @Override
        public int compare(ResourceItem o1, ResourceItem o2)
        {
            if (o1 == null || o2 == null)
            {
                throw new ClassCastException(new LogProxy(EnhancedMessageRecipientImpl.DefaultEnhancedMessageRecipientComparator.class)
                        .logString(LogMessages.INVALID_PER_NULL_COMPARE, new Object[0]));
            }
            
            return o1.getResourceSet().getVoiceLanguage().compareToIgnoreCase(
                o2.getResourceSet().getVoiceLanguage());
        }
    }

}
