/*
 * Models a page entry owned by an organization, holding a name, description, URL, page type and a
 * set of administrative groups (roles) attached to it. The setters for name, description and URL
 * run checkLength with a fixed maximum length before storing. The role set is created lazily by
 * getRoles, and assignRoles, removeRoles and selectRoles all go through that getter, so they never
 * work on a null set. Roles are matched by their numeric id written as a decimal string.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.location.Organization;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CustomPageImpl extends AlarmPointModelObject implements CustomPage
{
	private static final long serialVersionUID = 7594530032568879771L;
	private Organization organization;
	private String name;
	private String description;
	private CustomPageType type;
	private String pageUrl;
	private Set<AdministrativeGroup> roles;

	/**
	 * Encoded field names, decoded once when the class is loaded.
	 */
	private static final String[] STRINGS = { decode( "" ), decode( "" ), decode( "" ) };

	/**
	 * Each character is XORed with one of five keys, chosen by its position modulo 5, and the
	 * result is interned.
	 */
	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
			case 0: key = 49; break;
			case 1: key = 20; break;
			case 2: key = 22; break;
			case 3: key = 79; break;
			default: key = 53; break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	/**
	 * Both constructors default the type to GENERIC, so getPageType returns null only after an
	 * explicit setType(null).
	 */
	public CustomPageImpl()
	{
		setType( CustomPageType.GENERIC );
	}

	public CustomPageImpl( final Organization organization )
	{
		setOrganization( organization );
		setType( CustomPageType.GENERIC );
	}

	/**
	 * @return the organization
	 */
	public Organization getOrganization()
	{
		return organization;
	}

	/**
	 * @param organization
	 *            the organization to set
	 */
	public void setOrganization( Organization organization )
	{
		this.organization = organization;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName( String name )
	{
		checkLength( STRINGS[2], name, null, 100 );
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription( String description )
	{
		checkLength( STRINGS[0], description, null, 200 );
		this.description = description;
	}

	/**
	 * Exposes the type by name, paired with setPageType, so the type can be read and written as a
	 * string.
	 */
	public String getPageType()
	{
		if ( getType() == null )
			return null;

		return getType().getName();
	}

	/**
	 * Set the page type by name
	 * 
	 * @param typeName
	 */
	public void setPageType( String typeName )
	{
		setType( CustomPageType.valueOf( typeName ) );
	}

	public CustomPageType getType()
	{
		return type;
	}

	public void setType( CustomPageType type )
	{
		this.type = type;
	}

	public String getPageUrl()
	{
		return pageUrl;
	}

	public void setPageUrl( String pageUrl )
	{
		checkLength( STRINGS[1], pageUrl, null, 250 );
		this.pageUrl = pageUrl;
	}

	/**
	 * @return assigned roles
	 */
	public Set<AdministrativeGroup> getRoles()
	{
		if( roles == null )
			roles = new HashSet<AdministrativeGroup>();

		return roles;
	}

	/**
	 * @param roles
	 *            the roles to set
	 */
	public void setRoles( Set<AdministrativeGroup> roles )
	{
		this.roles = roles;
	}

	/**
	 * Empties and refills the existing set instead of replacing the reference, so anything already
	 * holding that set sees the new contents.
	 */
	public void assignRoles( Set<AdministrativeGroup> roles )
	{
		getRoles().clear();
		getRoles().addAll( roles );
	}

	/**
	 * An id of 0 marks an object that has not yet been given an id.
	 */
	public boolean isNew()
	{
		return getId() == 0L;
	}

	/**
	 * The same three values serve as both the equality fields here and the required fields in
	 * registerRequired.
	 */
	public List<Object> registerMyEquates()
	{
		List<Object> list;
		list = createEquatesList( new Object[]{getName(), getPageUrl(), getOrganization()} );
		return list;
	}
	
	public List<Object> registerRequired()
	{
		List<Object> list;
		list = createRequiredList( new Object[]{getName(), getPageUrl(), getOrganization()} );
		return list;
	}

	/**
	 * Removes each role whose id, as a decimal string, is in groupIds; for example, a group with
	 * id 42 matches "42". Removal goes through the iterator because removing from the set inside
	 * the loop would throw ConcurrentModificationException. Returns the live set, not a copy.
	 */
	public Collection<AdministrativeGroup> removeRoles( final Collection<String> groupIds )
	{
		for( final Iterator<AdministrativeGroup> it = getRoles().iterator(); it.hasNext(); )
		{
			final AdministrativeGroup group = it.next();
			if( groupIds.contains( Long.toString( group.getId() ) ) )
				it.remove();
		}

		return getRoles();
	}

	/**
	 * Only adds; roles already present stay, duplicates collapse in the set, and unselected groups
	 * are never removed.
	 */
	public void selectRoles( final Collection<AdministrativeGroup> roles, final Collection<String> selectedRoles )
	{
		for( final AdministrativeGroup group : roles )
		{
			if( selectedRoles.contains( Long.toString( group.getId() ) ) )
				getRoles().add( group );
		}
	}

}
