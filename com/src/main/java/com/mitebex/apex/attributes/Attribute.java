/*
 * Contract for a custom attribute: its id, its name, its category, a canonical name, and a natural
 * ordering over attributes.
 */
package com.mitebex.apex.attributes;

/**
 * A custom attribute people can be given, in a category.
 */
public interface Attribute extends Comparable<Attribute> {

    long getId();
    String getName();
    void setName(String name);
    CustomAttributeCategory getCategory();
    void setCategory(CustomAttributeCategory category);
    /** The name qualified by the name of its category. */
    String getCanonicalName();
}
