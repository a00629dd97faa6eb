/*
 * Holds the four values that pick out one resource item: the second constructor copies them from a
 * ResourceItem, or a subclass writes the protected fields. The getters are the only read access.
 */
package com.mitebex.apex.component.broker.resource;

import java.io.Serializable;

import com.mitebex.apex.model.resource.ResourceItem;
import com.mitebex.apex.model.resource.ResourceItemDetail;
import com.mitebex.apex.model.resource.ResourceSetType;

/**
 * Identifies a resource item: its identifier, organization, event domain and set type.
 */
public class ResourceIdentifier implements Serializable
{
    private static final long serialVersionUID = 1L;

    protected String itemIdentifier;
    protected long orgId;
    protected String domain;
    protected ResourceSetType setType;

    public ResourceIdentifier()
    {
    }

    /**
     * Reads the item's detail and resource set, so neither may be null. The set type text is
     * upper-cased and looked up by constant name, so a text matching no constant throws
     * IllegalArgumentException, while a null type leaves setType null.
     */
    public ResourceIdentifier(ResourceItem item)
    {
        ResourceItemDetail detail = item.getDetail();
        this.itemIdentifier = detail.getResourceIdentifier();
        this.orgId = detail.getOrgId();
        this.domain = detail.getEventDomain();
        String type = item.getResourceSet().getType();
        this.setType = type == null ? null : ResourceSetType.valueOf(type.toUpperCase());
    }

    public String getItemIdentifier()
    {
        return itemIdentifier;
    }

    public long getOrgId()
    {
        return orgId;
    }

    public String getDomain()
    {
        return domain;
    }

    public ResourceSetType getSetType()
    {
        return setType;
    }
}
