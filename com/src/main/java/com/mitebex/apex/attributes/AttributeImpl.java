/*
 * A serializable attribute whose canonical name is prefixed with its category's name; attributes
 * order by that canonical name.
 */
package com.mitebex.apex.attributes;

import java.io.Serializable;

public class AttributeImpl implements Attribute, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private CustomAttributeCategory category;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CustomAttributeCategory getCategory() {
        return category;
    }

    public void setCategory(CustomAttributeCategory category) {
        this.category = category;
    }

    public String getCanonicalName() {
        // Category "Skills" with name "Java" gives "Skills.Java"; with no category, or a category
        // without a name, the result is just the name.
        return category == null || category.getName() == null ? name : category.getName() + "." + name;
    }

    public int compareTo(Attribute other) {
        String a = getCanonicalName();
        String b = other.getCanonicalName();
        // Nulls sort as empty strings and case is ignored, so "skills.java" and "Skills.Java" tie
        // and the ids decide.
        int c = (a == null ? "" : a).compareToIgnoreCase(b == null ? "" : b);
        return c != 0 ? c : Long.valueOf(id).compareTo(Long.valueOf(other.getId()));
    }
}
