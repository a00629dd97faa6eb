/*
 * Serializable holder of a site's country; getCountry returns null where none is set, and
 * Site.getCountryId handles that case.
 */
package com.mitebex.apex.model.location;

import java.io.Serializable;

/**
 * Where a site stands.
 */
public class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    private Country country;

    public Country getCountry() {
        return country;
    }
}
