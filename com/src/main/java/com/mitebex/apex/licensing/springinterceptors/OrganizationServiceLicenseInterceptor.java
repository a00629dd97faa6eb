package com.mitebex.apex.licensing.springinterceptors;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.OrgRole;
import com.mitebex.apex.exceptions.AlarmPointLicenseViolatedException;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.licensing.LogMessages;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.EventDomainImpl;
import com.mitebex.apex.model.location.Language;
import com.mitebex.apex.model.location.Organization;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Interceptor that handles license checks for the { @link Organization }
 */
public class OrganizationServiceLicenseInterceptor extends LicenseInterceptor {
	private static final String STRINGS[];

	static {
		// string constants are stored XOR-encoded
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		char[] key = { 50, 83, 37, 54, 73 };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decodeString(encoded[i], key);
		}
	}

	private static String decodeString(String s, char[] key) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Verify that the user is allowed to create an additional organization
	 */
	protected void verifyOrganizationCount() throws Throwable {
		Integer orgLimit = getIntegerRegistryValue(LicensedComponent.NUMBER_OF_ORGS);
		if (orgLimit == null) // no registry value allows a single organization
			orgLimit = 1;
		
		// an unlimited license (-1) skips the check
		int systemOrganizationCount = this.getOrganizationService().getSystemOrganizationCount();
		if(orgLimit != -1 && systemOrganizationCount >= orgLimit)
			throw new AlarmPointLicenseViolatedException(logString(LogMessages.ORG_EXCEED, new Object[] { orgLimit.toString() }));
	}
	
	/**
   * Verify that we can add the new event domains and still be sure we will be
   * within the limits prescribed by the license.
   * 
   * @param systemEventDomains
   */
	protected void verifyEventDomainCount(Collection<EventDomain> systemEventDomains) throws Throwable {
    Integer limit = getIntegerRegistryValue(LicensedComponent.NUMBER_OF_EVENT_DOMAINS);
    if (limit != null) {
    	if (limit != -1) {
				// the six standard domains are taken off the licensed count
    		limit = limit > 6 ? (limit - 6) : 0;
			}
    }
		int currentDomCount = 0;
		for (EventDomain eventDomain : systemEventDomains) {		
			// only count domains that aren't standard
			if (!eventDomain.isStandardDomain()) {
				currentDomCount++;
			}
		}
		
		if (limit == null || (limit != -1 && currentDomCount > limit))
			throw new AlarmPointLicenseViolatedException(logString(LogMessages.CEDOMAIN_EXCEED, 
									 new Object[] { limit == null ?  STRINGS[9] : limit.toString()}));
	}
	
	/**
	 * Verify that the additional languages will not put the the system over the license limit
	 * 
	 * @param languagesToAdd
	 */
	protected void verifyLanguageCount(TreeSet<Language> languagesToAdd) throws Throwable {
		int DEFAULT_LANGUAGE_COUNT = 0;
		Integer limit = getIntegerRegistryValue(LicensedComponent.NUMBER_OF_LANGUAGES);
		
		// an unlimited license (-1) skips every other check
		if (limit != null && limit == -1) {
			return;
		}
		
		Iterator<Language> it = languagesToAdd.iterator();
		while (it.hasNext()) {
			if (it.next().getName().equalsIgnoreCase(STRINGS[10])) {
				DEFAULT_LANGUAGE_COUNT++;
				break;
			}
		}
		
		// the default language doesn't count towards the limit
		if (limit == null && (languagesToAdd.size() - DEFAULT_LANGUAGE_COUNT) <= 0 ) {
			return;
		}
		
		if (limit != null && (languagesToAdd.size() - DEFAULT_LANGUAGE_COUNT)<= limit) {
			return;
		}

		throw new AlarmPointLicenseViolatedException(logString(LogMessages.LANGUAGE_EXCEED, new Object[] { limit == null ? "" : limit.toString() }));
	}
	
	/**
     * @see com.mitebex.apex.licensing.springinterceptors.LicenseInterceptor#before(java.lang.reflect.Method, java.lang.Object[], java.lang.Object)
     */
	public void before(Method method, Object[] args, Object target) throws Throwable {
		if (method.getName().equals(STRINGS[0]) || method.getName().equals(STRINGS[3])) { // verify organization count
			Organization org = (Organization) args[0];
			if (org.isNew()) {
				this.verifyOrganizationCount();
			}
			else if(org.hasNewEventDomains()) {
				verifyEventDomainCount(org.getEventDomains());
			}
		}
		// the language intercept
		else if (method.getName().equals(STRINGS[4]) || method.getName().equals(STRINGS[2])) {
			verifyLanguageCount((TreeSet<Language>) args[1]);
		}
		
		else if (method.getName().equals(STRINGS[1])) {
			EventDomainImpl domain = (EventDomainImpl)args[0];
			if(domain.getId() == 0) {
				verifyEventDomainCount(domain.getOrganization().getEventDomains());
			}
		}
	}
	
	/** 
	 * Remove any AdministrativeGroup or OrgRole objects from the Collection they're in if they match any 
	 * of the conditions below (and thus are not licensed).
	 *  
	 * - They are an instance of AdministrativeGroup or OrgRole and are of a type 
	 *   not supported by the current License
	 *  
	 *   So, unless you know what you're doing, don't modify these if statements 
	 */	
	public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {
		String methodName = method.getName();
		
		if ( methodName.equals(STRINGS[5]) || methodName.equals(STRINGS[7]) || methodName.equals(STRINGS[6]) ) {
			Collection<Integer> licensedIds = getLicenseService().getLicenseComponentRegistry().getAllLicenseIds();
			for (Iterator<AdministrativeGroup> iter = ((Collection<AdministrativeGroup>)returnValue).iterator(); iter.hasNext(); ) {
				AdministrativeGroup group = iter.next();
				if ( group.isLicensed() && !group.isLicensedBy(licensedIds) ) {
					iter.remove();
				}
			}
		} else if ( methodName.equals(STRINGS[8]) ) {
			Collection<Integer> licensedIds = getLicenseService().getLicenseComponentRegistry().getAllLicenseIds();
			for (Iterator<OrgRole> iter = ((Collection<OrgRole>)returnValue).iterator(); iter.hasNext(); ) {
				OrgRole role = iter.next();
				if ( role.isLicensed() && !role.isLicensedBy(licensedIds) ) {
					iter.remove();
				}
			}
		}
	}
}
