/*
 * Declares the property operations that the validators and other services rely on: looking up
 * properties by application or by id, deleting, saving with validation, checking name uniqueness,
 * validating lists of values, and reading hierarchy categories, values and trees. Every property
 * validator in this package is built around one of these services.
 */
package com.quabelor.reb.services.properties;

import com.mitebex.apex.exceptions.PropertyInUseException;
import com.quabelor.reb.client.properties.HierarchyListItemDTO;
import com.quabelor.reb.client.properties.HierarchyTreeNode;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.client.validation.ValidationResults;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.List;
import java.util.Set;

/**
 * Keeps the properties of applications and person profiles and validates their values.
 */
public interface PropertyService {

    List<Property> retrievePropertiesByApplicationId(long applicationId);

    List<Property> retrieveFullPropertiesByApplicationId(long applicationId);

    Property getById(long id);

    /**
     * Callers must handle PropertyInUseException, which the signature allows when a property
     * cannot be deleted.
     */
    void deleteById(long id) throws PropertyInUseException;

    void persist(Property property) throws ValidationException;

    ValidationResults validateProperties(List<PropertyValue> values);

    /**
     * Takes an extra set of translation names, the same kind of set that
     * TextPropertyServerSideValidator checks text values against.
     */
    ValidationResults validateProperties(List<PropertyValue> values, Set<String> allTranslations);

    boolean isPropertyNameUnique(Property property);

    List<String> retrieveHierarchyCategories(long propertyId);

    List<HierarchyListItemDTO> retrieveHierarchyValues(Long categoryId, long searchFlag, long propertyId, GwtFriendlyUuid rebScenarioId);

    HierarchyTreeNode retrieveHierarchyTree(long propertyId);

    Property getByIdNoCache(long id);
}
