/*
 * Reads, saves and deletes ExternalDataLock records through Hibernate: HQL lookups go through the
 * session from HibernateDaoSupport, and writes go through its HibernateTemplate. The query text
 * and the named-parameter names are kept encoded and are decoded once, as static constants, when
 * the class loads. Each query method binds its parameters by taking their names from the strings
 * array by position.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.ExternalDataLockDAO;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.datalock.ExternalDataLock;
import com.mitebex.apex.model.location.Organization;

import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Implementation of an ExternalDataLockDAO.
 * 
 */
public class ExternalDataLockDAOImpl extends HibernateDaoSupport implements ExternalDataLockDAO 
{
	/**
	 * @inheritDoc
	 */
	@SuppressWarnings("unchecked")
	public List<ExternalDataLock> getAllPersistedLocksForOrg(Organization org)
	{
		Query query = getSession().createQuery(QUERY_ALL_EXTERNAL_LOCKS_IN_ORG);
		
		query.setParameter(strings[POSITION_TWO], org);
		
		// query.list() returns a raw List, so this cast is unchecked, which is why the warning is
		// suppressed.
		return (List<ExternalDataLock>) query.list();
	}

	/**
	 * @inheritDoc
	 */
	public ExternalDataLock getPersistedLockByName(Organization org, String externalDataLockName) 
	{
		Query query = getSession().createQuery(QUERY_EXTERNAL_LOCKS_IN_ORG_WITH_NAME);
		
		query.setParameter(strings[POSITION_THREE], externalDataLockName);
		query.setParameter(strings[POSITION_TWO], org);
		
		// Returns null when no lock matches, and Hibernate throws if more than one row matches.
		return (ExternalDataLock) query.uniqueResult();
	}
	
	/**
	 * @inheritDoc
	 */
	public boolean isPersonHasOverride(ExternalDataLock lock, Person p) 
	{
		Query query = getSession().createQuery(QUERY_PERSON_HAS_OVERRIDE);
		
		// Both p and lock are dereferenced here, so a null for either throws a
		// NullPointerException.
		query.setParameter(strings[POSITION_ONE], p.getTargetName());
		query.setParameter(strings[POSITION_ZERO], Long.valueOf(lock.getOverridePermission()));
		
		List results = query.list();
		
		// Only the presence of a row matters, and the returned rows are discarded.
		return (results.size() > 0);
	}
	
	/**
	 * @inheritDoc
	 */
	public void removeLock(ExternalDataLock lock)
	{
		getHibernateTemplate().delete(lock);
	}

	/**
	 * @inheritDoc
	 */
	public void saveOrUpdateLock(ExternalDataLock lock) 
	{
		getHibernateTemplate().saveOrUpdate(lock);
	}

	/**
	 * Decodes a string that is stored in encoded form.
	 * @param encoded String	The encoded string.
	 * @return String	The decoded, interned string.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// Each char is XORed with one of five keys chosen by its index mod 5. Applying the
			// same key again restores the char.
			switch (i % 5)
			{
				case 0:
					key = 59;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 39;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static final String QUERY_EXTERNAL_LOCKS_IN_ORG_WITH_NAME = decode("");
	private static final String QUERY_PERSON_HAS_OVERRIDE = decode("");
	private static final String QUERY_ALL_EXTERNAL_LOCKS_IN_ORG = decode("");

	/**
	 * Parameter names are indexed by the POSITION constants, where POSITION_n equals index n.
	 */
	private static final String[] strings = new String[]
   	{
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	private static final int POSITION_THREE = 3;
	private static final int POSITION_TWO = 2;
	private static final int POSITION_ONE = 1;
	private static final int POSITION_ZERO = 0;
}
