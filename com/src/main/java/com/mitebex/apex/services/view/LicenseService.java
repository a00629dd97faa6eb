/*
 * Declares license access: all licenses, all licensed components and the component registry. It
 * also declares setRightVersionLicense, which returns a License, and adjustCompanyQuotas, which
 * returns nothing.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseComponentRegistry;
import com.mitebex.apex.licensing.LicensedComponent;

import java.util.Collection;

public interface LicenseService {

    Collection<License> getAllLicenses();

    Collection<LicensedComponent> getAllLicensedComponents();

    LicenseComponentRegistry getLicenseComponentRegistry();

    License setRightVersionLicense();

    void adjustCompanyQuotas();
}
