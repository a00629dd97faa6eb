/*
 * Feeds LicenseComponentRegistry licenses made by installed and checks each lookup while the
 * static licensing-valid flag on LicenseImpl is false, plus the value of an inactive license.
 * Because that flag is static, these expectations hold only while nothing in the same run has
 * validated the licensing.
 */
package com.mitebex.apex.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * Installed licenses count for nothing while the licensing has not been validated.
 */
public class LicenseComponentRegistryTest {

    /**
     * Each license is active, with an install date one day (86400000 ms) in the past, so only the
     * validation flag or the status can make it count for nothing.
     */
    private static LicenseImpl installed(LicensedComponent component, int value) {
        LicenseImpl license = new LicenseImpl();
        license.setLicensedComponent(component);
        license.setValue(value);
        license.setStatus(LicenseStatus.ACTIVE);
        license.setInstallDate(new Date(System.currentTimeMillis() - 86400000L));
        return license;
    }

    @Test
    public void unvalidatedLicensesGrantNothing() {
        LicenseComponentRegistry registry = new LicenseComponentRegistry();
        registry.setLicenses(Arrays.<License>asList(installed(LicensedComponent.NUMBER_OF_USERS, 50),
                installed(LicensedComponent.NUMBER_OF_ORGS, -1),
                installed(LicensedComponent.VERSION_STANDARD, 5)));

        // Every lookup falls back to its empty answer: null for the license and its values, false
        // for the checks, 0 for the set version and an empty id list.
        assertFalse(LicenseImpl.isLicensingValid());
        assertNull(registry.getLicense(LicensedComponent.NUMBER_OF_USERS));
        assertNull(registry.getIntegerValidValue(LicensedComponent.NUMBER_OF_USERS));
        assertFalse(registry.hasLicenseComponent(LicensedComponent.NUMBER_OF_USERS));
        assertFalse(registry.isMultiTenantLicense());
        assertNull(registry.getLicensedVersionComponent());
        assertEquals(0, registry.getLicenseSetVersion());
        assertTrue(registry.getAllLicenseIds().isEmpty());
    }

    @Test
    public void inactiveLicenseHasNoValue() {
        LicenseImpl license = installed(LicensedComponent.NUMBER_OF_USERS, 50);
        license.setStatus(LicenseStatus.INACTIVE);
        LicenseComponentRegistry registry = new LicenseComponentRegistry();
        registry.setLicenses(Arrays.<License>asList(license));

        // Here getIntegerValue, the variant without Valid in its name, also gives null for a
        // license marked INACTIVE.
        assertNull(registry.getIntegerValue(LicensedComponent.NUMBER_OF_USERS));
    }
}
