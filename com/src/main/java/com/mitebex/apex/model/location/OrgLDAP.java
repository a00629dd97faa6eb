package com.mitebex.apex.model.location;

/**
 * The LDAP server an organization authenticates its users against.
 */
public interface OrgLDAP {
}
