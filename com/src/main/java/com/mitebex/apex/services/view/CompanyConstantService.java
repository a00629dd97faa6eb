/*
 * Looks up company constants by name, either as a CompanyConstant for an organization id or as a
 * value string for an Organization.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.CompanyConstant;
import com.mitebex.apex.model.location.Organization;

public interface CompanyConstantService {

    CompanyConstant getCompanyConstant(String name, long orgId);

    String getConstantValue(Organization organization, String name);
}
