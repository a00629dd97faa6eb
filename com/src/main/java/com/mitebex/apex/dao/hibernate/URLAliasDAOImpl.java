package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.URLAliasDAO;
import com.mitebex.apex.exceptions.AlarmPointDatabaseException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.alias.URLAlias;
import com.mitebex.apex.model.alias.URLAliasImpl;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.hibernate.Query;

/**
 * URLAliasDAOImpl is a Hibernate DAO implementation for accessing and persisting information about Aliases.
 *
 */
public class URLAliasDAOImpl extends GenericDAOImpl<URLAlias, Long> implements URLAliasDAO {

    private final LogProxy logProxy = new LogProxy(getClass());
    private int maxKeyIterations = DEFAULT_MAX_KEY_ITERATIONS;
    private int aliasKeySize = 6;
    private String mobilegatewayContextPath = LOCALIZEDSTRINGS[4];
    private String alarmpointContextPath = LOCALIZEDSTRINGS[3];

    public URLAliasDAOImpl() {
        super();
    }

    @Override
    /**
     * Save object to the datastore. Overridden to generate the Alias key when it has none and make sure it's unique.
     * @param object of type Alias.
     */
    public void saveOrUpdate(URLAlias object) {
        URLAliasImpl urlAlias = (URLAliasImpl) object;
        String key = StringUtility.isEmptyString(urlAlias.getKey())
                ? StringUtility.generateRandomAliasKey(this.aliasKeySize) : urlAlias.getKey();
        int iteration = 0;
        while (!isURLAliasKeyUnique(key, urlAlias.getId())) {
            if (iteration <= maxKeyIterations) {
                key = StringUtility.generateRandomAliasKey(this.aliasKeySize);
                iteration++;
            } else {
                throw new AlarmPointDatabaseException(LOCALIZEDSTRINGS[6] + object.getTargetUrl());
            }
        }
        
        // Fall back to the MobileGateway context when no context is set.
        if (StringUtility.isEmptyString(urlAlias.getUrlAliasContext())) {
            urlAlias.setUrlAliasContext(mobilegatewayContextPath);
        }

        urlAlias.setKey(key);
        
        super.saveOrUpdate(object);
    }

    /**
     * Get an URLAlias by Id from the datastore.
     * @param id The URLAlias Id.
     * @return URLAlias
     */
    @Override
    public URLAlias getURLAlias(Long id) {
        Query query = getSession().createQuery(QUERY_URL_ALIAS_BY_ID);
        query.setParameter(LOCALIZEDSTRINGS[5], id);

        URLAlias urlAlias = (URLAlias) query.uniqueResult();
        return urlAlias;
    }

    /**
     * Get an URLAlias By key from the datastore.
     * @param key the alias key.
     * @return URLAlias
     */
    @Override
    public URLAlias getURLAlias(String key) {
        Query query = getSession().createQuery(QUERY_URL_ALIAS_BY_KEY);
        query.setParameter(LOCALIZEDSTRINGS[1], key);
        query.setParameter(LOCALIZEDSTRINGS[0], key.replaceAll(LOCALIZEDSTRINGS[2], ""));
        URLAlias urlAlias = (URLAlias) query.uniqueResult();
        return urlAlias;
    }

    /**
     * Determine if the URLAlias key is unique in the system. If id == 0, it is a new URLAlias.
     * @param key The key utilized as part of the URL.
     * @param id The identifier of the URLAlias if updating
     * @return true if unique, false otherwise.
     */
    @Override
    public boolean isURLAliasKeyUnique(String key, Long id) {
        if (StringUtility.isEmptyString(key)) {
            // Throw AlarmPointInvalidDataException if key is null or an empty string.
            throw new AlarmPointInvalidDataException(logProxy.logString(LogMessages.INVALID_ATTRIBUTE));
        }
        if (id == null) {
            // URLAlias in uninitialized state, set to default value
            id = Long.valueOf(0);
        }

        Query query = getSession().createQuery(COUNT_QUERY_URL_ALIAS_NAME_EXISTS_BY_KEY);
        query.setParameter(LOCALIZEDSTRINGS[1], key);
        query.setParameter(LOCALIZEDSTRINGS[5], id);
        Long vals = (Long) query.uniqueResult();

        if ((vals == null) || (vals == 0L)) {
            return true;
        }

        return false;
    }

    /**
     * Deletes all expired aliases from the datastore.
     */
    @Override
    public void deleteExpiredAliases() {
        Calendar now = Calendar.getInstance();
        now.setTimeZone(TimeZone.getTimeZone(LOCALIZEDSTRINGS[8]));
        Date today = now.getTime();
        Query query = getSession().createQuery(DELETE_EXPIRED_ALIASES);
        query.setParameter(LOCALIZEDSTRINGS[7], new Timestamp(today.getTime()));
        query.executeUpdate();
    }

    public int getMaxKeyIterations() {
        return this.maxKeyIterations;
    }

    public void setMaxKeyIterations(int maxKeyIterations) {
        this.maxKeyIterations = maxKeyIterations;
    }

    public int getAliasKeySize() {
        return this.aliasKeySize;
    }

    public void setAliasKeySize(int aliasKeySize) {
        this.aliasKeySize = aliasKeySize;
    }
    
    /**
     * Gets the configured MobileGateway context path.
     */
    public String getMobilegatewayContextPath() {
        return mobilegatewayContextPath;
    }
    
    /**
     * Sets the configured MobileGateway context path.
     * 
     * @param mobilegatewayContextPath the configured MobileGateway context path.
     */
    public void setMobilegatewayContextPath(String mobilegatewayContextPath) {
        this.mobilegatewayContextPath = mobilegatewayContextPath;
        // Add the leading part if not present
        if(!mobilegatewayContextPath.startsWith("")) {
            this.mobilegatewayContextPath = "" + this.mobilegatewayContextPath;
        }
        // Add the trailing part if not present
        if(!mobilegatewayContextPath.endsWith("")) {
            this.mobilegatewayContextPath = this.mobilegatewayContextPath + "";
        }
    }
    
    /**
     * Gets the configured AlarmPoint context path.
     */
    public String getAlarmpointContextPath() {
        return alarmpointContextPath;
    }
    
    /**
     * Sets the configured AlarmPoint context path.
     * 
     * @param alarmpointContextPath the configured AlarmPoint context path.
     */
    public void setAlarmpointContextPath(String alarmpointContextPath) {
        this.alarmpointContextPath = alarmpointContextPath;
        // Add the leading part if not present
        if(!alarmpointContextPath.startsWith("")) {
            this.alarmpointContextPath = "" + this.alarmpointContextPath;
        }
        // Add the trailing part if not present
        if(!alarmpointContextPath.endsWith("")) {
            this.alarmpointContextPath = this.alarmpointContextPath + "";
        }
    }
    
    private static final int DEFAULT_MAX_KEY_ITERATIONS = 100;
    private static final String QUERY_URL_ALIAS = "";
    private static final String QUERY_URL_ALIAS_BY_ID = "";
    private static final String QUERY_URL_ALIAS_BY_KEY = "";
    private static final String COUNT_QUERY_URL_ALIAS = "";
    private static final String COUNT_QUERY_URL_ALIAS_NAME_EXISTS_BY_KEY = "";
    private static final String DELETE_EXPIRED_ALIASES = "";
    private static final String[] LOCALIZEDSTRINGS = {
        "", "", "", "", "", "", "", "", ""
    };
}
