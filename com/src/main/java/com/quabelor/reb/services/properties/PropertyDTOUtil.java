/*
 * Converts properties between server model objects and the lighter DTO forms sent to clients, in
 * both directions. convertDtoToModel and convertDtoToModelPanelSection rebuild a hierarchy DTO as
 * a HierarchyProperty. They rehydrate a thin DTO by loading the stored property through the
 * injected PropertyService and copying its editable fields onto it. The static methods go the
 * other way: a HierarchyProperty becomes a thin or full DTO, a ListTextProperty is cleaned and
 * returned itself, and any other property passes through unchanged.
 */
package com.quabelor.reb.services.properties;

import com.quabelor.reb.client.panel.PanelSection;
import com.quabelor.reb.client.panel.PanelSectionItem;
import com.quabelor.reb.client.properties.HierarchyProperty;
import com.quabelor.reb.client.properties.HierarchyPropertyDTO;
import com.quabelor.reb.client.properties.ListTextProperty;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.PropertyThinDTO;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.HierarchyUtil;

import java.util.ArrayList;
import java.util.List;

public class PropertyDTOUtil {
	private final PropertyService propertyService;
	
	public PropertyDTOUtil(PropertyService propertyService){
		this.propertyService=propertyService;
	}
	/**
	 * Returns the argument itself unless it is a DTO; a HierarchyPropertyDTO becomes a new
	 * HierarchyProperty, and a PropertyThinDTO is replaced by the stored property with the same
	 * id.
	 */
	public Property convertDtoToModel(Property property) throws ValidationException {
		
		Property modelProperty = property;
		if(property instanceof HierarchyPropertyDTO)
			modelProperty = new HierarchyProperty((HierarchyPropertyDTO) property);
		else if(property instanceof PropertyThinDTO)
		{
			// The thin DTO carries only some fields, so the full object is loaded by id before the
			// DTO's values are applied.
			modelProperty = propertyService.getById(property.getId());
			// Only description, help text and validate are copied; the name and every other field
			// keep their stored values.
			mergePropertyValues((PropertyThinDTO)property, modelProperty);
					
		}
		return modelProperty;
	}
	
	/**
	 * Updates the hydrated Property Model Object with the values contained in the
	 * PropertyThinDTO Object
	 * @param dtoProperty The PropertyThinDTO Object
	 * @param p The Hydrated Property Object
	 */
	private static void mergePropertyValues(PropertyThinDTO dtoProperty, Property p){
		p.setDescription(dtoProperty.getDescription());
		p.setHelpText(dtoProperty.getHelpText());
		p.setValidate(dtoProperty.getValidate());
	}
	
	
	/**
	 * Swaps each item's property in place, so the section's own items are changed rather than
	 * copies.
	 */
	public void convertDtoToModelPanelSection(PanelSection ps) throws ValidationException {
		
		for(PanelSectionItem psi : ps.getItems())
		{
			psi.setProperty(this.convertDtoToModel(psi.getProperty()));
		}
	}
	
	/**
	 * Changes the given items in place and returns a new list holding those same item objects in
	 * the same order.
	 */
	public static List<PanelSectionItem> convertSectionItemListToThinDto(
			List<PanelSectionItem> l) {
		List<PanelSectionItem> results = new ArrayList<PanelSectionItem>();
		Property pToAdd;
		for (PanelSectionItem psi : l) {
			pToAdd = psi.getProperty();
			pToAdd = convertModelToThinDto(pToAdd);
			psi.setProperty(pToAdd);			
			// Called once per item, so a panel section shared by several items is cleaned once for
			// each of them.
			psi.getPanelSection().cleanCollections();
			results.add(psi);
		}

		return results;
	}

	public static List<Property> convertModelListToThinDto(List<Property> l) {
		List<Property> results = new ArrayList<Property>();
		for(Property property : l){
			results.add(convertModelToThinDto(property));
		}
		
		return results;
	}
	/**
	 * instanceof is false for null, so a null property falls through and null is returned.
	 */
	public static Property convertModelToThinDto(Property property) {
		if(property instanceof HierarchyProperty)
		{
			return new PropertyThinDTO(property);
		}else if(property instanceof ListTextProperty)
		{
			((ListTextProperty)property).cleanCollections();
			return property;
		}
		return property;
	}
	
	/**
     * We convert a property to a full DTO object, or we return the property as is
     * @param property Property to transform to DTO format
     * @return Property as a full DTO Object 
     */
    public static Property convertModelToFullDto(Property property){
    	if(property instanceof HierarchyProperty)
		{
			// Besides the base fields, the full DTO gets the delimiter, the tree flattened to a
			// string by HierarchyUtil with the delimiter character, and a new list built from the
			// categories.
			HierarchyPropertyDTO dto = new HierarchyPropertyDTO(property);
			dto.setDelimiter(((HierarchyProperty)property).getDelimiter());		
			dto.setHierarchyValues(HierarchyUtil.convertToString(((HierarchyProperty) property).getRootNode(),((HierarchyProperty)property).getDelimiterChar()));
			dto.setCategories(new ArrayList<String>(((HierarchyProperty)property).getCategory()));
			return dto;
		}else if(property instanceof ListTextProperty)
		{
			((ListTextProperty)property).cleanCollections();
			return property;
		}
		return property;
    }
}
