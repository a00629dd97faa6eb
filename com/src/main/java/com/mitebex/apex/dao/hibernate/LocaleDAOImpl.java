/*
 * Reads locale reference data (regions, languages, countries and time zones) through Spring's
 * HibernateTemplate. Single lookups by numeric id use get and return null when no row matches.
 * Lookups by name or code run a stored query with one bound parameter; they reject a null
 * argument, return null when nothing matches and throw when more than one row matches. Batch
 * lookups turn string ids into Long values and query the current session with a Criteria "in"
 * restriction, and the array overloads delegate to the collection ones. Every query string is a
 * static constant filled once, at class load, by the static initializer.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LocaleDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.location.Country;
import com.mitebex.apex.model.location.Language;
import com.mitebex.apex.model.location.Region;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.foundation.log.LogProxy;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class LocaleDAOImpl extends HibernateDaoSupport implements LocaleDAO
{
    /**
     * Per-instance logger built for the runtime class; it is used only to format the messages of
     * the exceptions thrown below.
     */
    private LogProxy logProxy = new LogProxy(getClass());
    /**
     * These constants are assigned only in the static block, which runs at class load, so they are
     * set before any method can read them.
     */
    private static final String QUERY_ALL_LANGUAGES;
    private static final String QUERY_ALL_COUNTRIES;
    private static final String QUERY_ALL_TIMEZONES;
    private static final String QUERY_COUNTRY_BY_CODE;
    private static final String QUERY_COUNTRY_BY_NAME;
    private static final String QUERY_LANGUAGE_BY_NAME;
    private static final String QUERY_TIMEZONE_BY_NAME;
    private static final String QUERY_TIMEZONE_BY_NAME_IGNORE_CASE;
    private static final String ID_PROPERTY;
    
    @Override
    public Region getRegion(long id)
    {
        // Hibernate's get returns null for an unknown id instead of throwing.
        return getHibernateTemplate().get(Region.class, Long.valueOf(id));
    }
    
    @Override
    public List<Language> getAllLanguages()
    {
        // The query takes no parameters, and its untyped result list is returned as is.
        return getHibernateTemplate().find(LocaleDAOImpl.QUERY_ALL_LANGUAGES);
    }
    
    @Override
    public List<TimeZone> getAllTimeZones()
    {
        return getHibernateTemplate().find(LocaleDAOImpl.QUERY_ALL_TIMEZONES);
    }
    
    @Override
    public List<Country> getAllCountries()
    {
        return getHibernateTemplate().find(LocaleDAOImpl.QUERY_ALL_COUNTRIES);
    }
    
    @Override
    public Country getCountryById(final String id)
    {
        // A null id yields null rather than an exception, while a non-numeric id such as "abc"
        // makes Long.parseLong throw NumberFormatException; "42" is looked up as 42L.
        Country country = null;
        if (id != null)
        {
            country = getHibernateTemplate().get(Country.class, Long.valueOf(Long.parseLong(id)));
        }
        return country;
    }
    
    @Override
    public Country getCountryByCode(final String code)
    {
        if (code == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_COUNTRY_CODE, new Object[0]));
        }
        // The code is bound to the query's single positional parameter.
        final Collection found = getHibernateTemplate().find(LocaleDAOImpl.QUERY_COUNTRY_BY_CODE, code);
        // Three outcomes: no rows gives null, one row gives that country, and two or more rows
        // (say two countries sharing a code) raise AlarmPointInvalidDataException.
        if (found != null && !found.isEmpty())
        {
            if (found.size() == 1)
            {
                // Collection has no indexed access, so the single element is taken through
                // toArray.
                return (Country)found.toArray()[0];
            }
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.TOO_MANY_DATA, new Object[0]));
        }
        else
        {
            return null;
        }
    }
    
    @Override
    public Country getCountryByName(final String name)
    {
        if (name == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_COUNTRY_NAME, new Object[0]));
        }
        // Same pattern as the code lookup: null on no match, an exception on duplicates.
        final Collection found = getHibernateTemplate().find(LocaleDAOImpl.QUERY_COUNTRY_BY_NAME, name);
        if (found != null && !found.isEmpty())
        {
            if (found.size() == 1)
            {
                return (Country)found.toArray()[0];
            }
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.TOO_MANY_DATA, new Object[0]));
        }
        else
        {
            return null;
        }
    }
    
    @Override
    public Language getLanguageByName(final String name)
    {
        if (name == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_LANGUAGE_NAME, new Object[0]));
        }
        // Same pattern as the country lookups.
        final Collection found = getHibernateTemplate().find(LocaleDAOImpl.QUERY_LANGUAGE_BY_NAME, name);
        if (found != null && !found.isEmpty())
        {
            if (found.size() == 1)
            {
                return (Language)found.toArray()[0];
            }
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.TOO_MANY_DATA, new Object[0]));
        }
        else
        {
            return null;
        }
    }
    
    @Override
    public TimeZone getTimezoneByName(final String name)
    {
        // Exact match on the name.
        return getTimezoneByName(name, false);
    }
    
    @Override
    public TimeZone getTimezoneByNameIgnoreCase(final String name)
    {
        // Same lookup, but run with the case-insensitive query.
        return getTimezoneByName(name, true);
    }
    
    /**
     * Shared by both public time-zone lookups; ignoreCase only chooses which of the two stored
     * queries runs, and the match handling is the same as in the other name lookups.
     */
    private TimeZone getTimezoneByName(final String name, final boolean ignoreCase)
    {
        if (name == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_TIMEZONE_NAME, new Object[0]));
        }
        String query;
        if (ignoreCase)
        {
            query = LocaleDAOImpl.QUERY_TIMEZONE_BY_NAME_IGNORE_CASE;
        }
        else
        {
            query = LocaleDAOImpl.QUERY_TIMEZONE_BY_NAME;
        }
        final Collection found = getHibernateTemplate().find(query, name);
        if (found != null && !found.isEmpty())
        {
            if (found.size() == 1)
            {
                return (TimeZone)found.toArray()[0];
            }
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.TOO_MANY_DATA, new Object[0]));
        }
        else
        {
            return null;
        }
    }
    
    @Override
    public Collection<Country> getCountries(final Collection<String> ids)
    {
        Collection<Country> list = new LinkedList<Country>();
        // An empty or null id collection skips the query and returns a new empty LinkedList, so no
        // "in" clause is built with an empty list.
        if (ids != null && ids.size() > 0)
        {
            // Uses the session factory's current session directly instead of a template callback,
            // so it relies on a session already bound to the current context; ids are converted
            // first, and any non-numeric id throws before the query runs.
            list = getHibernateTemplate().getSessionFactory().getCurrentSession().createCriteria(Country.class).add(Restrictions.in(LocaleDAOImpl.ID_PROPERTY, this.convertToLong(ids))).list();
        }
        return list;
    }
    
    @Override
    public Collection<Country> getCountries(final String[] ids)
    {
        final Collection<Country> countries = new LinkedList<Country>();
        if (ids != null && ids.length > 0)
        {
            // Arrays.asList only wraps the array; the results are copied into a new LinkedList, so
            // the caller gets a modifiable collection even when the array is null or empty.
            countries.addAll(this.getCountries(Arrays.asList(ids)));
        }
        return countries;
    }
    
    @Override
    public Language getLanguageById(final long id)
    {
        return getHibernateTemplate().get(Language.class, Long.valueOf(id));
    }
    
    @Override
    public Collection<Language> getLanguages(final Collection<String> ids)
    {
        Collection<Language> list = new LinkedList<Language>();
        if (ids != null && ids.size() > 0)
        {
            // Same Criteria "in" query as for countries, run against Language.
            list = getHibernateTemplate().getSessionFactory().getCurrentSession().createCriteria(Language.class).add(Restrictions.in(LocaleDAOImpl.ID_PROPERTY, this.convertToLong(ids))).list();
        }
        return list;
    }
    
    @Override
    public Collection<Language> getLanguages(final String[] ids)
    {
        final Collection<Language> languages = new LinkedList<Language>();
        if (ids != null && ids.length > 0)
        {
            // Same wrapping and copying as the country array overload.
            languages.addAll(this.getLanguages(Arrays.asList(ids)));
        }
        return languages;
    }
    
    @Override
    public TimeZone getTimeZoneById(final long id)
    {
        return getHibernateTemplate().get(TimeZone.class, Long.valueOf(id));
    }
    
    @Override
    public Collection<TimeZone> getTimeZones(final Collection<String> ids)
    {
        Collection<TimeZone> list = new LinkedList<TimeZone>();
        if (ids != null && ids.size() > 0)
        {
            // Same Criteria "in" query, run against TimeZone.
            list = getHibernateTemplate().getSessionFactory().getCurrentSession().createCriteria(TimeZone.class).add(Restrictions.in(LocaleDAOImpl.ID_PROPERTY, this.convertToLong(ids))).list();
        }
        return list;
    }
    
    @Override
    public Collection<TimeZone> getTimeZones(final String[] ids)
    {
        final Collection<TimeZone> timeZones = new LinkedList<TimeZone>();
        if (ids != null && ids.length > 0)
        {
            // Same wrapping and copying as the country array overload.
            timeZones.addAll(this.getTimeZones(Arrays.asList(ids)));
        }
        return timeZones;
    }
    
    /**
     * Parses each string in iteration order with Long.parseLong, so ["3", "17"] becomes [3L, 17L];
     * a non-numeric or out-of-range entry throws NumberFormatException, and null or empty input
     * returns an empty list.
     */
    private Collection<Long> convertToLong(final Collection<String> collection)
    {
        final Collection<Long> list = new LinkedList<Long>();
        if (collection != null && !collection.isEmpty())
        {
            final Iterator iterator = collection.iterator();
            do
            {
                // The loop ends here once the iterator runs out of elements.
                if (!iterator.hasNext())
                {
                    break;
                }
                list.add(Long.parseLong((String)iterator.next()));
            } while (DBMetaDataDAOImpl.z == 0);
        }
        return list;
    }
    
    private LogProxy getLogProxy()
    {
        return this.logProxy;
    }
    
    // Reverses the XOR encoding applied to the stored string constants.
    private static String decode(final String s)
    {
        // Works on a copy of the characters, so the argument string is left unchanged.
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles through five values by position: index 7 gives 7 % 5 = 2, so that
            // character is XORed with 102, and index 10 wraps back to key 106.
            switch (i % 5)
            {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 121;
                    break;
            }
            // XOR with the same key is its own inverse, so applying this loop twice gives back the
            // input.
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }
    
    static {
        // Each query constant is decoded once here, and no method re-reads or changes it later.
        ID_PROPERTY = decode("");
        QUERY_TIMEZONE_BY_NAME_IGNORE_CASE = decode("");
        QUERY_TIMEZONE_BY_NAME = decode("");
        QUERY_LANGUAGE_BY_NAME = decode("");
        QUERY_COUNTRY_BY_NAME = decode("");
        QUERY_COUNTRY_BY_CODE = decode("");
        QUERY_ALL_LANGUAGES = decode("");
        QUERY_ALL_TIMEZONES = decode("");
        QUERY_ALL_COUNTRIES = decode("");
    }
}
