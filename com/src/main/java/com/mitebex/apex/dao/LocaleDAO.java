/*
 * Declares reference-data lookups for Region, Language, TimeZone and Country: full lists, single
 * lookups by id, code or name, and bulk lookups from id strings.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.location.Country;
import com.mitebex.apex.model.location.Language;
import com.mitebex.apex.model.location.Region;
import com.mitebex.apex.model.location.TimeZone;
import java.util.Collection;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.LocaleDAOImpl}.
 */
public interface LocaleDAO {

    Region getRegion(long longValue);
    List<Language> getAllLanguages();
    List<TimeZone> getAllTimeZones();
    List<Country> getAllCountries();
    /**
     * Country ids are Strings here, while Language and TimeZone ids are longs.
     */
    Country getCountryById(String s);
    Country getCountryByCode(String s);
    Country getCountryByName(String s);
    Language getLanguageByName(String s);
    TimeZone getTimezoneByName(String s);
    /**
     * This case-insensitive variant sits beside the plain getTimezoneByName, and both take the
     * same String.
     */
    TimeZone getTimezoneByNameIgnoreCase(String s);
    /**
     * Each bulk lookup has two overloads, one over a Collection<String> and one over a String
     * array.
     */
    Collection<Country> getCountries(Collection<String> c);
    Collection<Country> getCountries(String[] array);
    Language getLanguageById(long longValue);
    Collection<Language> getLanguages(Collection<String> c);
    Collection<Language> getLanguages(String[] array);
    TimeZone getTimeZoneById(long longValue);
    Collection<TimeZone> getTimeZones(Collection<String> c);
    Collection<TimeZone> getTimeZones(String[] array);
}
