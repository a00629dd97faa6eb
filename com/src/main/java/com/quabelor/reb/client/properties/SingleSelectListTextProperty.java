/*
 * Single-select list property whose createPropertyValue wraps one string into a single-select
 * value holding at most one item.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.SingleSelectListTextPropertyValue;
import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.client.properties.value.PropertyValueItem;

import java.util.HashSet;
import java.util.Set;

/**
 * A list property whose values are chosen from its possible values (SingleSelect).
 */
public class SingleSelectListTextProperty extends ListTextProperty {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unused")
	private SingleSelectListTextProperty() {
	}

	public SingleSelectListTextProperty(String name) {
		super(PropertyBaseType.LIST_TEXT_SINGLE_SELECT, name);
	}

	@Override
	public PropertyValue createPropertyValue(String value) {
		Set<PropertyValueItem> items = new HashSet<PropertyValueItem>();
		// Null or blank text gives an empty item set; any other text is kept untrimmed and
		// unsplit, so " a,b " becomes a single item " a,b ". The set therefore always holds zero
		// or one item here.
		if (value != null && !value.trim().isEmpty()) {
			items.add(new PropertyValueItem(value));
		}
		return new SingleSelectListTextPropertyValue(this, items);
	}
}
