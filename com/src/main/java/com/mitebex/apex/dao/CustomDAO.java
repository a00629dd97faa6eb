/*
 * Stores an organization's custom fields, custom attributes and their categories, custom messaging
 * panels and custom pages. Attributes and categories are addressed by string id. Fields take
 * either a string or a long id. Organization queries mostly take a long organization id, while
 * panels and pages take an Organization entity. The single-attribute removals return a collection
 * of Person and the bulk removals return a string-to-string map. Panels and pages use an attach
 * and persist pair as well as save and delete.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.attributes.Attribute;
import com.mitebex.apex.attributes.CustomAttributeCategory;
import com.mitebex.apex.model.CustomField;
import com.mitebex.apex.model.CustomPage;
import com.mitebex.apex.model.CustomValue;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.CustomMessagingPanel;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.CustomDAOImpl}.
 */
public interface CustomDAO {

    Collection<CustomField> getAllCustomFieldsInOrg(long organizationId);
    Collection<CustomAttributeCategory> getAllCustomAttributeCategoriesInOrg(long organizationId);
    Collection<Attribute> getAllCustomAttributesInOrg(long organizationId);
    /**
     * These three return only long ids of the same kinds the previous three load as objects.
     */
    Collection<Long> getAllCustomFieldIDsInOrg(long organizationId);
    Collection<Long> getAllCustomAttributeCategoryIDsInOrg(long organizationId);
    Collection<Long> getAllCustomAttributeIDsInOrg(long organizationId);
    /**
     * Categories are looked up from attribute ids, and attributes from category ids at the next
     * line.
     */
    Collection<CustomAttributeCategory> getAttributeCategories(Collection<String> attributeIds);
    List<Attribute> getAttributesForSelectedCategories(Collection<String> categoryids);
    Attribute getCustomAttribute(String id);
    Collection<Attribute> getCustomAttributes(Collection<String> Ids);
    CustomAttributeCategory getCustomAttributeCategory(String id);
    void addCustomAttribute(String categoryId,String name);
    Collection<Person> removeCustomAttribute(String categoryId,Attribute attribute);
    void addCustomAttributes(String categoryId, Collection<Attribute> attributes);
    /**
     * Overload of the removal above that takes the attribute's string id instead of the Attribute;
     * both return a collection of Person.
     */
    Collection<Person> removeCustomAttribute(String categoryId,String attributeId);
    Map<String, String> removeCustomAttributes(String categoryId, Collection<String> attributeIds);
    /**
     * Takes only the category id, in contrast to the overload that names which attribute ids to
     * remove; both return a string map.
     */
    Map<String, String> removeCustomAttributes(String categoryId);
    void saveOrUpdateCustomAttributeCategory(CustomAttributeCategory attributeCategory);
    void updateCustomAttributeName(String categoryId, String categoryName);
    void saveOrUpdateCustomAttribute(Attribute attribute);
    void saveOrUpdateCustomField(CustomField field);
    CustomField getCustomField(String customFieldId);
    /**
     * Matches a custom value by its external key within one organization id.
     */
    CustomValue getCustomValueByExternalKey(String value, long organizationId);
    CustomField getCustomField(long customFieldId);
    /**
     * organziationId is a Long object, so a caller may pass null.
     */
    CustomField getCustomFieldByName(String name, Long organziationId);
    CustomMessagingPanel getCustomMessagingPanel(String name, Organization organization);
    CustomMessagingPanel getCustomMessagingPanel(String name, Organization organization, Person person);
    /**
     * The panel list overloads vary by an optional Person and an activeOnly flag; those without
     * the flag take no such filter.
     */
    Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization, Person person);
    Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization, Person person, boolean activeOnly);
    Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization);
    Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization, boolean activeOnly);
    CustomMessagingPanel getCustomMessagingPanel(long id);
    CustomMessagingPanel attachCustomMessagingPanel(CustomMessagingPanel panel);
    void persistCustomMessagingPanel(CustomMessagingPanel panel);
    void deleteCustomMessagingPanel(CustomMessagingPanel panel);
    /**
     * Each name check takes a name, a Long id that may be null, and the company, given as an
     * Organization for fields and panels or as a Long id for attribute categories.
     */
    boolean checkIfCustomFieldNameExists(String name, Long id, Organization company);
    boolean checkIfCustomAttributeCategoryNameExists(String name, Long id, Long companyId);
    boolean checkIfCustomMessagingPanelNameExists(String name, Long id, Organization company);
    Collection<CustomPage> getCustomPages(Collection<String> customPageIds);
    CustomPage attachCustomPage(CustomPage customPage);
    void persistCustomPage(CustomPage customPage);
    CustomPage getCustomPage(String customPageId);
    void saveOrUpdateCustomPage(CustomPage customPage);
    void deleteCustomPage(CustomPage customPage);
    List<CustomPage> getCustomPagesInOrg(Organization org);
    /**
     * Pages are collected for a set of roles given as AdministrativeGroup entities.
     */
    Collection<CustomPage> getCustomPagesForRoles(Collection<AdministrativeGroup> roles);
    /**
     * Finds an attribute by company id, category name and value string, without ids.
     */
    Attribute getAttributeByCategoryAndValue(long companyId, String categoryName, String value);
}
