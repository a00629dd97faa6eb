/*
 * The states a site can have; ACTIVE is the only value and each site's default.
 */
package com.mitebex.apex.model.location;

/**
 * The state of a site.
 */
public enum SiteStatus {
    ACTIVE;
}
