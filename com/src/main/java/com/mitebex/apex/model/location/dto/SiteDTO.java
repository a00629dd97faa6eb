/*
 * Holds one site's editable fields along with the option lists a form needs to offer choices. The
 * options are language, country, time zone and cluster maps from display name to id, plus a
 * country code to id map. Callers fill the option maps through the add methods and record the
 * chosen entry ids in the selected...Id fields. The constructor sets id and person count to -1,
 * sets status to inactive and creates every map, so the map getters never return null.
 */
package com.mitebex.apex.model.location.dto;

import com.mitebex.apex.model.Status;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stripped down version of the Site model for displaying data on the interfaces.
 *
 */
public class SiteDTO implements Serializable {

    private static final long serialVersionUID = -2074158313814624869L;

    /**
     * Stays -1 from the constructor until set; SiteValidator compares it with currentUserSiteId.
     */
    private long id;

    private String name;

    private Status status;

    private long orgId;

    /**
     * This and the other selected...Id fields hold ids picked from the option maps; each stays 0
     * until set.
     */
    private long selectedOrgLanguageId;

    private long selectedCountryId;

    private long selectedOrgTimeZoneId;

    private long selectedOrgClusterId;

    private String addressLine1;

    private String addressLine2;

    private String city;

    private String region;

    private String mailCode;

    /**
     * Latitude and longitude are kept as text, and nothing here checks that they are numeric.
     */
    private String latitude;

    private String longitude;

    private long personCount;

    /**
     * Site of the user doing the edit; the validator rejects making this same site inactive.
     */
    private long currentUserSiteId;

    /**
     * Map of <String (organization language name), Long (organization language id)>
     */
    private TreeMap<String, Long> languages;

    /**
     * Map of <String (countryName), Long (countryId)>
     */
    private TreeMap<String, Long> countries;

    /**
     * Time zone display name to id, sorted by name like the other option maps; a repeated name
     * keeps only the last id put.
     */
    private TreeMap<String, Long> timezones;

    private TreeMap<String, Long> clusters;

    /**
     * Country code to country id, filled only by addCountry alongside countries; being a HashMap,
     * its iteration order is unspecified.
     */
    private Map<String, Long> countryCodeIdMap;

    /**
     * Constructor
     */
    public SiteDTO() {
        // Long.valueOf(-1L).longValue() is simply -1, the value a site has before an id is set.
        id = Long.valueOf(-1L).longValue();
        status = Status.INACTIVE; // default value to Inactive
        personCount = Long.valueOf(-1L).longValue();
        // The maps are created here and have no setters, so they exist for the whole life of the
        // DTO.
        languages = new TreeMap<String, Long>();
        countries = new TreeMap<String, Long>();
        timezones = new TreeMap<String, Long>();
        clusters = new TreeMap<String, Long>();
        countryCodeIdMap = new HashMap<String, Long>();
    }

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

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getSelectedOrgLanguageId() {
        return selectedOrgLanguageId;
    }

    public void setSelectedOrgLanguageId(long selectedOrgLanguageId) {
        this.selectedOrgLanguageId = selectedOrgLanguageId;
    }

    public long getSelectedCountryId() {
        return selectedCountryId;
    }

    public void setSelectedCountryId(long selectedCountryId) {
        this.selectedCountryId = selectedCountryId;
    }

    public long getSelectedOrgTimeZoneId() {
        return selectedOrgTimeZoneId;
    }

    public void setSelectedOrgTimeZoneId(long selectedOrgTimeZoneId) {
        this.selectedOrgTimeZoneId = selectedOrgTimeZoneId;
    }

    public long getSelectedOrgClusterId() {
        return selectedOrgClusterId;
    }

    public void setSelectedOrgClusterId(long selectedOrgClusterId) {
        this.selectedOrgClusterId = selectedOrgClusterId;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getMailCode() {
        return mailCode;
    }

    public void setMailCode(String mailCode) {
        this.mailCode = mailCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the DTO's own map rather than a copy, so changes made through it show in this DTO.
     */
    public TreeMap<String, Long> getLanguages() {
        return languages;
    }

    /**
     * TreeMap.put replaces the id when the name is already present; a null name throws
     * NullPointerException because the map sorts keys by natural ordering.
     */
    public void addLanguage(String name, Long id) {
        this.languages.put(name, id);
    }

    public TreeMap<String, Long> getCountries() {
        return countries;
    }

    public Map<String, Long> getCountryCodeIdMap() {
        return countryCodeIdMap;
    }

    /**
     * Writes the same id under two keys. For example, a country with name N, code C and id 7 gives
     * countries[N] = 7 and countryCodeIdMap[C] = 7.
     */
    public void addCountry(CountryDTO dto) {
        this.countries.put(dto.getName(), dto.getId());
        this.countryCodeIdMap.put(dto.getCountryCode(), dto.getId());
    }

    public TreeMap<String, Long> getTimezones() {
        return timezones;
    }

    public void addTimezone(String name, Long id) {
        this.timezones.put(name, id);
    }

    public TreeMap<String, Long> getClusters() {
        return clusters;
    }

    public void addCluster(String name, Long id) {
        this.clusters.put(name, id);
    }

    public long getPersonCount() {
        return personCount;
    }

    public void setPersonCount(long personCount) {
        this.personCount = personCount;
    }

    public long getCurrentUserSiteId() {
        return currentUserSiteId;
    }

    /**
     * Compared with id in SiteValidator's own-site check.
     */
    public void setCurrentUserSiteId(long currentUserSiteId) {
        this.currentUserSiteId = currentUserSiteId;
    }

}
