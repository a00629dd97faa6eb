/*
 * Holds the licenses loaded from the license service and answers licensing questions by scanning
 * that collection. initialize() and reload() replace the collection with the service's licenses,
 * so the service must be set first. The query methods filter licenses by status, expiry, zero
 * value and component, then pick the latest install, sum values, or return the first match. The
 * edition checks rely on the cached version component. Each scan reads LicensedComponent.z once
 * and stops after the first license when it is nonzero.
 */
package com.mitebex.apex.licensing;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.services.view.LicenseService;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The LicenseComponentRegistry
 *
 */
public class LicenseComponentRegistry extends AlarmPointObject {
	 /**
     * current product version
     */
	public static final int PRODUCT_VERSION = 5;
	
    /**
     * Every query reads this collection; setLicenses replaces it wholesale, so addLicense and
     * removeLicense act on whichever collection was set last.
     */
    private Collection<License> licenses;
    /**
     * Filled on the first successful lookup in getLicensedVersionComponent; while no unexpired
     * version license exists it stays null and the lookup repeats on each call.
     */
    private LicensedComponent licensedVersionComponentCached;
    private LicenseService licenseService;

    /**
     * The license service must be set before this call, since reload dereferences it directly.
     */
    public void initialize() {
        reload();
    }

    public void reload() {
        // Replaces rather than merges, so licenses added through addLicense are dropped on reload.
        setLicenses(getLicenseService().getAllLicenses());
    }

    /**
     * Gets the most recently installed license for specified licensed component
     */
    public License getLicense(LicensedComponent licensedComponent) {
        // control flag shared with LicensedComponent, read once per call
        int flag = LicensedComponent.z;
        License result = null;

        // Expired and inactive licenses are skipped, and zero-value licenses too while the flag is
        // zero. A matching license without an install date never becomes the result.
        for (License license : getLicenses()) {
            if (license.isExpired() || !license.isActive() || (license.isDisabled() && flag == 0)) {
                continue;
            }

            if ((license.getLicensedComponent().equals(licensedComponent))
                            && (license.getInstallDate() != null)) {
                if (result == null) {
                    result = license;
                } else {
                    // The comparison is strictly after, so on equal install dates the license met
                    // first in iteration order is kept; of two matches, the later-installed one
                    // wins.
                    if (license.getInstallDate().after(result.getInstallDate())) {
                        result = license;
                    }
                }
            }

            // With a nonzero flag only the first license in the collection is examined.
            if (flag != 0) {
                break;
            }
        }

        return result;
    }

    /**
     * Gets value for given licensed component
     */
    public Integer getIntegerValue(LicensedComponent licensedComponent) {
        int flag = LicensedComponent.z;
        Integer result = null;

        // Sums the values of active matching licenses, including expired and zero-value ones. An
        // unlimited license (value -1) returns -1 at once: values 5 then 3 give 8, while 5 then -1
        // give -1.
        for (License license : getLicenses()) {
            if (license.isActive()) {
                if (license.getLicensedComponent().equals(licensedComponent)) {
                    Integer value = license.getValue();

                    if (license.isUnlimited()) {
                        return value;
                    }

                    if (result == null) {
                        result = new Integer(license.getValue().intValue());
                        // With the flag at zero the first value is only stored. With a nonzero
                        // flag execution falls through to the addition, so a single license of 5
                        // yields 10 before the loop breaks.
                        if (flag == 0) {
                            continue;
                        }
                    }
                    result = new Integer(result.intValue() + license.getValue().intValue());
                }
            }

            if (flag != 0) {
                break;
            }
        }

        return result;
    }

    /**
     * Gets valid value for given licensed component
     */
    public Integer getIntegerValidValue(LicensedComponent licensedComponent) {
        int flag = LicensedComponent.z;
        Integer result = null;

        for (License license : getLicenses()) {
            if (license.isActive()) {
                // Same summing rule as getIntegerValue, except that expired licenses are left out.
                if (license.getLicensedComponent().equals(licensedComponent) && !license.isExpired()) {
                    Integer value = license.getValue();

                    if (license.isUnlimited()) {
                        return value;
                    }

                    if (result == null) {
                        result = new Integer(license.getValue().intValue());
                        if (flag == 0) {
                            continue;
                        }
                    }
                    result = new Integer(result.intValue() + license.getValue().intValue());
                }
            }

            if (flag != 0) {
                break;
            }
        }

        return result;
    }

    /**
     * Gets all licensed component ids.
     * Skips licenses that are not active, expired or disabled.
     */
    public Collection<Integer> getAllLicenseIds() {
        int flag = LicensedComponent.z;
        Collection<Integer> ids = new HashSet<Integer>();

        for (License license : getLicenses()) {
            // Ids go into a HashSet, so several usable licenses for one component yield a single
            // id.
            if (license.isActive() && !license.isExpired() && !license.isDisabled()) {
                ids.add(license.getLicenseComponentId());
            }

            if (flag != 0) {
                break;
            }
        }

        return ids;
    }

    /**
     * Gets the current licensed version component
     * @return the current version we are licensed for
     */
    public LicensedComponent getLicensedVersionComponent() {
        int flag = LicensedComponent.z;
        // cached after the first lookup; reload() does not reset it
        if (licensedVersionComponentCached == null) {
            for (License license : getLicenses()) {
                // Status is not checked here, and each unexpired version license overwrites the
                // cache, so the last one in iteration order wins unless the flag stops the loop
                // first.
                if (license.getLicensedComponent().isVersionComponent()
                                && !license.isExpired()) {
                    licensedVersionComponentCached = license.getLicensedComponent();
                }

                if (flag != 0) {
                    break;
                }
            }
        }

        return licensedVersionComponentCached;
    }

    /**
     * Gets the version component license
     */
    public License getVersionLicense() {
        int flag = LicensedComponent.z;
        for (License license : getLicenses()) {
            // Returns the first version license whatever its status or expiry, or null when there
            // is none.
            if (license.isVersion()) {
                return license;
            }

            if (flag != 0) {
                break;
            }
        }

        return null;
    }

    /**
     * Gets the value of the unexpired version component license, or 0 if there is none.
     */
    public int getLicenseSetVersion() {
        int flag = LicensedComponent.z;
        for (License license : getLicenses()) {
            // Unlike getVersionLicense, this requires the license to be unexpired and returns its
            // value; status is still not checked.
            if (license.getLicensedComponent().isVersionComponent()
                            && !license.isExpired()) {
                return license.getValue().intValue();
            }

            if (flag != 0) {
                break;
            }
        }

        return 0;
    }

    /**
     * @return a collection of Licenses
     */
    public Collection<License> getLicenses() {
        // Lazily installs an empty copy-on-write set, so callers never receive null and can
        // iterate while others add or remove.
        if (licenses == null) {
            setLicenses(new CopyOnWriteArraySet<License>());
        }

        return licenses;
    }

    /**
     * Sets the collection of License object.
     */
    public void setLicenses(Collection<License> licenses) {
        this.licenses = licenses;
    }

    /**
     * Removes a license.
     */
    public void removeLicense(License license) {
        getLicenses().remove(license);
    }

    /**
     * Adds a license.
     */
    public void addLicense(License license) {
        getLicenses().add(license);
    }

    public LicenseService getLicenseService() {
        return licenseService;
    }

    public void setLicenseService(LicenseService licenseService) {
        this.licenseService = licenseService;
    }

    /**
     * Checks if the given licensed component has a valid value.
     */
    public boolean hasLicenseComponent(LicensedComponent licensedComponent) {
        if (licensedComponent != null) {
            // Uses the unexpired-only sum, so an unlimited license yields -1, fails the
            // greater-than-zero test, and is reported as not present.
            Integer value = getIntegerValidValue(licensedComponent);

            if ((value != null) && (value.intValue() > 0)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets if this apex instance is multiTenant
     * it is multi tenant if the number of orgs is unlimited or greater than 1 org
     */
    public boolean isMultiTenantLicense() {
        License numOfOrgsLicense = getLicense(LicensedComponent.NUMBER_OF_ORGS);

        // Looks at the single most recently installed usable license rather than a summed value;
        // unlimited, or a value above one, means multi-tenant.
        return (numOfOrgsLicense != null) && (numOfOrgsLicense.isUnlimited() || (numOfOrgsLicense.getValue().intValue() > 1));
    }

    public boolean isVersionPaas() {
        LicensedComponent licensedVersionComponent = getLicensedVersionComponent();

        return (licensedVersionComponent != null) && licensedVersionComponent.isVersionPaas();
    }

    public boolean isVersionSaas() {
        LicensedComponent licensedVersionComponent = getLicensedVersionComponent();

        return (licensedVersionComponent != null) && licensedVersionComponent.isVersionSaas();
    }

    public boolean isVersionPremises() {
        LicensedComponent licensedVersionComponent = getLicensedVersionComponent();

        // Premises is the fallback when a version component exists but is neither PaaS nor SaaS;
        // with no version component, all three edition checks return false.
        return (licensedVersionComponent != null)
                        && !licensedVersionComponent.isVersionPaas()
                        && !licensedVersionComponent.isVersionSaas();
    }
}
