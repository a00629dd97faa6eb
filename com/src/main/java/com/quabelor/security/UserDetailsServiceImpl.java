/*
 * Loads a Spring Security user for web service accounts by username through the injected DAO. A
 * found account becomes an enabled UserDetailsAdapter with the user role. Otherwise the method
 * returns a disabled User with an empty password instead of throwing.
 */
package com.quabelor.security;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.dao.WebServiceUserDAO;
import com.mitebex.apex.model.WebServiceUser;

import java.util.Arrays;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;

public class UserDetailsServiceImpl implements UserDetailsService {

	private static final String ROLE_USER;
	private WebServiceUserDAO webServiceUserDAO;

	static {
		ROLE_USER = decode("");
	}

	// XOR-decodes a string with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 51;
				break;
			case 1:
				key = 93;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 6;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public UserDetailsServiceImpl() {
	}

	public UserDetails loadUserByUsername(String username) {
		// Reads the shared flag on entry; the update below sets it to the inverse of this copy,
		// not of its current value.
		boolean flag = UserDetailsAdapter.flag;
		User result = new User(username, "", false, true, true, true,
				Arrays.asList(new GrantedAuthority[] { new GrantedAuthorityImpl(
						ROLE_USER) }));
		WebServiceUser user = webServiceUserDAO
				.retrieveWebServiceUser(username);
		// When the DAO returns null, the disabled fallback is kept, so a missing account shows up
		// as disabled.
		if (user != null) {
			result = new UserDetailsAdapter(user, true,
					new GrantedAuthority[] { new GrantedAuthorityImpl(ROLE_USER) });
		}
		// Flips UserDetailsAdapter.flag only while AlarmPointObject.z is set, and
		// RestUserDetailsServiceImpl uses that flag to decide whether to flip z.
		if (AlarmPointObject.z) {
			UserDetailsAdapter.flag = !flag;
		}
		return result;
	}

	public WebServiceUserDAO getWebServiceUserDAO() {
		return webServiceUserDAO;
	}

	public void setWebServiceUserDAO(WebServiceUserDAO webServiceUserDAO) {
		this.webServiceUserDAO = webServiceUserDAO;
	}
}
