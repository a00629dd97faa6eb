/*
 * Enumerates licensable components, each with a numeric id and a flag marking it as a product
 * version rather than a count or feature. valueOf(int) maps an id back to its constant by scanning
 * all constants.
 */
package com.mitebex.apex.licensing;

/**
 * The components a license can grant; the id is the component number carried by a license code.
 */
public enum LicensedComponent {
    /**
     * Only VERSION_STANDARD and VERSION_EXPRESS pass true, so they are the only constants for
     * which isVersionComponent returns true.
     */
    VERSION_STANDARD(1, true),
    VERSION_EXPRESS(2, true),
    NUMBER_OF_USERS(10, false),
    NUMBER_OF_MOBILE_GATEWAY_USERS(11, false),
    NUMBER_OF_ORGS(12, false),
    NUMBER_OF_EVENT_DOMAINS(13, false),
    NUMBER_OF_LANGUAGES(14, false),
    NUMBER_OF_SUBSCRIPTION_PANELS(15, false),
    HAS_EPIC(20, false),
    HAS_APPLE_PUSH(21, false);

    /**
     * Control flag shared with the license registry.
     */
    public static int z;

    private final int id;

    private final boolean versionComponent;

    private LicensedComponent(int id, boolean versionComponent) {
        this.id = id;
        this.versionComponent = versionComponent;
    }

    public int getId() {
        return id;
    }

    public boolean isVersionComponent() {
        return versionComponent;
    }

    /**
     * No hosted (PaaS) version component is defined.
     */
    public boolean isVersionPaas() {
        return false;
    }

    /**
     * No hosted (SaaS) version component is defined.
     */
    public boolean isVersionSaas() {
        return false;
    }

    /**
     * Gets the component with the given id.
     *
     * @throws IllegalArgumentException if no component has that id
     */
    public static LicensedComponent valueOf(int id) {
        // Scans in declaration order; ids are unique, so at most one matches, e.g. 13 returns
        // NUMBER_OF_EVENT_DOMAINS and 3 reaches the throw with message "3".
        for (LicensedComponent component : values()) {
            if (component.id == id) {
                return component;
            }
        }
        throw new IllegalArgumentException(String.valueOf(id));
    }
}
