/*
 * Lists whether a new contact session fits: available, or refused by system-wide or by
 * organization capacity.
 */
package com.mitebex.apex.services;

/**
 * Outcome of a capacity check for a new contact session of an organization.
 */
public enum OrgCapacity {
    AVAILABLE,
    NO_SYSTEM_CAPACITY,
    NO_ORG_CAPACITY
}
