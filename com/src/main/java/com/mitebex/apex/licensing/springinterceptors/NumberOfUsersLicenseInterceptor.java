package com.mitebex.apex.licensing.springinterceptors;

import com.mitebex.apex.exceptions.AlarmPointLicenseViolatedException;
import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.licensing.LogMessages;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.QuotaType;
import com.mitebex.apex.model.location.OrgQuota;
import com.mitebex.apex.model.location.Organization;

import java.lang.reflect.Method;

/**
 * Responsible for checking the license limits around any calls into the
 * PersonService that will add to the number of people within AP.
 */
public class NumberOfUsersLicenseInterceptor extends LicenseInterceptor {
	private static final String STRINGS[];

	static {
		// string constants are stored XOR-encoded
		String[] encoded = { "", "", "", "" };
		char[] key = { 39, 59, 64, 70, 23 };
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
	 * @see com.mitebex.apex.licensing.springinterceptors.LicenseInterceptor#before(java.lang.reflect.Method, java.lang.Object[], java.lang.Object)
	 */
	public void before(Method method, Object[] args, Object target) throws Throwable {
		if (method.getName().startsWith(STRINGS[3]) || method.getName().startsWith(STRINGS[0])
		                                            || method.getName().startsWith(STRINGS[2])) {
			Person p = (Person) args[0];
			Organization org = p == null ? null : getOrganizationService().getOrganization(p.getOrganization().getId());
			
			if (p != null && p.isNew()) { // we are creating a new person!
				OrgQuota personQuota = org.getQuota(QuotaType.MAX_USERS);
				License personLicense = getLicense(LicensedComponent.NUMBER_OF_USERS);
				if(personLicense == null)
					throw new AlarmPointLicenseViolatedException(logString(LogMessages.PERSON_EXCEED, new Object[] { STRINGS[1] }));
				
				if(hasMultiTenantLicense()) {
					// check if org quota exists and exceeds the count of user in system
					if(hasUserQuotaExceededLicense(personLicense.getValue())) {
						throw new AlarmPointLicenseViolatedException(logString(LogMessages.LICENSE_EXPIRE_LESS_THAN_USER_QUOTAS, 
								new Object[] {String.valueOf(personLicense.getValue())}));
					}
					
					if(personQuota == null || 
							(!personQuota.isUnlimited() && personQuota.meetsOrExceedsValue(getPersonService().getActivePersonCountByOrg(org)))) {
						throw new AlarmPointLicenseViolatedException(logString(LogMessages.PERSON_EXCEED, 
								                 new Object[] { personQuota == null ? STRINGS[1] : personQuota.getQuotaValue().toString() }));
					}
					
				} else if(!personLicense.isUnlimited()) { // unlimited licenses do not need to do any of the logic below
					int existingPersonCount = 0;
					if(getPersonService().isMergedAccount())
						existingPersonCount = getPersonService().getSystemActivePersonCount();
					else {
						existingPersonCount = getPersonService().getSystemActivePersonCount() - 1;
					}
					
					existingPersonCount = existingPersonCount < 0 ? 0 : existingPersonCount;
					
					if (personLicense.meetsOrExceedsValue(existingPersonCount))
						throw new AlarmPointLicenseViolatedException(logString(LogMessages.PERSON_EXCEED, new Object[] { personLicense
						                 .getValue().toString() }));
				}				
			}	
			
			boolean hasPrivileges = false;
			if (method.getName().startsWith(STRINGS[3])) { // a Boolean second argument may carry the privileges flag
				if(args.length == 2 && args[1] != null && args[1] instanceof Boolean)
					hasPrivileges = (Boolean)args[1];
			}
			// check only if user does not have super admin variation rights and does have mobile access
			if((!hasPrivileges || p == null || !(p.isSuperAdmin() || p.isCompanyAdmin())) && p != null && p.getHasMobileAccess()){
				License personLicense = getLicense(LicensedComponent.NUMBER_OF_MOBILE_GATEWAY_USERS);
				if(personLicense == null)
					throw new AlarmPointLicenseViolatedException(logString(LogMessages.MOBILE_GATEWAY_USER_EXCEED, 
							                 new Object[] { STRINGS[1] }));
				int currentCount = 0;
				if(p.isNew()) {
					currentCount = getPersonService().getNumberOfMobileGatewayUsersByOrg(p.getOrganization());
				}
				else {
					// person is already an existing one
					currentCount = getPersonService().getNumberOfMobileGatewayUsersExcluseUserByOrg(p.getId(), p.getOrganization());
				}
				
				// check if org quota exists and exceeds the count of user in system
				if(hasMultiTenantLicense()) {
					if (hasMobileUserQuotaExceededLicense(personLicense.getValue())) {
						throw new AlarmPointLicenseViolatedException(logString(LogMessages.LICENSE_EXPIRE_LESS_THAN_MOBILE_USER_QUOTAS, 
								new Object[] {String.valueOf(personLicense.getValue())}));
					}

					// check if quota exceeds or not
					OrgQuota mobileGatewayQuota = org.getQuota(QuotaType.MAX_MOBILE_GATEWAY_USERS);
					if(mobileGatewayQuota == null || 
					    (!mobileGatewayQuota.isUnlimited() && mobileGatewayQuota.meetsOrExceedsValue(currentCount)))
						throw new AlarmPointLicenseViolatedException(logString(LogMessages.MOBILE_GATEWAY_USER_EXCEED, 
								new Object[] { mobileGatewayQuota == null ? STRINGS[1] : mobileGatewayQuota.getQuotaValue().toString() })); // user has exceeded Quota
					else
						return;
				}
				
				if(!personLicense.isUnlimited() && personLicense.meetsOrExceedsValue(currentCount))
					throw new AlarmPointLicenseViolatedException(logString(LogMessages.MOBILE_GATEWAY_USER_EXCEED, 
							new Object[] { personLicense.getValue().toString() })); // user has exceeded Application
			}
		}
	}

	/**
     * Do nothing.  This is a before-only interceptor.
     * @param returnValue The method's return value. This is never used.
     * @param method
     * @param args
     * @param target Method's target
     * @throws Throwable
     */
	public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {
		// Do nothing.  This is a before-only interceptor.
	}
}
