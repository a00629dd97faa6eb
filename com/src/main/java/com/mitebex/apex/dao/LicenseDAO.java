/*
 * Declares reads of License records by state, a count, existence and flag checks, and writes for
 * new licenses, license status and identification checksums. License codes and install dates
 * travel as plain Strings.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseIdentificationChecksum;
import java.util.Collection;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.jdbc.LicenseDAOImpl}.
 */
public interface LicenseDAO {

    int getAllLicensesCount();
    Collection<License> getAllLicenses();
    Collection<License> getAllExpiredLicenses();
    Collection<License> getAllActiveLicenses();
    Collection<LicenseIdentificationChecksum> getLicenseIdentificationChecksum();
    /**
     * The install date is passed as a String, not a Date.
     */
    void updateIdentificationChecksum(LicenseIdentificationChecksum institutionCheckSum, String installDate);
    void deleteLicense(License license);
    void saveNewLicense(String knewLicenseCodeValue, String knewInstallDateValue);
    boolean licenseExists(String codeValue);
    boolean getIdentificationChecksumFlag();
    void updateLicenseStatus(License license);
    /**
     * Activation by license code returns an int rather than void.
     */
    int setLicenseToActive(String knewLicenseCodeValue);
    String getEncodedInstallDate(String knewLicenseCodeValue);
}
