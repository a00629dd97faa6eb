/*
 * A serializable category that keeps its attributes in a HashSet and points each added attribute
 * back to itself.
 */
package com.mitebex.apex.attributes;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CustomAttributeCategoryImpl implements CustomAttributeCategory, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private Set<Attribute> attributes = new HashSet<Attribute>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<Attribute> getAttributes() {
        return attributes;
    }

    public void addAttribute(Attribute attribute) {
        // The back-reference is set first, replacing any earlier category of the attribute, so its
        // canonical name carries this category's name.
        attribute.setCategory(this);
        attributes.add(attribute);
    }

    public void addAttributes(Collection<Attribute> toAdd) {
        // Each element goes through addAttribute, so every one gets the back-reference.
        for (Attribute attribute : toAdd) {
            addAttribute(attribute);
        }
    }

    public void removeAttribute(Attribute attribute) {
        // Only drops the attribute from the set; the attribute's own category reference is left as
        // it was.
        attributes.remove(attribute);
    }
}
