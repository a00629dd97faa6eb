/*
 * Blocks creating a subscription panel once the licensed count is reached, run before the
 * intercepted service call. before matches the called method's name against a STRINGS entry,
 * filled once by the static block. It checks only domains with id 0, reading the registry limit
 * and throwing when no limit exists or the organization's active count already meets it.
 * getSubscriptionService fetches the service as a bean named by STRINGS.
 */
package com.mitebex.apex.licensing.springinterceptors;

import com.mitebex.apex.exceptions.AlarmPointLicenseViolatedException;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.licensing.LogMessages;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.services.view.SubscriptionService;

import java.lang.reflect.Method;

/**
 * Interceptor that handles license checks for the { @link SubscriptionService }
 */
public class SubscriptionServiceLicenseInterceptor extends LicenseInterceptor {
	private static final String STRINGS[];

	static {
		// string constants are stored XOR-encoded
		String[] encoded = { "", "", "" };
		char[] key = { 120, 36, 102, 76, 31 };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decodeString(encoded[i], key);
		}
	}

	private static String decodeString(String s, char[] key) {
		char[] chars = s.toCharArray();
		// The five-char key repeats, so char i uses key[i % 5].
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		// Interning makes equal decoded strings share one pooled instance.
		return new String(chars).intern();
	}
	
	/**
	 * @see com.mitebex.apex.licensing.springinterceptors.LicenseInterceptor#before(java.lang.reflect.Method, java.lang.Object[], java.lang.Object)
	 */
	public void before(Method method, Object[] args, Object target) throws Throwable {
		// verify subscription panel count
		if (method.getName().equals(STRINGS[0])) {
			SubscriptionDomain subDom = (SubscriptionDomain)args[0];
			// Id 0 marks an unsaved domain; null or saved domains skip the check, so updates never
			// count against the limit.
			if (subDom != null && subDom.getId() == 0) {
				Integer limit = getIntegerRegistryValue(LicensedComponent.NUMBER_OF_SUBSCRIPTION_PANELS);
				// With no registered limit, creation is refused outright.
				if(limit == null)
					throw new AlarmPointLicenseViolatedException(logString(LogMessages.SUBDOMAIN_EXCEED, new Object[] { 
							limit == null ?  STRINGS[1] : limit.toString() }));
				
				// -1 means unlimited and returns before any count query.
				if(limit == -1)
					return;
				
				int subDomainCount = getSubscriptionService().getSystemActiveSubscriptionDomainCount(subDom.getOrganization());
			
				// The new domain is not yet counted, so with a limit of 5 and 5 active domains it
				// is rejected, while 4 lets it through.
				if ((subDomainCount >= limit)) {
					throw new AlarmPointLicenseViolatedException(logString(LogMessages.SUBDOMAIN_EXCEED, new Object[] { 
										limit == null ?  STRINGS[1] : limit.toString() }));
				}
			}
		}
    }
	
	/**
     * This is always a before-only Interceptor, so this method is not used.
     * 
     * @see com.mitebex.apex.licensing.springinterceptors.LicenseInterceptor#afterReturning(java.lang.Object,java.lang.reflect.Method,java.lang.Object[],java.lang.Object)
     */
	public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {
		// This is always a before-only Interceptor, so this method is not used.
	}
	
	public SubscriptionService getSubscriptionService() {
		return (SubscriptionService)getBean(STRINGS[2]);
	}
}
