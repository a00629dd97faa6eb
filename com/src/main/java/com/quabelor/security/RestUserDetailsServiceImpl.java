/*
 * Loads a Spring Security user for REST requests by finding a person inside an organization whose
 * name comes from a request-scoped attribute, not from the username. The organization service
 * resolves that name, and the person service finds the person by target name within that
 * organization's id. A match with a web credential is wrapped in a UserDetailsAdapter and also
 * stored back on the request. Both services must be injected through the setters before the first
 * load.
 */
package com.quabelor.security;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.services.view.PersonService;

import java.util.Arrays;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class RestUserDetailsServiceImpl implements UserDetailsService {

	private static final String ROLE_USER;
	private static final String PERSON;
	private static final String COMPANY;
	private OrganizationService organizationService;
	private PersonService personService;
	/**
	 * Message fragments placed around the username and company name in the exceptions thrown when
	 * a lookup fails.
	 */
	private static final String[] messages;

	static {
		ROLE_USER = decode("");
		PERSON = decode("");
		COMPANY = decode("");
		messages = new String[5];
		messages[0] = decode("");
		messages[1] = decode("");
		messages[2] = decode("");
		messages[3] = decode("");
		messages[4] = decode("");
	}

	// XOR-decodes a string with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 71;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 85;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public UserDetails loadUserByUsername(String username)
			throws UsernameNotFoundException {
		// Reads the static flag shared with UserDetailsServiceImpl once, on entry; the check at
		// the end uses this copy.
		boolean flag = UserDetailsAdapter.flag;
		User result = new User(ROLE_USER, "", false, true, true, true,
				Arrays.asList(new GrantedAuthority[] { new GrantedAuthorityImpl(
						ROLE_USER) }));
		String company = null;
		boolean isAuthorized = false;
        // A null or blank username skips every lookup and leaves isAuthorized false, so it ends in
        // the exception below.
        if (username != null && !username.trim().isEmpty()) {
            RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
            if (requestAttributes != null) {
                // Outside a web request there are no attributes, so company stays null and the
                // else branch below throws.
                Object headerCompany = requestAttributes.getAttribute(COMPANY, RequestAttributes.SCOPE_REQUEST);
                if (headerCompany != null) {
                    company = headerCompany.toString();
                }
            }

            Organization org = null;
            try {
                if (company != null && !company.isEmpty()) {
                    org = organizationService.getOrganizationByName(company);
                } else {
                    throw new UsernameNotFoundException(messages[4]);
                }
            } catch (AlarmPointNotFoundException e1) {
                // An unknown organization is rethrown as UsernameNotFoundException, with the
                // original kept as the cause.
                throw new UsernameNotFoundException(
                        messages[1] + company + messages[0], e1);
            }
            Person user = personService.getPersonByTargetNameInOrg(username,
                    org.getId());
            // A person without a web credential counts as not found; this check also lets the
            // adapter constructor read the credential's salt.
            if (user != null && user.getWebCredential() != null) {
				result = new UserDetailsAdapter(user, true,
						new GrantedAuthority[] { new GrantedAuthorityImpl(ROLE_USER) });
                isAuthorized = true;
                // requestAttributes cannot be null here, because the company could only have been
                // read through it.
                requestAttributes.setAttribute(PERSON, user,
                        RequestAttributes.SCOPE_REQUEST);
            }
            
        }        
        
		// The message joins the username and the company, and either may be null.
		if (!isAuthorized) {
			throw new UsernameNotFoundException(
					messages[3] + username + messages[2]+company+"");
		}

		// Flips AlarmPointObject.z, which UserDetailsServiceImpl reads, only on a successful load
		// that began with the flag set.
		if (flag) {
			AlarmPointObject.z = !AlarmPointObject.z;
		}
		return result;
	}
	public void setOrganizationService(OrganizationService organizationService) {
		this.organizationService = organizationService;
	}
	public OrganizationService getOrganizationService() {
		return organizationService;
	}
	public void setPersonService(PersonService personService) {
		this.personService = personService;
	}
	public PersonService getPersonService() {
		return personService;
	}
}
