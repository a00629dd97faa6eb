/*
 * Contract for a named category that owns a set of attributes and adds or removes them.
 */
package com.mitebex.apex.attributes;

import java.util.Collection;
import java.util.Set;

/**
 * A category of custom attributes.
 */
public interface CustomAttributeCategory {

    String getName();
    void setName(String name);
    Set<Attribute> getAttributes();
    void addAttribute(Attribute attribute);
    void addAttributes(Collection<Attribute> attributes);
    void removeAttribute(Attribute attribute);
}
