/*
 * Read-only view of the record; the setters live on LicenseIdentificationChecksumImpl.
 */
package com.mitebex.apex.licensing;

import java.util.Date;

/**
 * A stored identification record of the license table, which is not a License.
 */
public interface LicenseIdentificationChecksum {

    long getId();

    String getEncodedMessage();

    Date getInstallDate();
}
