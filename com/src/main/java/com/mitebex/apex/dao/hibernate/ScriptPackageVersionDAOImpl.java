/*
 * Data-access object that reads and saves script package versions through Spring's Hibernate
 * support. Most lookups run a fixed query and return the first row, or null when nothing matches.
 * The name-in-organization lookups and the call-in map open a session query and bind named
 * parameters whose names come from the shared strings array. Every query text, parameter name and
 * message is assembled once in the static initializer, so it is complete before any method runs.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.ScriptPackageVersionDAO;
import com.mitebex.apex.model.scripts.Script;
import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.model.scripts.invoqscript.ScriptPackageVersionImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Takes its HibernateTemplate and Session from HibernateDaoSupport, so a session factory or
 * template must be set on it before any method is called.
 */
public class ScriptPackageVersionDAOImpl extends HibernateDaoSupport implements ScriptPackageVersionDAO {

	static private Logger logger = Logger.getLogger(ScriptPackageVersionDAOImpl.class);

    /**
     * Each query field is built in the static block by joining decoded text around the PRODUCTION
     * status text.
     */
    private static final String GET_SCRIPT_PACKAGES_BY_DOMAIN;

    private static final String GET_SCRIPT_PACKAGE_BY_NAME;
    
    private static final String GET_SCRIPT_PACKAGE_BY_NAME_IN_ORG;
    
    private static final String GET_ALL_SCRIPT_PACKAGE_BY_NAME_IN_ORG;

    private static final String GET_ALL_SCRIPT_PACKAGE_NAMES;
    
    private static final String GET_PRODUCTION_SCRIPT_PACKAGE_BY_ID;
    
    private static final String GET_SCRIPT_PACKAGE_VERSION_BY_NOTIFICATION;
    
    private static final String GET_CALLIN_SCRIPT_PACKAGE_IN_ORG;

    /**
     * Name that getDefaultScriptPackage looks up through getScriptPackageByName.
     */
    private static final String DEFAULT_SCRIPT_NAME;

	/**
	 * Slot 0 is bound to the package type, 1 to the organization id, 2 to the package name, 3 to
	 * the organization name, 4 is the debug format and 5 is the organization name used by the
	 * template-org lookup.
	 */
	private static final String[] strings;
    
    @Override
    public ScriptPackageVersion getScriptPackageVersion(long id) {
    	// HibernateTemplate.get returns null rather than throwing when no row has this id.
    	return (ScriptPackageVersion)getHibernateTemplate().get(ScriptPackageVersionImpl.class, id);
    }

    @Override
    public ScriptPackageVersion getScriptPackageByDomain(String domain) {
        // The domain is bound as the single positional parameter; only the first row is kept, so
        // the order the query gives decides which match wins.
        List<ScriptPackageVersion> results = (List<ScriptPackageVersion>)getHibernateTemplate().find(GET_SCRIPT_PACKAGES_BY_DOMAIN, domain);

        if(results == null || results.isEmpty()) {
            return null;
        }
        
        return results.get(0);
    }
   
    @Override
    public ScriptPackageVersion getDefaultScriptPackage(){
    	// Returns null if no package carries the default name.
    	return this.getScriptPackageByName(ScriptPackageVersionDAOImpl.DEFAULT_SCRIPT_NAME);
    }
    
    @Override
    @SuppressWarnings("unchecked")
	public ScriptPackageVersion getScriptPackageByName(String name) {
        // Shares its query with getScriptPackageVersionsByName but returns only the first row.
        List<ScriptPackageVersion> results = (List<ScriptPackageVersion>)getHibernateTemplate().find(GET_SCRIPT_PACKAGE_BY_NAME,name);
        if(results == null || results.isEmpty()) {
            return null;
        }	
        return results.get(0);
    }
    

	@Override
	public ScriptPackageVersion getScriptPackageInOrgByName(String name, String orgName){
		Query query = this.getSession().createQuery(GET_SCRIPT_PACKAGE_BY_NAME_IN_ORG);
		// Parameters are bound by name, so the names in strings[3] and strings[2] must match the
		// placeholders in the query text.
		query.setString(strings[3], orgName);
		query.setString(strings[2], name);
		@SuppressWarnings("unchecked")
		List<ScriptPackageVersion> results = query.list();
		if(results == null || results.isEmpty()){
			return null;
		}
		return results.get(0);
	}
	
	@Override
	public boolean isScriptPackageNameInUse(String name, String orgName){
		Query query = this.getSession().createQuery(GET_ALL_SCRIPT_PACKAGE_BY_NAME_IN_ORG);
		query.setString(strings[3], orgName);
		query.setString(strings[2], name);
		@SuppressWarnings("unchecked")
		List<ScriptPackageVersion> results = query.list();
		// Here result is true when nothing matched; the method logs and returns its negation, so a
		// single row is enough to report the name as in use.
		boolean result = (results == null || results.isEmpty());
		logger.debug(String.format(strings[4], name, orgName, !result));
		return !result;
	}

    @Override
    @SuppressWarnings("unchecked")
    public List<ScriptPackageVersion> getScriptPackageVersionsByName(String name) {
        // Unlike getScriptPackageByName this hands back the whole list, without a null or empty
        // check.
        List<ScriptPackageVersion> results = (List<ScriptPackageVersion>)getHibernateTemplate().find(GET_SCRIPT_PACKAGE_BY_NAME,name);
        return results;
    }
    
    @Override
    @SuppressWarnings("unchecked")
	public List<String> getAllScriptPackageNames(){
    	return (List<String>)getHibernateTemplate().find(GET_ALL_SCRIPT_PACKAGE_NAMES);
    }

    @Override
    public List<String> getScriptNamesByType(String name, ScriptType type) {
        // A missing package gives null, while a package with no scripts of this type gives an
        // empty list, so callers can tell the two apart.
        ScriptPackageVersion scriptPackage = getScriptPackageByName(name);
        if(scriptPackage == null) {
            return null;
        }

        List<String> scriptNames = new ArrayList<String>();
        for(Script script : scriptPackage.getScriptsByType(type)) {
            scriptNames.add(script.getName());
        }//end for

        return scriptNames;
    }

    /**
     * Gets the PRODUCTION version of the script package with the given id.
     *
     */
    @Override
    @SuppressWarnings("unchecked")
	public ScriptPackageVersion getProductionScriptPackageVersion(long id) {
        // The id is bound as the single positional parameter; the first row is returned, or null
        // when there is none.
        List<ScriptPackageVersion> results =
            (List<ScriptPackageVersion>)getHibernateTemplate().find(GET_PRODUCTION_SCRIPT_PACKAGE_BY_ID, id);
        if(results == null || results.isEmpty()) {
            return null;
        }

        return results.get(0);
   
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public ScriptPackageVersion getScriptPackageVersionByNotification(long notificationId) {
        // Looks up the version tied to a notification id and returns the first row or null.
        List<ScriptPackageVersion> results =
            (List<ScriptPackageVersion>)getHibernateTemplate().find(GET_SCRIPT_PACKAGE_VERSION_BY_NOTIFICATION, notificationId);

        if(results == null || results.isEmpty()) {
            return null;
        }
        return results.get(0);
    }

    @Override
    public void saveOrUpdate(ScriptPackageVersion scriptPackageVersion) {
        // Inserts a new version or updates one that is already persistent, as Hibernate decides
        // from its identifier.
        getHibernateTemplate().saveOrUpdate(scriptPackageVersion);
    }

	@Override
	public Map<String, List<String>> getCallInScriptNamesByOrgnazition(long org_id) {
		Query query = this.getSession().createQuery(GET_CALLIN_SCRIPT_PACKAGE_IN_ORG);
		// Binds the organization id and the CALLIN type name so that only call-in packages of that
		// organization are read.
		query.setLong(strings[1], org_id);
		query.setString(strings[0], ScriptPackageType.CALLIN.name());
		
		@SuppressWarnings("unchecked")
		List<ScriptPackageVersionImpl> results = query.list();
		if(results == null){
			// Returns an immutable empty map here, whereas an empty result list falls through and
			// yields a new, mutable HashMap.
			return Collections.emptyMap();
		}
		Map<String,List<String>> inorg = new HashMap<String,List<String>>();
		for(ScriptPackageVersionImpl r :results){
			List<String> contactscripts = new ArrayList<String>();
			for(Script s : r.getScriptsByType(ScriptType.CONTACT)){
				contactscripts.add(s.getName());
			}
			// Keys are package names, so when two rows share a name the later row's contact-script
			// list replaces the earlier one.
			inorg.put(r.getScriptPackage().getName(), contactscripts);
		}
		return inorg;
	}
    
    @Override
    public ScriptPackageVersion getScriptPackageVersionInTemplateOrgByName(String name) {
		Query query = this.getSession().createQuery(GET_SCRIPT_PACKAGE_BY_NAME_IN_ORG);
		// Same query as getScriptPackageInOrgByName, but the organization name is the fixed value
		// in strings[5].
		query.setString(strings[3], strings[5]);
		query.setString(strings[2], name);
		// uniqueResult returns null for no row and throws if the query returns more than one.
		return (ScriptPackageVersion)query.uniqueResult();
    }
	
    /**
     * Decodes the query texts, parameter names and messages used by this DAO.
     */
    static {
        // Decodes each piece by passing it through prepareChars and then decryptToString; the
        // PRODUCTION status text is spliced in between pieces, so changing that enum's toString
        // changes the query text.
        GET_SCRIPT_PACKAGE_VERSION_BY_NOTIFICATION = decryptToString(prepareChars(""));
        GET_ALL_SCRIPT_PACKAGE_BY_NAME_IN_ORG = decryptToString(prepareChars(""));
        DEFAULT_SCRIPT_NAME = decryptToString(prepareChars(""));

        strings = new String[] {
                decryptToString(prepareChars("")),
                decryptToString(prepareChars("")),
                decryptToString(prepareChars("")),
                decryptToString(prepareChars("")),
                decryptToString(prepareChars("")),
                decryptToString(prepareChars(""))};

        GET_SCRIPT_PACKAGES_BY_DOMAIN =
            decryptToString(prepareChars("")) +
            ScriptPackageVersionStatus.PRODUCTION.toString() +
            decryptToString(prepareChars("")) +
            decryptToString(prepareChars(""));

        GET_SCRIPT_PACKAGE_BY_NAME =
            decryptToString(prepareChars("")) +
            ScriptPackageVersionStatus.PRODUCTION.toString() +
            decryptToString(prepareChars("")) +
            decryptToString(prepareChars(""));

        GET_SCRIPT_PACKAGE_BY_NAME_IN_ORG =
            decryptToString(prepareChars("")) +
            ScriptPackageVersionStatus.PRODUCTION.toString() +
            decryptToString(prepareChars("")) +
            decryptToString(prepareChars(""));

        GET_ALL_SCRIPT_PACKAGE_NAMES =
            decryptToString(prepareChars("")) +
            ScriptPackageVersionStatus.PRODUCTION.toString() +
            decryptToString(prepareChars(""));

        GET_PRODUCTION_SCRIPT_PACKAGE_BY_ID =
            decryptToString(prepareChars("")) +
            ScriptPackageVersionStatus.PRODUCTION.toString() +
            decryptToString(prepareChars("")) +
            decryptToString(prepareChars(""));

        GET_CALLIN_SCRIPT_PACKAGE_IN_ORG =
            decryptToString(prepareChars("")) +
            ScriptPackageVersionStatus.PRODUCTION.toString() +
            decryptToString(prepareChars("")) +
            decryptToString(prepareChars(""));
    }

	/**
	 * Only a one-character input is altered, its first char XORed with 59; empty and longer inputs
	 * come back unchanged.
	 */
	private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length >= 2) {
            return chars;
        }
        if (chars.length == 0) {
            return chars;
        }

        // Together with the index-0 mask of 107 in decryptToString, a single char ends up XORed
        // with 107 ^ 59 = 80.
        chars[0] ^= 59;
        return chars;
    }

    private static String decryptToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every five positions, so for example index 7 gives 7 % 5 = 2 and
            // mask 36.
            switch (i % 5) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 59;
                    break;
            }
            // XOR is applied in place, so the array passed in is changed as well.
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning returns the canonical String instance for equal decoded text.
        return new String(chars).intern();
    }
    
}
