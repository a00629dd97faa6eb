package com.quabelor.reb.client.properties;

/**
 * Marks a property that only carries data to or from the client and is not persisted itself.
 */
public interface PropertyDTO {
}
