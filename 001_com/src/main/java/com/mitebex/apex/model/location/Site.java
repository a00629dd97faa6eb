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
    private String name;
    private Organization organization;
    private Address address = new Address();
    private SiteStatus status = SiteStatus.ACTIVE;
    private Language language;
    private Set<Holiday> holidays = new HashSet<Holiday>();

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

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    /** Id of the country the site stands in, 0 where none is set. */
    public long getCountryId() {
        Country country = address == null ? null : address.getCountry();
        return country == null ? 0 : country.getId();
    }

    public SiteStatus getStatus() {
        return status;
    }

    public void setStatus(SiteStatus status) {
        this.status = status;
    }

    public Set<Holiday> getHolidays() {
        return holidays;
    }

    public void setHolidays(Set<Holiday> holidays) {
        this.holidays = holidays;
    }

    public void addHolidays(Collection<Holiday> toAdd) {
        holidays.addAll(toAdd);
    }

    public void clearHolidays() {
        holidays.clear();
    }
}
