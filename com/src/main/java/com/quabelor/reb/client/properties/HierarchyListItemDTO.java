/*
 * A serializable holder for one hierarchy list entry: a node id, its text and a default flag.
 * Equality and hash code depend only on nodeId, so entries with the same id but different text or
 * flag count as equal, and two entries with null ids are equal to each other. toString joins the
 * fields with three strings built once at class load.
 */
package com.quabelor.reb.client.properties;

import java.io.Serializable;

public class HierarchyListItemDTO implements Serializable {
    private Long nodeId;
    private String value;
    private boolean isDefault;
    /**
     * Static methods can be called from static initialisers whatever their textual position, so
     * decode is usable here although it is declared later. toString reads the entries in the order
     * 1, 2, 0.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	/**
	 * Leaves nodeId and value null and isDefault false.
	 */
	public HierarchyListItemDTO() {
    }

    public HierarchyListItemDTO(Long nodeId, String value, boolean isDefault) {
        this.nodeId = nodeId;
        this.value = value;
        this.isDefault = isDefault;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to a plain instance.
        if (o == null || getClass() != o.getClass()) return false;

        HierarchyListItemDTO that = (HierarchyListItemDTO) o;

        // Treats two null ids as equal and a null id as unequal to any non-null one.
        if (nodeId != null ? !nodeId.equals(that.nodeId) : that.nodeId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0, and equal ids give equal hashes.
        return nodeId != null ? nodeId.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Concatenates STRINGS[1], the id, STRINGS[2], the value with a closing quote, STRINGS[0],
        // the flag and a closing brace. For id 5, value "a" and default true, that is STRINGS[1] +
        // "5" + STRINGS[2] + "a'" + STRINGS[0] + "true}".
        return STRINGS[1] +
            nodeId +
            STRINGS[2] + value + '\'' +
            STRINGS[0] + isDefault +
            '}';
    }

    // Decodes a string kept XOR-encoded with a five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
