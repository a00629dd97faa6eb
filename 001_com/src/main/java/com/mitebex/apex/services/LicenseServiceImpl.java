package com.mitebex.apex.services;

import com.mitebex.apex.dao.LicenseDAO;
import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseComponentRegistry;
import com.mitebex.apex.licensing.LicenseStatus;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.services.view.LicenseService;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Gives the installed licenses; a license grants its component only while it is active,
 * not expired and not disabled.
 */
public class LicenseServiceImpl implements LicenseService {

    private LicenseDAO licenseDAO;

    private LicenseComponentRegistry licenseComponentRegistry;

    @Override
    public Collection<License> getAllLicenses() {
        return getLicenseDAO().getAllLicenses();
    }

    @Override
    public Collection<LicensedComponent> getAllLicensedComponents() {
        Set<LicensedComponent> components = new HashSet<LicensedComponent>();
        for (License license : getLicenseComponentRegistry().getLicenses()) {
            if (license.isActive() && !license.isExpired() && !license.isDisabled()) {
                components.add(license.getLicensedComponent());
            }
        }
        return components;
    }

    @Override
    public LicenseComponentRegistry getLicenseComponentRegistry() {
        return licenseComponentRegistry;
    }

    /**
     * Finds the most recently installed version license that is neither expired nor disabled and
     * makes it the active one.
     *
     * @return that license, or null if there is none
     */
    @Override
    public License setRightVersionLicense() {
        License result = null;
        for (License license : getAllLicenses()) {
            if (license.isVersion() && !license.isExpired() && !license.isDisabled()
                && (result == null || license.compareTo(result) < 0)) {
                result = license;
            }
        }
        if (result != null && !result.isActive()) {
            result.setStatus(LicenseStatus.ACTIVE);
            getLicenseDAO().updateLicenseStatus(result);
        }
        return result;
    }

    /**
     * Reads the installed licenses again, so that the quota checks against the licensed
     * values use the licenses as they are now.
     */
    @Override
    public void adjustCompanyQuotas() {
        getLicenseComponentRegistry().reload();
    }

    public LicenseDAO getLicenseDAO() {
        return licenseDAO;
    }

    public void setLicenseDAO(LicenseDAO licenseDAO) {
        this.licenseDAO = licenseDAO;
    }

    public void setLicenseComponentRegistry(LicenseComponentRegistry licenseComponentRegistry) {
        this.licenseComponentRegistry = licenseComponentRegistry;
    }
}
