/*
 * Wraps one selected list value so that items in sets compare by that value.
 */
package com.quabelor.reb.client.properties.value;

import java.io.Serializable;

/**
 * One chosen item of a list property value.
 */
public class PropertyValueItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String listValue;

    public PropertyValueItem() {
    }

    public PropertyValueItem(String listValue) {
        this.listValue = listValue;
    }

    public String getListValue() {
        return listValue;
    }

    @Override
    public boolean equals(Object o) {
        // Compares through String.valueOf, so two items with null values are equal and a null
        // never matches a non-null value; hashCode uses the same conversion so equal items hash
        // alike.
        return o instanceof PropertyValueItem && String.valueOf(listValue).equals(String.valueOf(((PropertyValueItem) o).listValue));
    }

    @Override
    public int hashCode() {
        return String.valueOf(listValue).hashCode();
    }
}
