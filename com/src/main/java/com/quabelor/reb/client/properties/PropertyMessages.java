/*
 * Lists the message keys of the property model; only one key is defined.
 */
package com.quabelor.reb.client.properties;

/**
 * Keys of the messages of the property model.
 */
public enum PropertyMessages {

	OBJECT_CREATION_ERROR
}
