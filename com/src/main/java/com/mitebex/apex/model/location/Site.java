/*
 * Serializable site record that links an organization, an address, a language and a set of
 * holidays, and derives its country id through the address.
 */
package com.mitebex.apex.model.location;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import com.mitebex.apex.model.time.Holiday;

/**
 * A site of an organization, with the holidays kept there.
 */
public class Site implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private Organization organization;
    /**
     * Starts with an empty Address, so getCountryId finds no country rather than a null address.
     */
    private Address address = new Address();
    private SiteStatus status = SiteStatus.ACTIVE;
    private Language language;
    private Set<Holiday> holidays = new HashSet<Holiday>();

    public long getId() {
        return id;
    }

    public Organization getOrganization() {
        return organization;
    }

    public Address getAddress() {
        return address;
    }

    public Language getLanguage() {
        return language;
    }

    /** Id of the country the site stands in, 0 where none is set. */
    public long getCountryId() {
        Country country = address == null ? null : address.getCountry();
        // No address or no country gives 0, so a new site returns 0.
        return country == null ? 0 : country.getId();
    }

    public void addHolidays(Collection<Holiday> toAdd) {
        // Holidays the set already holds are not added again, by the set's equality.
        holidays.addAll(toAdd);
    }

    public void clearHolidays() {
        holidays.clear();
    }
}
