/*
 * Serializable language record that may point at a base language, ordered by name ignoring case.
 */
package com.mitebex.apex.model.location;

import java.io.Serializable;

/**
 * A language users and sites can be set to: its name, its code (e.g. en) and
 * description, and the base language it is a variant of, if any.
 */
public class Language implements Serializable, Comparable<Language> {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String code;
    private String description;
    /**
     * Null for a base language; getLanguage then returns this object itself, so callers always get
     * a non-null language.
     */
    private Language baseLanguage;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The base language of this variant, or this language where it is no variant. */
    public Language getLanguage() {
        return baseLanguage == null ? this : baseLanguage;
    }

    /**
     * Null names compare as empty strings and sort first; the code and the base language play no
     * part, so "English" and "english" compare equal.
     */
    public int compareTo(Language other) {
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareToIgnoreCase(b);
    }

    @Override
    public String toString() {
        // Returns the bare name, null if unset.
        return name;
    }
}
