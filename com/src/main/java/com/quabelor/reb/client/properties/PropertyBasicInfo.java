/*
 * Exposes a property's name, which can be changed, and its base type.
 */
package com.quabelor.reb.client.properties;

/**
 * The name and base type of a property, enough to play it in a voice script.
 */
public interface PropertyBasicInfo {

	String getName();

	void setName(String name);

	PropertyBaseType getBaseType();
}
