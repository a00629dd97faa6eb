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
    private LogProxy logProxy = new LogProxy(getClass());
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
    public Region getRegion(long longValue)
    {
        return getHibernateTemplate().get(Region.class, Long.valueOf(longValue));
    }
    
    @Override
    public List<Language> getAllLanguages()
    {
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
    public Country getCountryById(final String s)
    {
        Country country = null;
        if (s != null)
        {
            country = getHibernateTemplate().get(Country.class, Long.valueOf(Long.parseLong(s)));
        }
        return country;
    }
    
    @Override
    public Country getCountryByCode(final String s)
    {
        if (s == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_COUNTRY_CODE, new Object[0]));
        }
        final Collection find = getHibernateTemplate().find(LocaleDAOImpl.QUERY_COUNTRY_BY_CODE, s);
        if (find != null && !find.isEmpty())
        {
            if (find.size() == 1)
            {
                return (Country)find.toArray()[0];
            }
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.TOO_MANY_DATA, new Object[0]));
        }
        else
        {
            return null;
        }
    }
    
    @Override
    public Country getCountryByName(final String s)
    {
        if (s == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_COUNTRY_NAME, new Object[0]));
        }
        final Collection find = getHibernateTemplate().find(LocaleDAOImpl.QUERY_COUNTRY_BY_NAME, s);
        if (find != null && !find.isEmpty())
        {
            if (find.size() == 1)
            {
                return (Country)find.toArray()[0];
            }
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.TOO_MANY_DATA, new Object[0]));
        }
        else
        {
            return null;
        }
    }
    
    @Override
    public Language getLanguageByName(final String s)
    {
        if (s == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_LANGUAGE_NAME, new Object[0]));
        }
        final Collection find = getHibernateTemplate().find(LocaleDAOImpl.QUERY_LANGUAGE_BY_NAME, s);
        if (find != null && !find.isEmpty())
        {
            if (find.size() == 1)
            {
                return (Language)find.toArray()[0];
            }
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.TOO_MANY_DATA, new Object[0]));
        }
        else
        {
            return null;
        }
    }
    
    @Override
    public TimeZone getTimezoneByName(final String s)
    {
        return getTimezoneByName(s, false);
    }
    
    @Override
    public TimeZone getTimezoneByNameIgnoreCase(final String s)
    {
        return getTimezoneByName(s, true);
    }
    
    private TimeZone getTimezoneByName(final String s, final boolean b)
    {
        if (s == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_TIMEZONE_NAME, new Object[0]));
        }
        String s2;
        if (b)
        {
            s2 = LocaleDAOImpl.QUERY_TIMEZONE_BY_NAME_IGNORE_CASE;
        }
        else
        {
            s2 = LocaleDAOImpl.QUERY_TIMEZONE_BY_NAME;
        }
        final Collection find = getHibernateTemplate().find(s2, s);
        if (find != null && !find.isEmpty())
        {
            if (find.size() == 1)
            {
                return (TimeZone)find.toArray()[0];
            }
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.TOO_MANY_DATA, new Object[0]));
        }
        else
        {
            return null;
        }
    }
    
    @Override
    public Collection<Country> getCountries(final Collection<String> c)
    {
        Collection<Country> list = new LinkedList<Country>();
        if (c != null && c.size() > 0)
        {
            list = getHibernateTemplate().getSessionFactory().getCurrentSession().createCriteria(Country.class).add(Restrictions.in(LocaleDAOImpl.ID_PROPERTY, this.convertToLong(c))).list();
        }
        return list;
    }
    
    @Override
    public Collection<Country> getCountries(final String[] array)
    {
        final Collection<Country> countries = new LinkedList<Country>();
        if (array != null && array.length > 0)
        {
            countries.addAll(this.getCountries(Arrays.asList(array)));
        }
        return countries;
    }
    
    @Override
    public Language getLanguageById(final long longValue)
    {
        return getHibernateTemplate().get(Language.class, Long.valueOf(longValue));
    }
    
    @Override
    public Collection<Language> getLanguages(final Collection<String> c)
    {
        Collection<Language> list = new LinkedList<Language>();
        if (c != null && c.size() > 0)
        {
            list = getHibernateTemplate().getSessionFactory().getCurrentSession().createCriteria(Language.class).add(Restrictions.in(LocaleDAOImpl.ID_PROPERTY, this.convertToLong(c))).list();
        }
        return list;
    }
    
    @Override
    public Collection<Language> getLanguages(final String[] array)
    {
        final Collection<Language> languages = new LinkedList<Language>();
        if (array != null && array.length > 0)
        {
            languages.addAll(this.getLanguages(Arrays.asList(array)));
        }
        return languages;
    }
    
    @Override
    public TimeZone getTimeZoneById(final long longValue)
    {
        return getHibernateTemplate().get(TimeZone.class, Long.valueOf(longValue));
    }
    
    @Override
    public Collection<TimeZone> getTimeZones(final Collection<String> c)
    {
        Collection<TimeZone> list = new LinkedList<TimeZone>();
        if (c != null && c.size() > 0)
        {
            list = getHibernateTemplate().getSessionFactory().getCurrentSession().createCriteria(TimeZone.class).add(Restrictions.in(LocaleDAOImpl.ID_PROPERTY, this.convertToLong(c))).list();
        }
        return list;
    }
    
    @Override
    public Collection<TimeZone> getTimeZones(final String[] array)
    {
        final Collection<TimeZone> timeZones = new LinkedList<TimeZone>();
        if (array != null && array.length > 0)
        {
            timeZones.addAll(this.getTimeZones(Arrays.asList(array)));
        }
        return timeZones;
    }
    
    private Collection<Long> convertToLong(final Collection<String> collection)
    {
        final Collection<Long> list = new LinkedList<Long>();
        if (collection != null && !collection.isEmpty())
        {
            final Iterator iterator = collection.iterator();
            do
            {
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
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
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
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    static {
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
