/*
 * A hierarchy-typed property whose allowed values form a tree under rootNode, with a delimiter and
 * a list of category names. The DTO constructor copies the delimiter and categories, then has
 * HierarchyUtil parse the DTO's tree string using the delimiter character and the category count,
 * and installs the resulting root. The default value is the node path HierarchyUtil collects from
 * the tree, or null when it collects nothing. createPropertyValue builds its value from that path
 * and ignores its argument.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.HierarchyPropertyValue;
import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.HierarchyUtil;
import com.quabelor.reb.helper.NullUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HierarchyProperty extends Property {

	public HierarchyProperty(long orgId, String name) {
        super(orgId, PropertyBaseType.HIERARCHY, name);
    }

    public HierarchyProperty(HierarchyPropertyDTO dto) throws ValidationException {
        super(dto);
        // The field initialisers below run after super(dto) returns and before this line, so these
        // assignments replace the SPACE delimiter and the empty category list.
        delimiter = dto.getDelimiter();
        // Copies the DTO's read-only view into a new mutable list that later DTO changes can't
        // affect.
        category = new ArrayList<String>(dto.getCategory());

        // A ValidationException from parsing propagates out of the constructor, and rootNode then
        // keeps its initial empty node.
        final HierarchyTreeNode rootNode = HierarchyUtil.convertToTreeNode(dto.getHierarchyTreeString(),
                dto.getDelimiterChar(), category.size());
        // setRootNode is final, so this constructor call can't reach a subclass override.
        setRootNode(rootNode);
    }

    public HierarchyProperty(long orgId, PropertyBaseType propertyBaseType, String name) {
        super(orgId, propertyBaseType, name);
    }

    @SuppressWarnings("UnusedDeclaration")
    private HierarchyProperty() {
    }

    public HierarchyProperty(String name) {
        super(PropertyBaseType.HIERARCHY, name);
    }

    public void setDelimiterChar(char value) {
        delimiter = HierarchyDelimiter.createFromCharValue(value);
    }

    public char getDelimiterChar() {
        return delimiter.getSymbol();
    }

    public HierarchyDelimiter getDelimiter() {
        return this.delimiter;
    }

    public void setDelimiter(HierarchyDelimiter delimiter) {
        this.delimiter = delimiter;
    }

    public List<String> getCategory() {
        // The view wraps whichever list is current. Because setCategories replaces the list rather
        // than editing it, a view obtained earlier keeps showing the old categories.
        return Collections.unmodifiableList(category);
    }

    public void setCategories(List<String> category) {
        // Rejects null, then stores a copy so the caller's list can change without affecting this
        // property.
        NullUtil.assertNotNull(category, MESSAGES[0]);
        this.category = new ArrayList<String>(category);
    }

    public HierarchyTreeNode getRootNode() {
        return rootNode;
    }

    public final void setRootNode(HierarchyTreeNode rootNode) {
        NullUtil.assertNotNull(rootNode, MESSAGES[2]);
        // Only a node with no parent is accepted as a root.
        if (rootNode.getParent() != null) {
            throw new IllegalArgumentException(MESSAGES[1]);
        }
        this.rootNode = rootNode;
    }

    // A hierarchy default value can't be set from a string.
    @Override
    protected void setDefaultValueFromString(String ignoredDefaultValueAsString) {
        throw new IllegalStateException();
    }

    @Override
    public List<String> getDefaultValue() {
        // The path is collected into a fresh list on every call. An empty result is reported as
        // null rather than an empty list.
        final List<String> defaultValues = new ArrayList<String>();
        HierarchyUtil.buildDefaultNodePathList(rootNode, defaultValues);
        if (defaultValues.size() == 0) {
            return null;
        }
        return defaultValues;
    }

    /**
     * Create a property value instance to be used for storing or replacing a property value in an instance.
     *
     * @param stringifiedValue Ignored; the default node path is used.
     * @return The property value instance.
     */
    @Override
    public PropertyValue createPropertyValue(String stringifiedValue) {
        List<String> value = getDefaultValue();
        // Turns the null "no default" answer back into an empty list, so the value is never built
        // from null.
        if (value == null) {
            value = new ArrayList<String>();
        }
        return new HierarchyPropertyValue(new PropertyThinDTO(this), value);
    }

    // Decodes a string kept XOR-encoded with a five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Instance defaults, applied by every constructor after the superclass constructor returns.
     */
    private HierarchyDelimiter delimiter = HierarchyDelimiter.SPACE;

    private HierarchyTreeNode rootNode = new HierarchyTreeNode();

    private List<String> category = new ArrayList<String>();

    private static final String[] MESSAGES = { decode(""), decode(""), decode("") };

}
