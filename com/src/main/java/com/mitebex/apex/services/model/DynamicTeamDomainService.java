/*
 * Declares an interface with no methods, so it can only be used as a type.
 */
package com.mitebex.apex.services.model;

public interface DynamicTeamDomainService {
}
