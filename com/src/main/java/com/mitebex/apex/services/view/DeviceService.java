/*
 * Declares an interface with no methods, usable only as a type.
 */
package com.mitebex.apex.services.view;

public interface DeviceService {
}
