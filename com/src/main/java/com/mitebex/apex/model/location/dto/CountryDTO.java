/*
 * Serializable view of a country for the site screens, exposing its id, name and code through
 * getters only.
 */
package com.mitebex.apex.model.location.dto;

import java.io.Serializable;

/**
 * A country as the site screens show it.
 */
public class CountryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so a missing id reads as null.
     */
    private Long id;
    private String name;
    private String countryCode;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
