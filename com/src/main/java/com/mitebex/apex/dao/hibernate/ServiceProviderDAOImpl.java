/*
 * Reads, saves, merges and soft-deletes user, organisation and protocol level service providers,
 * and checks for name clashes, through the Hibernate template and session supplied by the
 * DBMetaDataDAOImpl superclass. Every query string, filter name and entry of PARAM_NAMES is built
 * once in the static initializer through decode, so the query methods just pick a string, bind
 * values and run it. The failed-provider lookups choose between a plain and a partition-pruning
 * query by calling isPartitionPruneAvailable, and bind a table name only for the pruning form.
 * Deletes set a deleted flag and save the entity instead of removing its row.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.audit.ProtocolServiceProviderAuditEvent;
import com.mitebex.apex.audit.UserServiceProviderAuditEvent;
import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.ServiceProviderDAO;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.exceptions.AlarmPointCouldNotRemoveException;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.engines.providers.ProtocolServiceProvider;
import com.mitebex.apex.model.engines.providers.ProtocolServiceProviderImpl;
import com.mitebex.apex.model.engines.providers.UserServiceProvider;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.Date;
import java.util.Collection;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Query;

/**
 * Data access object for service providers.
 *
 */
public class ServiceProviderDAOImpl extends DBMetaDataDAOImpl implements ServiceProviderDAO
{
	/**
	 * Built from getClass(), so a subclass instance logs under its own class name.
	 */
	private LogProxy logProxy = new LogProxy(this.getClass());

	/**
	 * Converts the minute-based duration of the failed-provider lookups into milliseconds: 60
	 * seconds times 1000.
	 */
	private static final long ONE_MINUTE_IN_MILLIS = 60000L;
	
	/**
	 * Filter name applied to the hibernate session when filtering service providers by protocol level
	 * provider only.
	 */
	private static final String INTERNAL_PROTOCOL_PROVIDER_FILTER;
	
	//Query strings
	private static final String QUERY_CHECK_IF_USER_LEVEL_PROTOCOL_NAME_EXISTS;
	private static final String QUERY_CHECK_IF__PROTOCOL_PROVIDER_NAME_EXISTS;
	private static final String QUERY_CHECK_IF_PROTOCOL_PROVIDER_EXISTS;
	private static final String QUERY_ALL_PROTOCOL_PROVIDERS;
	private static final String QUERY_ANY_SERVICE_PROVIDERS_OF_PROTOCOL_PROVIDER;
	private static final String QUERY_COUNT_PROTOCOL_PROVIDER_IN_USE;
	private static final String QUERY_DEVICES_FOR_ORG_SERVICE_PROVIDER;
	private static final String QUERY_FIND_BY_ORG_NAME;
	private static final String QUERY_FIND_BY_ORG_NAME_DEVICE_TYPE;
	private static final String QUERY_FAILED_PROTOCOL_PROVIDER_IDS;
	private static final String QUERY_FAILED_PROTOCOL_PROVIDER_IDS_USE_PRUNE;
	private static final String QUERY_FAILED_PROTOCOL_PROVIDERS;
	private static final String QUERY_FAILED_PROTOCOL_PROVIDERS_USE_PRUNE;
	private static final String QUERY_FAILED_USER_SERVICE_PROVIDER_IDS;
	private static final String QUERY_FAILED_USER_SERVICE_PROVIDER_IDS_USE_PRUNE;
	private static final String QUERY_FAILED_USER_SERVICE_PROVIDERS;
	private static final String QUERY_FAILED_USER_SERVICE_PROVIDERS_USE_PRUNE;
	private static final String QUERY_USER_SERVICE_PROVIDERS_BY_NAME;
	private static final String QUERY_CHECK_IF_PROTOCOL_CATEGORY_IN_USE_FOR_PSP;

	//Parameter names and other query strings
	private static final String[] PARAM_NAMES;
	
	/**
	 * @see com.mitebex.apex.dao.ServiceProviderDAO#getUserServiceProvider(long)
	 */
	@Override
	public UserServiceProvider getUserServiceProvider(long id) 
	{
		// The id is boxed because the template's get takes a Serializable key.
		Long usId = new Long(id);
		return getHibernateTemplate().get(UserServiceProvider.class, usId);
	}
	
	/**
	 * @see com.mitebex.apex.dao.ServiceProviderDAO#getOrgUserServiceProvider(long)
	 */
	@Override
	public OrgUserServiceProvider getOrgUserServiceProvider(long spId)
	{
		return getHibernateTemplate().get(OrgUserServiceProvider.class, spId);
	}


	@Override
	public OrgUserServiceProvider getOrgUserServiceProviderByOrgName(long orgId, String name)
	{
		// Positional arguments for QUERY_FIND_BY_ORG_NAME: the organisation id first, then the
		// provider name.
		Object[] args = {new Long(orgId), name};
		List<OrgUserServiceProvider> providers = getHibernateTemplate().find(QUERY_FIND_BY_ORG_NAME, args);

		// When several rows match, only the first in query order is returned; no match yields null
		// instead of an exception.
		if (providers.isEmpty())
		{
			return null;
		}
		else
		{
			return providers.get(0);
		}
	}

	/**
	 * @see com.mitebex.apex.dao.ServiceProviderDAO#saveOrUpdate(com.mitebex.apex.model.engines.providers.OrgUserServiceProvider)
	 */
	@Override
	public void saveOrUpdate(OrgUserServiceProvider usp)
	{
		// A null provider is rejected with a logged message before it can reach the template.
		if (usp == null)
		{
			throw new AlarmPointInvalidArgumentException(
					getLogProxy().logString(LogMessages.INVALID_USP_PERSIST));
		}
		getHibernateTemplate().saveOrUpdate(usp);
	}

	@Override
	public List<OrgUserServiceProvider> getOrgUserServiceProviderByOrgNameDeviceType(String name, DeviceType deviceType) {
		// Runs on the raw session so named parameters can be bound; a null name or deviceType
		// fails with a NullPointerException before the query runs.
		Query query = getSession().createQuery(QUERY_FIND_BY_ORG_NAME_DEVICE_TYPE);
		// The name is upper-cased before binding, so the match depends on how the query compares
		// case.
		query.setParameter(PARAM_NAMES[10], name.toUpperCase());
		query.setParameter(PARAM_NAMES[9], deviceType.toString());
		return query.list();
	}

	/**
	 * @see com.mitebex.apex.dao.ServiceProviderDAO#getProtocolServiceProvider(long)
	 */
	@Override
	public ProtocolServiceProvider getProtocolServiceProvider(long id)
	{
		Long psId = new Long(id);
		return (ProtocolServiceProvider) getHibernateTemplate().get(ProtocolServiceProviderImpl.class, psId);
	}
	
	/**
	 * @see com.mitebex.apex.dao.ServiceProviderDAO#getProtocolServiceProviders(java.util.Collection)
	 */
	@Override
	public Collection<ProtocolServiceProvider> getProtocolServiceProviders(Collection<LicensedComponent> list)
	{
		// The licence list decides the query: without HAS_APPLE_PUSH the query held in
		// PARAM_NAMES[5] runs with APPLEPUSH as its single parameter, otherwise every protocol
		// provider is fetched with no parameter.
		if(!list.contains(LicensedComponent.HAS_APPLE_PUSH))
		{
			//APN license not in use so query with the APN protocol as parameter
			return getHibernateTemplate().find(PARAM_NAMES[5], MessageProtocol.APPLEPUSH);
		}
		else
		{
			//APN license in use so get all protocol providers
			return getHibernateTemplate().find(QUERY_ALL_PROTOCOL_PROVIDERS);
		}
	}

	/**
	 * @see com.mitebex.apex.dao.ServiceProviderDAO#deleteProtocolLevelProvider(com.mitebex.apex.model.engines.providers.ProtocolServiceProvider)
	 */
	@Override
	public void deleteProtocolLevelProvider(ProtocolServiceProvider psp)
	{
		if (psp == null)
		{
			throw new AlarmPointCouldNotRemoveException(getLogProxy().logString(LogMessages.INVALID_USP_REMOVE));
		}
		// Soft delete: the row stays and only the deleted flag is saved, so lookups that exclude
		// deleted rows stop returning it.
		psp.setIsDeleted(true);
		getHibernateTemplate().saveOrUpdate(psp);
	}

	/**
	 * @see com.mitebex.apex.dao.ServiceProviderDAO#deleteOrgUserServiceProvider(com.mitebex.apex.model.engines.providers.OrgUserServiceProvider)
	 */
	@Override
	public void deleteOrgUserServiceProvider(OrgUserServiceProvider usp)
	{
		if (usp == null)
		{
			throw new AlarmPointCouldNotRemoveException(getLogProxy().logString(LogMessages.INVALID_USP_REMOVE));
		}
		// Same soft delete as for protocol providers; the entity is saved with its flag set rather
		// than removed.
		usp.setIsDeleted(true);
		getHibernateTemplate().saveOrUpdate(usp);
	}

	/**
	 * @see com.mitebex.apex.dao.ServiceProviderDAO#getDevicesInUseBy(com.mitebex.apex.model.engines.providers.OrgUserServiceProvider)
	 */
	@Override
	public Collection<Device> getDevicesInUseBy(OrgUserServiceProvider sp)
	{
		if (sp == null)
		{
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_USP));
		}
		//Will use session for query so that the hql query does not need to be done through a criteria in the dao 
	    Query query = getSession().createQuery(QUERY_DEVICES_FOR_ORG_SERVICE_PROVIDER);
	    // The whole provider entity is bound, so Hibernate compares on its identifier.
	    query.setParameter(PARAM_NAMES[3], sp);
	    return query.list();
	}
	
	/**
	 * @see com.mitebex.apex.dao.ServiceProviderDAO#getServiceProvidersOfProtocolProvider(com.mitebex.apex.model.engines.providers.ProtocolServiceProvider)
	 */
	@Override
	public Collection<OrgUserServiceProvider> getServiceProvidersOfProtocolProvider(ProtocolServiceProvider psp)
	{
		if (psp == null)
		{
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_ORG_USP));
		}

		//Will use session for query so that the hql query does not need to be done through a criteria in the dao 
		//Will also use a filter in order to only get back the service providers configured to use this protocol provider.
		try
		{
		    // The filter must be enabled with the provider id before the query is created so that
		    // only service providers set up for this protocol provider come back.
		    getSession().enableFilter(INTERNAL_PROTOCOL_PROVIDER_FILTER).setParameter(PARAM_NAMES[4], psp.getId());
		    Query query = getSession().createQuery(QUERY_ANY_SERVICE_PROVIDERS_OF_PROTOCOL_PROVIDER);
			return query.list();
		}
		finally
		{
			// Runs whether the query succeeds or throws, so the filter does not stay enabled for
			// later queries.
			getSession().disableFilter(INTERNAL_PROTOCOL_PROVIDER_FILTER);
		}
	}
	
	/**
	 * @see com.mitebex.apex.dao.ServiceProviderDAO#isProtocolProviderInUse(com.mitebex.apex.model.engines.providers.ProtocolServiceProvider)
	 */
	@Override
	public boolean isProtocolProviderInUse(ProtocolServiceProvider psp)
	{
		boolean isInUse = false;
		if (psp != null)
		{
			// A native SQL count rather than HQL; a null provider skips the query and the method
			// returns false.
			Query query = getSession().createSQLQuery(QUERY_COUNT_PROTOCOL_PROVIDER_IN_USE);
		    query.setParameter(PARAM_NAMES[4], psp.getId());

			// Cast to Number rather than Long because the numeric type returned for a native count
			// depends on the JDBC driver.
			Number result = (Number)query.uniqueResult();
			// Any count above zero, for example 3, means in use; a null or zero count means not in
			// use.
			isInUse = result != null && result.longValue() > 0;
		}
		return isInUse;
	}
	
	/**
	 * @see com.mitebex.apex.dao.ServiceProviderDAO#saveOrUpdate(com.mitebex.apex.model.engines.providers.ProtocolServiceProvider)
	 */
	@Override
	public void saveOrUpdate(ProtocolServiceProvider psp)
	{
		//If attempting to save null object we should throw an exception
		if (psp == null)
		{
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_PSP_PERSIST));
		}
		getHibernateTemplate().saveOrUpdate(psp);
	}

	@Override
	public ProtocolServiceProvider mergeProtocolServiceProvider(ProtocolServiceProvider psp)
	{
		if (psp == null)
		{
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_PSP_MERGE));
		}
		// Returns the managed copy from merge; callers must use the returned object, not the
		// argument, for later changes.
		return getHibernateTemplate().merge(psp);
	}

	@Override
	public UserServiceProvider mergeUserServiceProvider(UserServiceProvider usp)
	{
		if (usp == null)
		{
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_USP_MERGE));
		}
		return getHibernateTemplate().merge(usp);
	}	

	@Override
	public OrgUserServiceProvider mergeOrgUserServiceProvider(OrgUserServiceProvider osp)
	{
		if (osp == null)
		{
			// Unlike the other merge methods, a null argument raises a save-or-update exception
			// rather than an invalid-argument one.
			throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_OSP_MERGE));
		}
		OrgUserServiceProvider mergedOSP = getHibernateTemplate().merge(osp);
		return mergedOSP;
	}	
	
	@Override
	public boolean checkIfUserLevelProviderNameExists(String spName, Long company, Long companyID)
	{
		// All three arguments are checked in turn, and the first null one decides which message is
		// logged and thrown.
		if (spName == null)
		{
			throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SP_NAME));
		}
		if (company == null)
		{
			throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SP_ID));
		}
		if (companyID == null)
		{
			throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID));
		}
		else
		{
			// Parameters are bound by position: 0 is the name, 1 the company value and 2 the
			// company id, in the order the query expects.
			Query query = getSession().createQuery(QUERY_CHECK_IF_USER_LEVEL_PROTOCOL_NAME_EXISTS);
			query.setParameter(0, spName);
			query.setParameter(1, company);
			query.setParameter(2, companyID);
			Long results = (Long) query.uniqueResult();

			// The query returns a count; one or more matches means the name is taken, and a null
			// count is treated as not taken.
			if (results != null && results >= 1)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	@Override
	public boolean checkIfProtocolProviderNameExists(String spName, Long company)
	{
		if (spName == null)
		{
			throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SP_NAME));
		}
		if (company == null)
		{
			throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SP_ID));
		}
		else
		{
			// Same count pattern as the user-level check, with only the name and company bound.
			Query query = getSession().createQuery(QUERY_CHECK_IF__PROTOCOL_PROVIDER_NAME_EXISTS);
			query.setParameter(0, spName);
			query.setParameter(1, company);
			Long results = (Long) query.uniqueResult();

			if (results != null && results >= 1)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	@Override
	public boolean checkIfDeviceServiceProviderExists(String spName, Long companyID)
	{
		if (spName == null)
		{
			throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SP_NAME));
		}
		else if (companyID == null)
		{
			throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID));
		}
		else
		{
			// Uses the protocol provider existence query, binding the name at position 0 and the
			// company id at position 1.
			Query query = getSession().createQuery(QUERY_CHECK_IF_PROTOCOL_PROVIDER_EXISTS);
			query.setParameter(0, spName);
			query.setParameter(1, companyID);
			Long results = (Long) query.uniqueResult();

			if (results != null && results >= 1)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean checkIfProtocolCategoryIsInUse(MessageProtocol mP)
	{
		// No null check: the protocol is bound directly, and a count of one or more means some
		// protocol provider uses it.
		Query query = getSession().createQuery(QUERY_CHECK_IF_PROTOCOL_CATEGORY_IN_USE_FOR_PSP);
		query.setParameter(0, mP);
		Long results = (Long) query.uniqueResult();

		if (results != null && results >= 1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * @see com.mitebex.apex.dao.ServiceProviderDAO#getFailedProtocolProviders(long, long)
	 */
	@Override
	public List<ProtocolServiceProvider> getFailedProtocolProviders(long duration, long fromTimeInMillis)
	{
		// The pruning form is chosen only when isPartitionPruneAvailable reports it; the same
		// check later decides whether the table-name parameter is bound.
		String queryString = QUERY_FAILED_PROTOCOL_PROVIDERS;		
		if (isPartitionPruneAvailable())
		{
			queryString = QUERY_FAILED_PROTOCOL_PROVIDERS_USE_PRUNE;
		}
		Query query = getSession().createQuery(queryString);
		// The cutoff is now minus duration minutes: a duration of 5 gives now minus 300000 ms,
		// bound through the UTC timestamp type so the comparison is done in UTC.
		query.setParameter(PARAM_NAMES[2], new java.sql.Date(System.currentTimeMillis()-duration*ONE_MINUTE_IN_MILLIS), Hibernate.custom(TimestampUTCUserType.class));
		query.setLong(PARAM_NAMES[0], fromTimeInMillis);
		// The table-name parameter exists only in the pruning query, so binding it for the plain
		// query would fail on an unknown parameter.
		if (isPartitionPruneAvailable())
		{
			query.setParameter(PARAM_NAMES[1], getTableName(ProtocolServiceProviderAuditEvent.class));
		}
		return query.list();
	}
	
	/**
	 * @see com.mitebex.apex.dao.ServiceProviderDAO#getFailedUserServiceProviders(long, long)
	 */
	@Override
	public List<UserServiceProvider> getFailedUserServiceProviders(long duration, long fromTimeInMillis)
	{
		String queryString = QUERY_FAILED_USER_SERVICE_PROVIDERS;
		if (isPartitionPruneAvailable())
		{
			queryString = QUERY_FAILED_USER_SERVICE_PROVIDERS_USE_PRUNE;
		}
		Query query = getSession().createQuery(queryString);
		// Same cutoff as for protocol providers: now minus duration times 60000 ms, in UTC.
		query.setParameter(PARAM_NAMES[2], new java.sql.Date(System.currentTimeMillis()-ONE_MINUTE_IN_MILLIS*duration), Hibernate.custom(TimestampUTCUserType.class));
		query.setLong(PARAM_NAMES[0], fromTimeInMillis);
		if (isPartitionPruneAvailable())
		{
			// Binds the mapped table name of the user service provider audit events for the
			// pruning query.
			query.setParameter(PARAM_NAMES[1], getTableName(UserServiceProviderAuditEvent.class));
		}
		return query.list();
	}

	/**
	 * @see com.mitebex.apex.dao.ServiceProviderDAO#getUserServiceProvider(String)
	 */
	@Override
	public OrgUserServiceProvider getUserServiceProvider(String backupGroup)
	{
		Query query = getSession().createQuery(QUERY_USER_SERVICE_PROVIDERS_BY_NAME);
		// No null or empty check here, unlike the name-and-company lookup below; the value is
		// bound as it is.
		query.setParameter(PARAM_NAMES[8], backupGroup);

		List<OrgUserServiceProvider> usps = query.list();
		// Only the first match is returned; an empty result yields null.
		if(usps.size() > 0)
		{
			return usps.get(0);
		}
		else
		{
			return null;
		}
	}

	/**
	 * @see com.mitebex.apex.dao.ServiceProviderDAO#getUserServiceProvider(String, Long)
	 */
	@Override
	public OrgUserServiceProvider getUserServiceProvider(String name, Long companyId)
	{
		// Both an empty name and a missing company id are rejected before any query is built.
		if (StringUtility.isEmptyString(name))
		{
			throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_NAME));
		}
		if (companyId == null)
		{
			throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID));
		}
		// The query string is taken from PARAM_NAMES[6], with the name bound to PARAM_NAMES[8] and
		// the company id to PARAM_NAMES[7].
		Query query = getSession().createQuery(PARAM_NAMES[6]);
		query.setParameter(PARAM_NAMES[8], name);
		query.setParameter(PARAM_NAMES[7], companyId);

		List<OrgUserServiceProvider> usps = query.list();
		if(usps.size() > 0)
		{
			return usps.get(0);
		}
		else
		{
			return null;
		}
	}

	private LogProxy getLogProxy()
	{
		return this.logProxy;
	}

	/*
	 * Initialize non changing objects only once
	 */
	static
	{
		// The base strings are decoded first because the pruning variants at the end of this block
		// are built from them.
		QUERY_FAILED_PROTOCOL_PROVIDERS = decode("");
		QUERY_USER_SERVICE_PROVIDERS_BY_NAME = decode("");
		QUERY_FAILED_PROTOCOL_PROVIDER_IDS = decode("");
		QUERY_FIND_BY_ORG_NAME_DEVICE_TYPE = decode("");
		QUERY_CHECK_IF__PROTOCOL_PROVIDER_NAME_EXISTS = decode("");
		//Query will be used to check if a protocol category is beng used by any psp
		QUERY_CHECK_IF_PROTOCOL_CATEGORY_IN_USE_FOR_PSP = decode("");
		QUERY_FAILED_USER_SERVICE_PROVIDERS = decode("");
		QUERY_COUNT_PROTOCOL_PROVIDER_IN_USE = decode("");
		QUERY_CHECK_IF_USER_LEVEL_PROTOCOL_NAME_EXISTS = decode("");
		QUERY_DEVICES_FOR_ORG_SERVICE_PROVIDER = decode("");
		INTERNAL_PROTOCOL_PROVIDER_FILTER = decode("");
		QUERY_FIND_BY_ORG_NAME = decode("");
		QUERY_FAILED_USER_SERVICE_PROVIDER_IDS = decode("");
		QUERY_ALL_PROTOCOL_PROVIDERS = decode("");
		QUERY_CHECK_IF_PROTOCOL_PROVIDER_EXISTS = decode("");

		// Eleven slots, matching the highest index 10 used by the query methods.
		String[] paramNames = new String[11];
		paramNames[0] = decode("");
		paramNames[1] = decode("");
		paramNames[2] = decode("");
		paramNames[3] = decode("");
		paramNames[4] = decode("");
		paramNames[5] = decode("");
		paramNames[6] = decode("");
		paramNames[7] = decode("");
		paramNames[8] = decode("");
		paramNames[9] = decode("");
		paramNames[10] = decode("");
		PARAM_NAMES = paramNames;

		// The decoded prefix is joined with the fully qualified class name of
		// OrgUserServiceProvider.
		QUERY_ANY_SERVICE_PROVIDERS_OF_PROTOCOL_PROVIDER = decode("") + OrgUserServiceProvider.class.getName();
		// The pruning ID query is the plain ID query with one decoded substring swapped for
		// another, so both stay alike apart from that part.
		QUERY_FAILED_PROTOCOL_PROVIDER_IDS_USE_PRUNE = QUERY_FAILED_PROTOCOL_PROVIDER_IDS.replace(decode(""), decode(""));
		// Wraps the pruning ID query between a decoded prefix and an empty suffix to form the full
		// pruning query.
		QUERY_FAILED_PROTOCOL_PROVIDERS_USE_PRUNE = decode("") + QUERY_FAILED_PROTOCOL_PROVIDER_IDS_USE_PRUNE + "";
		QUERY_FAILED_USER_SERVICE_PROVIDER_IDS_USE_PRUNE = QUERY_FAILED_USER_SERVICE_PROVIDER_IDS.replace(decode(""), decode(""));
		QUERY_FAILED_USER_SERVICE_PROVIDERS_USE_PRUNE = decode("") + QUERY_FAILED_USER_SERVICE_PROVIDER_IDS_USE_PRUNE + "";
	}

	/*
	 * Turns a stored masked string back into its plain form.
	 */
	private static String decode(String masked)
	{
		// Runs the single-character step first, then XORs the result with the repeating key.
		return xorWithKey(unmaskSingleChar(masked));
	}

	/*
	 * A string shorter than two characters gets its first character unmasked separately.
	 */
	private static char[] unmaskSingleChar(String masked)
	{
		char[] chars = masked.toCharArray();
		// Only strings of fewer than two characters get this extra XOR with 0x42 on their first
		// character; longer strings reach the key pass unchanged.
		if (chars.length < 2)
		{
			chars[0] ^= 0x42;
		}
		return chars;
	}

	/*
	 * XORs every character with a repeating five value key.
	 */
	private static String xorWithKey(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key repeats every five characters: index 7 gives 7 % 5 = 2 and so key 101.
			switch (i % 5)
			{
				case 0:
					key = 98;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 66;
					break;
			}
			// XOR is its own inverse, so applying the same key twice gives back the starting
			// character.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interned so equal decoded strings share one instance.
		return new String(chars).intern();
	}

}
