/*
 * Lets a resource identifier be built field by field instead of from a ResourceItem, by writing
 * the protected fields of ResourceIdentifier; orgId has no setter.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.apex.component.broker.resource.ResourceIdentifier;
import com.mitebex.apex.model.resource.ResourceSetType;

/** One resource to synchronize. */
public class SynchResourceMessageItem extends ResourceIdentifier
{
    private static final long serialVersionUID = 1L;

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public void setItemIdentifier(String itemIdentifier)
    {
        this.itemIdentifier = itemIdentifier;
    }

    public void setSetType(ResourceSetType setType)
    {
        this.setType = setType;
    }
}
