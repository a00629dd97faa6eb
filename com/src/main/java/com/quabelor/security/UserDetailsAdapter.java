/*
 * Extends Spring Security's User so that a loaded account also carries its password salt, taken
 * from a WebServiceUser or from a Person's web credential. Both constructors mark the account
 * non-expired, unlocked and with non-expired credentials.
 */
package com.quabelor.security;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.WebServiceUser;

import java.util.Arrays;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

/**
 * User details adapter.
 * 
 */
public class UserDetailsAdapter extends User {

	private static final long serialVersionUID = 1L;
    private final byte[] salt;
	/**
	 * Mutable static state shared by both user details services, which read it and flip it across
	 * loads.
	 */
	public static boolean flag;

	public UserDetailsAdapter(WebServiceUser user, boolean enabled, GrantedAuthority[] authorities) {
		super(user.getTargetName(), user.getPassword(), enabled, true, true, true, Arrays.asList(authorities));
        this.salt = user.getSaltBytes();
	}

	public UserDetailsAdapter(Person person, boolean enabled,
			GrantedAuthority[] authorities) {
		super(person.getTargetName(), person.getWebPassword(), enabled,
				true, true, true, Arrays.asList(authorities));
		this.salt = person.getWebCredential().getSaltBytes();
	}

    public byte[] getSalt() {
        return salt;
    }
}
