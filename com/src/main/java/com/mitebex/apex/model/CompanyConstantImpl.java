package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.time.GroupImpl;
import com.mitebex.foundation.log.LogProxy;

import java.util.Comparator;

public class CompanyConstantImpl extends AlarmPointAuditableModelObject implements CompanyConstant
{
	private static final long serialVersionUID = 4701076750301995102L;
	
	private String		name;
	private String		value;	
	private String		description;
	
	private Organization organization;

	/**
	 * Encoded field names, decoded once when the class is loaded.
	 */
	private static final String[] STRINGS = { decode( "" ), decode( "" ), decode( "" ) };

	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
			case 0: key = 110; break;
			case 1: key = 11; break;
			case 2: key = 76; break;
			case 3: key = 97; break;
			default: key = 73; break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		checkLength(STRINGS[0], name, null, 100);
		this.name = name;
	}

	/**
	 * @return the value
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value)
	{
		checkLength(STRINGS[2], value, null, 4000);
		this.value = value;
	}

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description)
	{
		checkLength(STRINGS[1], description, null, 4000);
		this.description = description;
	}

	/**
	 * @return organization
	 */
	public Organization getOrganization()
	{
		return organization;
	}

	/**
	 * @param organization
	 */
	public void setOrganization(Organization organization)
	{
		this.organization = organization;
	}
	
	/**
	 * A comparator that compares two company constants by name.
	 * @return DefaultComparator
	 */
	public static Comparator<CompanyConstant> getDefaultComparator()
	{
		return( new DefaultComparator() );
	}
	
	/**
	 * A comparator that compares two company constants by value.
	 * 
	 */
	public static Comparator<CompanyConstant> getValueComparator()
	{
		return( new ValueComparator() );
	}
	
	/**
	 * Comparator that compares two company constants by value, ignoring case.
	 */
	public static class ValueComparator implements Comparator<CompanyConstant>
	{
		static LogProxy proxy = new LogProxy(ValueComparator.class);

		public int compare(CompanyConstant first, CompanyConstant second) 
		{
			if( (first == null) || (second == null))
			{
				throw( new ClassCastException( proxy.logString(com.mitebex.apex.model.time.LogMessages.INVALID_COMP_GRP, new Object[0]) ) );
			}

			return(first.getValue().compareToIgnoreCase(second.getValue()));
		}
	}
	
	/**
	 * Default comparator that simply compares the names of the two
	 * company constants, ignoring case.
	 */
	public static class DefaultComparator implements Comparator<CompanyConstant>
	{
		static LogProxy proxy = new LogProxy(GroupImpl.DefaultCoverageComparator.class);

		public int compare(CompanyConstant first, CompanyConstant second) 
		{
			if( (first == null) || (second == null))
			{
				throw( new ClassCastException( proxy.logString(com.mitebex.apex.model.time.LogMessages.INVALID_COMP_GRP, new Object[0]) ) );
			}

			return(first.getName().compareToIgnoreCase(second.getName()));
		}
	}
}
