package com.quabelor.reb.services.properties;

import com.quabelor.reb.client.panel.MessagePanel;
import com.quabelor.reb.client.panel.PanelSectionItem;
import com.quabelor.reb.client.personprofile.PersonProfile;
import com.quabelor.reb.client.personprofile.PersonProfileSectionItem;
import com.quabelor.reb.client.properties.HierarchyListItemDTO;
import com.quabelor.reb.client.properties.HierarchyProperty;
import com.quabelor.reb.client.properties.HierarchyTreeNode;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.helper.HiLoGenerator;
import com.quabelor.reb.services.scenario.RebScenarioDAO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class PropertyDAO extends HibernateDaoSupport {
    private static final String HSQL_GET_PROPERTIES_BY_APPLICATION_ID;
    private static final String HSQL_GET_PROPERTIES_BY_PROFILE_ID;
    private static final String HSQL_GET_NON_SYSTEM_PROPERTIES_BY_APPLICATION_ID;
    private static final String HQL_IS_PROPERTY_NAME_UNIQUE_FOR_APPLICATION;
    private static final String HQL_IS_PROPERTY_NAME_UNIQUE_FOR_PROFILE;
    private static final String HQL_GET_HIERARCHY_PROPERTY_BY_PROPERTY_ID;
    private static final String HQL_GET_HIERARCHY_CATEGORIES_PROPERTY_ID;
    private static final String HQL_GET_HIERARCHY_PROPERTY_BY_PARENT_ID;
    private static final String HQL_GET_HIERARCHY_PROPERTY_BY_PARENT_ID_IS_NULL;
    private static final String HQL_DELETE_HIERARCHY_FOR_PROPERTY;
    private static final String HQL_IS_PROPERTY_IN_USE;
    private static final String HQL_GET_PANELS_BY_PROPERTY;
    private static final String HQL_GET_PERSON_PROFILES_BY_PROPERTY;

    private RebScenarioDAO rebScenarioDAO;

    public PropertyDAO() {
    }

    public void setRebScenarioDAO(RebScenarioDAO rebScenarioDAO) {
        this.rebScenarioDAO = rebScenarioDAO;
    }

    public RebScenarioDAO getRebScenarioDAO() {
        return rebScenarioDAO;
    }

    /**
     * Obtains the property by the id <code>id</code> parameter.  If the
     * property is a hierarchy value, the hierarchy value is also loaded.
     *
     * @param id the property's id
     * @return the property that has the id represented by <code>id</code>
     */
    @SuppressWarnings("unchecked")
    public Property getById(long id) {
        Property toReturn = this.getHibernateTemplate().get(Property.class, id);
        if (toReturn instanceof HierarchyProperty) {
            HierarchyProperty property = (HierarchyProperty) toReturn;
            property.setCategories(retrieveHierarchyCategories(id));
            property.setRootNode(retrieveHierarchyTree(id));
        }
        return toReturn;
    }

    /**
     * Obtains the property by the id <code>propertyId</code> parameter
     * <b>without using a cache (if possible)</b>.
     *
     * @param propertyId the property's id
     * @return a new instance of the property that has the id represented by <code>propertyId</code>
     */
    public Property getByIdNoCache(final long propertyId) {
    	return getHibernateTemplate().executeWithNewSession(
			new HibernateCallback<Property>() {
				@Override
				public Property doInHibernate(Session session)
					throws HibernateException, SQLException {
					return (Property) session.get(Property.class, propertyId);
				}
    		});
    }

    /**
     * Delete the given persistent instance
     * @param transientInstance the instance to be removed
     */
    public void delete(Property transientInstance) {
        this.getHibernateTemplate().delete(transientInstance);
    }


    /**
     * Removes the {@link com.quabelor.reb.client.properties.Property} with the id <code>id</code>.
     *
     * @param id the property's id to remove
     */
    public void deleteById(long id) {
        Property property = getById(id);
        if (property != null) {
            this.getHibernateTemplate().delete(property);
        }
    }

    public List<MessagePanel> getPanelsByProperty(long propertyId) {
        Query q = getSession().createQuery(HQL_GET_PANELS_BY_PROPERTY);
        q.setLong(strings[0], propertyId);
        return (List<MessagePanel>) q.list();
    }

    public List<PersonProfile> getPersonProfilesByProperty(long propertyId) {
        Query q = getSession().createQuery(HQL_GET_PERSON_PROFILES_BY_PROPERTY);
        q.setLong(strings[0], propertyId);
        return (List<PersonProfile>) q.list();
    }

    public boolean isPropertyInUse(long id) {
        List l = this.getHibernateTemplate().find(HQL_IS_PROPERTY_IN_USE, id);
        return !l.isEmpty();
    }

    /**
     * Returns all the non-system properties for the given application <code>id</code>.
     *
     * @param applicationId the application id to return properties for
     * @return the non-system properties associated to the application <code>applicationId</code>
     */
    @SuppressWarnings("unchecked")
    public List<Property> retrievePropertiesByApplicationId(long applicationId) {
        return retrievePropertiesByApplicationId(applicationId, true);
    }

    /**
     * Returns the properties for the application <code>applicationId</code>.
     * If <code>onlyNonSystemProperties</code> is true, then only non-system
     * properties are returned.  Hierarchy property values are <b>NOT</b> returned
     * by this method.
     *
     * @param applicationId       the application id to return properties for
     * @param onlyNonSystemProperties true if only non-system properties should be returned
     * @return the properties associated to the application <code>applicationId</code>
     * @see PropertyDAO#retrievePropertiesByApplicationId(long)
     * @see #retrieveFullPropertiesByApplicationId(long)
     */
    @SuppressWarnings("unchecked")
    public List<Property> retrievePropertiesByApplicationId(long applicationId, boolean onlyNonSystemProperties) {
        String query = onlyNonSystemProperties ? HSQL_GET_NON_SYSTEM_PROPERTIES_BY_APPLICATION_ID :
                HSQL_GET_PROPERTIES_BY_APPLICATION_ID;
        return (List<Property>) this.getHibernateTemplate().find(query, applicationId);
    }

    /**
     * Returns all the non-system properties for the given applocation <code>applicationId</code>.
     * If any properties are Hierarchy Properties, then all of their sub-values are initialized as well.
     *
     * @param applicationId applicationId the application id to return properties for
     * @return the non-system properties associated to the application <code>applicationId</code>
     * @see PropertyDAO#retrievePropertiesByApplicationId(long)
     */
    public List<Property> retrieveFullPropertiesByApplicationId(long applicationId) {
        List<Property> toReturn = retrievePropertiesByApplicationId(applicationId, true);

        for (Property property : toReturn) {
            if (property instanceof HierarchyProperty) {
                HierarchyProperty hProperty = (HierarchyProperty) property;
                hProperty.setCategories(retrieveHierarchyCategories(property.getId()));
                hProperty.setRootNode(retrieveHierarchyTree(property.getId()));
            }
        }

        return toReturn;
    }

    /**
     * Persist the given transient instance.
     * If a property with the same <code>id</code> already exists, then the property is merged instead.
     * Hierarchy properties are rejected with an {@link IllegalArgumentException}.
     *
     * @param property the property to persist
     * @return the property as persisted
     */
    public Property persist(Property property) {
        Property toReturn = null;
        if (!(property instanceof HierarchyProperty)) {
            Property propertyWithSameId = getById(property.getId());
            if (propertyWithSameId == null) {
                this.getHibernateTemplate().save(property);
                toReturn = property;
            } else {
                toReturn = this.getHibernateTemplate().merge(property);
            }
        } else {
            throw new IllegalArgumentException(strings[1]);
        }

        return toReturn;
    }

    /**
     * See {@link org.springframework.orm.hibernate3.HibernateTemplate#clear()} for details.
     *
     * @see org.springframework.orm.hibernate3.HibernateTemplate#clear()
     */
    public void clear() {
        this.getHibernateTemplate().clear();
    }

    /**
     * Returns true if the name of the property <code>property</code> is unique within its application.
     *
     * @param property the property whose name is used to determine uniqueness
     * @return true if no other property with the name of <code>property</code> exists
     *         for the application of <code>property</code> -- excluding <code>property</code> itself.
     */
    @SuppressWarnings("unchecked")
    public boolean isPropertyNameUniqueForApplication(Property property) {
        boolean toReturn = false;
        Object[] paramValues = {property.getName(), property.getApplicationId(), property.getId()};
        List results = this.getHibernateTemplate().find(HQL_IS_PROPERTY_NAME_UNIQUE_FOR_APPLICATION, paramValues);
        if (results != null && results.isEmpty()) {
            toReturn = true;
        }
        return toReturn;
    }

    /**
     * Returns true if the name of the property <code>property</code> is unique within its person profile.
     *
     * @param property the property whose name is used to determine uniqueness
     * @return true if no other property with the name of <code>property</code> exists
     *         for the person profile of <code>property</code> -- excluding <code>property</code> itself.
     */
    public boolean isPropertyNameUniqueForProfile(Property property) {
        boolean toReturn = false;
        Object[] paramValues = {property.getName(), property.getPersonProfileId(), property.getId()};
        List results = this.getHibernateTemplate().find(HQL_IS_PROPERTY_NAME_UNIQUE_FOR_PROFILE, paramValues);
        if (results != null && results.isEmpty()) {
            toReturn = true;
        }
        return toReturn;
    }

    /**
     * Constructs an in-memory representation of the hierarchy tree for the given property
     * named by <code>propertyId</code>.
     * <p/>
     * The root {@link HierarchyTreeNode} instance is a virtual node; nodes without a parent node id
     * are attached to it.
     *
     * @param propertyId the property id
     * @return the root of the hierarchy tree
     */
    @SuppressWarnings("unchecked")
    public HierarchyTreeNode retrieveHierarchyTree(long propertyId) {
        Map<Long, HierarchyTreeNode> idMap = new HashMap<Long, HierarchyTreeNode>();

        List<HierarchyPossibleValue> hpvList = (List<HierarchyPossibleValue>) this.getHibernateTemplate().find(HQL_GET_HIERARCHY_PROPERTY_BY_PROPERTY_ID, propertyId);

        List<HierarchyPossibleValue> allNodes = new ArrayList<HierarchyPossibleValue>(hpvList);

        HierarchyTreeNode virtual_root = new HierarchyTreeNode();
        idMap.put(null, virtual_root);

        // populate the map with each node
        for (HierarchyPossibleValue node : allNodes) {
            HierarchyTreeNode convertedNode = new HierarchyTreeNode(node.getValue(), node.getDefault());
            idMap.put(node.getNodeId(), convertedNode);
        }

        // put parent nodes for each node
        for (HierarchyPossibleValue node : allNodes) {
            HierarchyTreeNode thisNode = idMap.get(node.getNodeId());
            if (thisNode != null) {
                HierarchyTreeNode parent = idMap.get(node.getParentNodeId());
                thisNode.setParent(parent);
            }
        }
        return virtual_root;
    }

    /**
     * Deletes all HierarchyPossibleValue instances for the given <code>propertyId</code>.
     * If the property whose id is given is not a HierarchyProperty, then no actions are taken.
     *
     * @param propertyId the property's id whose HierarchyPossibleValues should be removed from
     *                   the underlying datastore.
     */
    private void deleteHierarchyForProperty(long propertyId) {
        Query q = getSession().createQuery(HQL_DELETE_HIERARCHY_FOR_PROPERTY);
        q.setLong(strings[0], propertyId);
        q.executeUpdate();
    }

    /**
     * Builds the values to persist for the specified {@link HierarchyTreeNode} instance <code>node</code>
     * for the supplied <code>parentNodeId</code>. The supplied <code>node</code>
     * is assumed to be correctly built with all of its children set (if any exist).
     * A node without a parent (the root) gets no value of its own.
     *
     * @param node         the node to persist
     * @param generator    the id generator for creating HierarchyPossibleValue ids
     * @param parentNodeId the parent node id for the supplied <code>node</code>
     * @param propertyId   the property's id to which the hierarchy belongs
     * @return a list of all new HierarchyPossibleValues for the given hierarchy
     */
    private static List<HierarchyPossibleValue> buildHierarchyPossibleValueListForPersist(HierarchyTreeNode node, HiLoGenerator generator, Long parentNodeId, long propertyId) {
        List<HierarchyPossibleValue> toReturn = new ArrayList<HierarchyPossibleValue>();
        Long newId = null;

        if (node.getParent() != null) {
            newId = generator.next();
            toReturn.add(new HierarchyPossibleValue(newId, parentNodeId, false, propertyId, node.getValue(), node.isDefault()));
        }

        // determine the children for this node and call this method again if any exist
        for (HierarchyTreeNode child : node.getChildNodes()) {
            toReturn.addAll(buildHierarchyPossibleValueListForPersist(child, generator, newId, propertyId));
        }
        return toReturn;
    }

    /**
     * Stores the given <code>hierarchyProperty</code> instance to a datastore -- see {@link #persistHierarchyTree(HierarchyTreeNode, java.util.List, long)},
     * specially for details on how the hierarchy data is persisted.
     *
     * @param hierarchyProperty the hierarchy property to persist
     */
    public void persistHierarchyProperty(HierarchyProperty hierarchyProperty) {
        this.getHibernateTemplate().saveOrUpdate(hierarchyProperty);
        persistHierarchyTree(hierarchyProperty.getRootNode(), hierarchyProperty.getCategory(), hierarchyProperty.getId());
    }

    /**
     * Builds a new hierarchy tree under the root given by <code>rootNode</code> for the usage of the property <code>propertyId</code>,
     * and persists the new values to a storage for later usage.  Any previous existing entries for the given
     * <code>propertyId</code> are removed first.
     * <p/>
     * Note -- this method provides a convenient wrapper around calling <code>deleteHierarchyForProperty</code>,
     * followed by <code>buildCategoryList</code> and <code>buildHierarchyPossibleValueListForPersist</code>.
     * 
     * @param rootNode   the root node of the tree built in memory
     * @param categories the categories to persist for the hierarchy
     * @param propertyId the property's id to which the hierarchy updates belong
     */
    private void persistHierarchyTree(HierarchyTreeNode rootNode, List<String> categories,
                                     long propertyId) {
        // clear previous values
        deleteHierarchyForProperty(propertyId);

        // re-build from the model
        List<HierarchyPossibleValue> values = new ArrayList<HierarchyPossibleValue>();
        HiLoGenerator generator = new HiLoGenerator(propertyId);

        // categories first, then the tree values
        values.addAll(buildCategoryList(categories, generator, propertyId));
        values.addAll(buildHierarchyPossibleValueListForPersist(rootNode, generator, null, propertyId));
        this.getHibernateTemplate().saveOrUpdateAll(values);
    }

    /**
     * Gets a list representation (without nesting information) of the hierarchy values that are a direct child to <code>HierarchyPossibleValue</code> represented by
     * <code>parentId</code>.  If <code>parentId</code> is <code>null</code>, the values are looked up by <code>propertyId</code> instead.
     * The <code>selectedValues</code> represents the currently selected values, <code>selectionOfNoneAllowed</code> indicates whether or not it is valid
     * that no values are selected for the given hierarchy, and <code>propertyId</code> is just the id of the corresponding property.
     * <p/>
     *
     * @param parentId                the parent <code>HierarchyPossibleValue</code> whose children should be returned, or <code>null</code>
     * @param propertyId              the property's id whose hierarchy is represented by <code>parentId</code>
     * @param selectedValues          the currently selected values (direct values names, not ids)
     * @param selectionOfNoneAllowed  <code>true</code> to indicate that the hierarchy can have no values; otherwise, when nothing is selected, the defaults are selected
     * @return a list representation of the hierarchy values, categories excluded
     */
    @SuppressWarnings("unchecked")
    public List<HierarchyListItemDTO> retrieveHierarchyValues(Long parentId, long propertyId, List<String> selectedValues, boolean selectionOfNoneAllowed) {
		List<HierarchyPossibleValue> hpvList = null;

		// value children
		if (parentId == null) {
			hpvList = (List<HierarchyPossibleValue>) this.getHibernateTemplate().find(HQL_GET_HIERARCHY_PROPERTY_BY_PARENT_ID_IS_NULL, propertyId);
		} else {
			hpvList = (List<HierarchyPossibleValue>) this.getHibernateTemplate().find(HQL_GET_HIERARCHY_PROPERTY_BY_PARENT_ID, parentId);
		}

        List<HierarchyListItemDTO> listDTOs = new ArrayList<HierarchyListItemDTO>();

        // create list of DTOs
		for (HierarchyPossibleValue hpv : hpvList) {
			if (!hpv.getCategory()) {            // present only non-category nodes
				boolean selected = selectedValues.contains(hpv.getValue());

				if ((!selected) &&
						(selectedValues.isEmpty()) &&
						(!selectionOfNoneAllowed)) {
					selected = hpv.getDefault();
				}

				HierarchyListItemDTO dto = new HierarchyListItemDTO(hpv.getNodeId(),
						hpv.getValue(), selected);
				listDTOs.add(dto);
			}
		}
        return listDTOs;
    }

    /**
     * Builds a new list containing {@link HierarchyPossibleValue} built from the
     * sequence contained within <code>categories</code>.  Each category is the parent of the next one.
     *
     * @param categories the sequence of categories to build
     * @param generator the id generator to use for creating the new ids used by the HierarchyPossibleValues
     * @param hierarchyId the hierarchy's id to which the categories will belong
     * @return a list containing HierarchyPossibleValues representing the given categories
     * @see PropertyDAO
     * @see HierarchyPossibleValue#getCategory()
     */
    private static List<HierarchyPossibleValue> buildCategoryList(List<String> categories, HiLoGenerator generator, long hierarchyId) {
        List<HierarchyPossibleValue> toReturn = new ArrayList<HierarchyPossibleValue>();
        Long parentNodeId = null;
        for (String category : categories) {
            long curNodeId = generator.next();
            HierarchyPossibleValue toAdd = new HierarchyPossibleValue(curNodeId, parentNodeId, true, hierarchyId, category, false);
            toReturn.add(toAdd);
            parentNodeId = curNodeId;
        }
        return toReturn;
    }

    /**
     * Obtains the list of categories for the hierarchy represented by <code>propertyId</code> in the order specified.
     * If <code>propertyId</code> is not a hierarchy, then the list returned is empty.
     *
     * @param propertyId the property's id for the hierarchy to return
     * @return the ordered list of categories
     */
    @SuppressWarnings("unchecked")
    public List<String> retrieveHierarchyCategories(long propertyId) {
		List<HierarchyPossibleValue> categoryList = (List<HierarchyPossibleValue>) this.getHibernateTemplate().find(
				HQL_GET_HIERARCHY_CATEGORIES_PROPERTY_ID, propertyId);
		List<String> categories = new ArrayList<String>();
		for (HierarchyPossibleValue category : categoryList) {
			categories.add(category.getValue());
		}
        return categories;
    }

    public List<Property> retrievePropertiesByPersonProfileId(GwtFriendlyUuid personProfileId) {
        return (List<Property>) this.getHibernateTemplate().find(HSQL_GET_PROPERTIES_BY_PROFILE_ID, personProfileId);
    }

    private static final String[] strings;

    private static final char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        // a single character gets an extra mask
        if (chars.length == 1) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    private static final String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[2];
        decoded[0] = decodeString(decodeChars(""));
        decoded[1] = decodeString(decodeChars(""));
        strings = decoded;
    }

    static {
        HSQL_GET_PROPERTIES_BY_APPLICATION_ID = new StringBuilder().append(decodeString(decodeChars(""))).append(Property.class.getName()).append(decodeString(decodeChars(""))).toString();
        HSQL_GET_PROPERTIES_BY_PROFILE_ID = new StringBuilder().append(decodeString(decodeChars(""))).append(Property.class.getName()).append(decodeString(decodeChars(""))).toString();
        HSQL_GET_NON_SYSTEM_PROPERTIES_BY_APPLICATION_ID = new StringBuilder().append(decodeString(decodeChars(""))).append(Property.class.getName()).append(decodeString(decodeChars(""))).toString();
        HQL_IS_PROPERTY_NAME_UNIQUE_FOR_APPLICATION = new StringBuilder().append(decodeString(decodeChars(""))).append(Property.class.getName()).append(decodeString(decodeChars(""))).toString();
        HQL_IS_PROPERTY_NAME_UNIQUE_FOR_PROFILE = new StringBuilder().append(decodeString(decodeChars(""))).append(Property.class.getName()).append(decodeString(decodeChars(""))).toString();
        HQL_GET_HIERARCHY_PROPERTY_BY_PROPERTY_ID = new StringBuilder().append(decodeString(decodeChars(""))).append(HierarchyPossibleValue.class.getName()).append(decodeString(decodeChars(""))).toString();
        HQL_GET_HIERARCHY_CATEGORIES_PROPERTY_ID = new StringBuilder().append(decodeString(decodeChars(""))).append(HierarchyPossibleValue.class.getName()).append(decodeString(decodeChars(""))).toString();
        HQL_GET_HIERARCHY_PROPERTY_BY_PARENT_ID = new StringBuilder().append(decodeString(decodeChars(""))).append(HierarchyPossibleValue.class.getName()).append(decodeString(decodeChars(""))).toString();
        HQL_GET_HIERARCHY_PROPERTY_BY_PARENT_ID_IS_NULL = new StringBuilder().append(decodeString(decodeChars(""))).append(HierarchyPossibleValue.class.getName()).append(decodeString(decodeChars(""))).toString();
        HQL_DELETE_HIERARCHY_FOR_PROPERTY = new StringBuilder().append(decodeString(decodeChars(""))).append(HierarchyPossibleValue.class.getName()).append(decodeString(decodeChars(""))).toString();
        HQL_IS_PROPERTY_IN_USE = new StringBuilder().append(decodeString(decodeChars(""))).append(PanelSectionItem.class.getSimpleName()).append(decodeString(decodeChars(""))).toString();
        HQL_GET_PANELS_BY_PROPERTY = new StringBuilder().append(decodeString(decodeChars(""))).append(PanelSectionItem.class.getSimpleName()).append(decodeString(decodeChars(""))).toString();
        HQL_GET_PERSON_PROFILES_BY_PROPERTY = new StringBuilder().append(decodeString(decodeChars(""))).append(PersonProfileSectionItem.class.getSimpleName()).append(decodeString(decodeChars(""))).toString();
    }
}
