/*
 * Describes a section item by the property it shows, whether it spans several lines and whether it
 * is required.
 */
package com.quabelor.reb.client;

import com.quabelor.reb.client.properties.Property;

/**
 * An item of a section (of a message panel or a person profile): the property it shows and how.
 */
public interface SectionItem {

	Property getProperty();

	boolean isMultiLine();

	boolean isRequired();
}
