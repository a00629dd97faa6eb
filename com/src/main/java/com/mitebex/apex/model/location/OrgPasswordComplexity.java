/*
 * The complexity levels a password policy can demand, each with a label for display.
 */
package com.mitebex.apex.model.location;

/**
 * How complex the passwords of an organization must be.
 */
public enum OrgPasswordComplexity {
    /** No rule beyond the size. */
    NONE("None"),
    /** At least one character that is not a letter. */
    NON_ALPHA("Non-alphabetic"),
    /** Letters of both cases, digits and symbols. */
    STRONG("Strong");

    /**
     * Display text such as "Non-alphabetic", which differs from the constant name.
     */
    private final String label;

    private OrgPasswordComplexity(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
