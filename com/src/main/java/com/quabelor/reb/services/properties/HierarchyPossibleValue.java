/*
 * Holds one stored node of a hierarchy property as flat fields; the node refers to its parent only
 * through the parentNodeId value, not by reference, and names the property it belongs to through
 * propertyId.
 */
package com.quabelor.reb.services.properties;

import java.io.Serializable;

/**
 * A node of a hierarchy property as stored: its id, its parent's id, whether it is a category, the property it belongs to, its value and whether it is a default.
 */
public class HierarchyPossibleValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both ids are boxed Longs, so either may be null, unlike the primitive propertyId.
     */
    private Long nodeId;
    private Long parentNodeId;
    private boolean category;
    private long propertyId;
    private String value;
    private boolean defaultValue;

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getParentNodeId() {
        return parentNodeId;
    }

    public void setCategory(boolean category) {
        this.category = category;
    }

    public long getPropertyId() {
        return propertyId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Not called in code, hence the suppressed warning; being private, it is reachable only by
     * reflection.
     */
    @SuppressWarnings("unused")
    private HierarchyPossibleValue() {
    }

    public HierarchyPossibleValue(Long nodeId, Long parentNodeId, boolean category, long propertyId, String value, boolean defaultValue) {
        this.nodeId = nodeId;
        this.parentNodeId = parentNodeId;
        this.category = category;
        this.propertyId = propertyId;
        this.value = value;
        this.defaultValue = defaultValue;
    }

    /**
     * The boolean getters use the get prefix, and getDefault reads the field defaultValue.
     */
    public boolean getCategory() {
        return category;
    }

    public boolean getDefault() {
        return defaultValue;
    }
}
