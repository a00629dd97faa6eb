/*
 * Empty implementation of OrgLDAP that holds no state of its own.
 */
package com.mitebex.apex.model.location;

public class OrgLDAPImpl implements OrgLDAP {
}
