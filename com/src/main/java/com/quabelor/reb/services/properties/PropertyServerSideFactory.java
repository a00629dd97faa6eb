/*
 * Creates new Property objects on the server, building HierarchyProperty itself and handing every
 * other base type to the shared PropertyFactory.
 */
package com.quabelor.reb.services.properties;

import com.quabelor.reb.client.properties.HierarchyProperty;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.PropertyBaseType;
import com.quabelor.reb.client.properties.PropertyFactory;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.io.Serializable;

public class PropertyServerSideFactory implements Serializable{
	
	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private PropertyServerSideFactory(){	
		
	}

	public static Property createProperty(long applicationId, PropertyBaseType baseType, String propertyType){
		Property property=null;
		// HIERARCHY is the only case, so any other base type leaves the switch and goes to
		// PropertyFactory with the same arguments.
		switch(baseType){
			case HIERARCHY:
				property = new HierarchyProperty(applicationId, propertyType);
				return property;
		}
		property = PropertyFactory.createProperty(applicationId, baseType, propertyType);		
		return property;
	}
	
	
	public static Property createPersonProfileProperty(GwtFriendlyUuid personProfileId, PropertyBaseType baseType, String propertyType){
		Property property=null;
		switch(baseType){
			case HIERARCHY:
				// Unlike the application case, this HierarchyProperty is built from its type alone
				// and the profile id is set afterwards.
				property = new HierarchyProperty(propertyType);
				property.setPersonProfileId(personProfileId);
				return property;
		}
		property = PropertyFactory.createPersonProfileProperty(personProfileId, baseType, propertyType);		
		return property;
	}
}
