package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.collection.PersistentSet;

public class CustomFieldImpl extends AlarmPointAuditableModelObject implements CustomField
{
	private static final long serialVersionUID = 3425499902628626149L;
	private String 		name;
	private CustomType	type;
	private boolean		mandatory	= false;
	private Integer		displayOrder;
	private Set<String>	values;
	private String		max;
	private String		min;
	private Organization organization;
	private String externalKey;
	private boolean externallyOwned;
	private Timestamp lastSyncDate;

	/**
	 * Encoded field names and patterns, decoded once when the class is loaded.
	 */
	private static final String[] STRINGS = { decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ) };

	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
			case 0: key = 103; break;
			case 1: key = 78; break;
			case 2: key = 55; break;
			case 3: key = 57; break;
			default: key = 97; break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#setName(java.lang.String)
 */

	public void setName(String name)
	{
		checkLength(STRINGS[4], name, null, 30);
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setEnumType(CustomType type)
	{
		this.type = type;
	}

	/**
	 * Sets the type using the string representation of a CustomType, use with caution!  All configuration screens assume that you
	 * use one of the supplied options, and also attempt to render the current data against the current option.  
	 * WARNING! IF YOU ALLOW UNEXPECTED DATA TO BE STORED IN THIS FIELD ITS UP TO YOU TO GIVE THE USER SOME WAY TO CHANGE
	 * IT AGAIN!
	 * @param typeName
	 */
	public void setType(String typeName)
	{
		setEnumType(CustomType.convertToEnumType(typeName));
	}

	public void setType(CustomType type) 
	{
		setEnumType(type);
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#getType()
 */

	public CustomType getEnumType()
	{
		if ( type == null )
			type = CustomType.STRING;
		return type;
	}
	
	public String getDescription()
	{
		if ( type == null )
			type = CustomType.STRING;
		return type.getDescription();
	}

	public String getType()
	{
		return StringUtility.initialUpperCase( getEnumType().toString() );
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#isMandatory()
 */

	public boolean isMandatory()
	{
		return mandatory;
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#setMandatory(boolean)
 */

	public void setMandatory(boolean mandatory)
	{
		this.mandatory = mandatory;
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#getDisplayOrder()
 */

	public Integer getDisplayOrder()
	{
		return displayOrder;
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#setDisplayOrder(java.lang.Integer)
 */

	public void setDisplayOrder(Integer displayOrder)
	{
		this.displayOrder = displayOrder;
	}
	
	public boolean getMandatory()
	{
		return mandatory;
	}

/* (non-Javadoc)
 * @see java.lang.Comparable#compareTo(T)
 */

	public int compareTo(CustomField other)
	{
		int rtn = 0;
		
		Integer displayOrder1 = getDisplayOrder();
		Integer displayOrder2 = other.getDisplayOrder();
		
		if ( displayOrder1 == null && displayOrder2 != null )
			rtn = 1;
		
		if ( displayOrder1 != null && displayOrder2 == null )
			rtn = -1;
		
		if ( displayOrder1 != null && displayOrder2 != null )
			rtn = displayOrder1.compareTo( displayOrder2 );
		
		if ( rtn == 0 )
			rtn = getName().compareToIgnoreCase( other.getName() );
		
		return rtn;
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#getValues()
 */

	public Set<String> getValues()
	{
		if ( values == null )
			values = new HashSet<String>();
		return values;
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#setValues(java.util.Set)
 */

	public void setValues(Set<String> values)
	{
		if (!(values instanceof PersistentSet))
		{
			for (String value : values)
			{
				checkLength(STRINGS[2], value, null, 100);
			}
		}
		this.values = values;
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#isListType()
 */

	public boolean isListType()
	{
		boolean rtn;
		
		switch ( getEnumType() )
		{
		case LIST : 
			rtn = true;
			break;
		default:
			rtn = false;
		}
		
		return rtn;
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#addValue(java.lang.String)
 */

	public void addValue(String value)
	{
		checkLength(STRINGS[2], value, null, 100);
		if ( value != null )
			getValues().add( value );
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#addValues(java.util.Collection)
 */

	public void addValues(Collection<String> values)
	{
		if ( values == null )
			return;
		
		for ( String temp : values )
		{
			addValue( temp );
		}
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#removeValue(java.lang.String)
 */

	public void removeValue(String value)
	{
		if ( value != null )
			getValues().remove( value );
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#removeValues(java.util.Collection)
 */

	public void removeValues(Collection<String> values)
	{
		if ( values == null )
			return;
		
		getValues().removeAll( values );
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#getMax()
 */

	public String getMax()
	{
		return max;
	}
	
	/**
	 * Gets the max value and converts it to an int. Note
	 * that this can throw a NumberFormatException. Use the 
	 * isListType() or getType() methods to determine if the 
	 * max and min settings are relevant.
	 * 
	 * @return int value of max String
	 */
	public int getMaxValue ()
	{
		return Integer.parseInt( getMax() );
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#setMax(java.lang.String)
 */

	public void setMax(String max)
	{
		checkLength(STRINGS[3], max, null, 10);
		checkRegex(STRINGS[3], max, STRINGS[0]);
		this.max = max;
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#getMin()
 */

	public String getMin()
	{
		return min;
	}
	
	/**
	 * Gets the min value and converts it to an int. Note
	 * that this can throw a NumberFormatException. Use the 
	 * isListType() or getType() methods to determine if the 
	 * max and min settings are relevant.
	 * 
	 * @return int value of min String
	 */
	public int getMinValue ()
	{
		return Integer.parseInt( getMin() );
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#setMin(java.lang.String)
 */

	public void setMin(String min)
	{
		checkLength(STRINGS[1], min, null, 10);
		checkRegex(STRINGS[1], min, STRINGS[0]);
		this.min = min;
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#getOrganization()
 */

	public Organization getOrganization()
	{
		return organization;
	}

/* (non-Javadoc)
 * @see com.mitebex.apex.model.CustomField#setOrganization(com.mitebex.apex.model.location.Organization)
 */

	public void setOrganization(Organization organization)
	{
		this.organization = organization;
	}

	public boolean validateValue(String value)
	{
		boolean rtn = false;
		
		if ( value != null )
		{
			value = value.trim();
			switch ( getEnumType() ) 
			{
			case STRING: rtn = validateString( value );
						 break;
			case LIST: rtn = validateString( value );
						 break;
			case INTEGER: rtn = validateInteger( value );
						  break;
			case FLOAT:   rtn = validateFloat( value );
						  break;
			}
		}
		
		return rtn;
	}
	
	private boolean validateString ( String value )
	{
		return ( value.length() >= getMinValue() && value.length() <= getMaxValue() );
	}
	
	private boolean validateInteger ( String value )
	{
		boolean rtn = false;
		
		try
		{
			int temp = Integer.parseInt( value );
			if ( temp >= getMinValue() && temp <= getMaxValue() )
				rtn = true;
		}
		catch ( NumberFormatException nfe )
		{
			// not an integer, so the value is invalid
		}
		
		return rtn;
	}
	
	private boolean validateFloat ( String value )
	{
		boolean rtn = false;
		
		try
		{
			float temp = Float.parseFloat( value );
			if ( temp >= getMinValue() && temp <= getMaxValue() )
				rtn = true;
		}
		catch ( NumberFormatException nfe )
		{
			getLogger().error( nfe.toString(), nfe );
		}
		
		return rtn;
	}
	
	public List<Object> registerMyEquates()
	{
		List<Object> list = createEquatesList( new Object[]{getName(), getEnumType(), getMax(), getMin() } );
		return list;
	}

	public String getExternalKey() {
		return externalKey;
	}

	public void setExternalKey(String externalKey) {
		this.externalKey = externalKey;
	}

	public boolean isExternallyOwned() {
		return externallyOwned;
	}

	public void setExternallyOwned(boolean externallyOwned) {
		this.externallyOwned = externallyOwned;
	}

	public Timestamp getLastSyncDate() {
		return lastSyncDate;
	}

	public void setLastSyncDate(Timestamp lastSyncDate) {
		this.lastSyncDate = lastSyncDate;
	}
	
	public boolean isNew()
	{
		return getId() == 0L;
	}
}
