/*
 * Describes a license record: the component it covers, an optional Integer value, expiry and
 * install dates, a status and its encoded form. Because it extends Comparable, collections of
 * licenses can be sorted in an order the implementation defines.
 */
package com.mitebex.apex.licensing;

import java.util.Date;

public interface License extends Comparable<License> {

    long getId();

    void setId(long id);

    LicensedComponent getLicensedComponent();

    void setLicensedComponent(LicensedComponent licensedComponent);

    int getLicenseComponentId();

    boolean isOfComponent(LicensedComponent component);

    /**
     * Integer rather than int, so a license may carry no value at all.
     */
    Integer getValue();

    void setValue(Integer value);

    boolean meetsOrExceedsValue(Integer value);

    boolean allowsValue(Integer value);

    Date getExpiry();

    void setExpiry(Date expiry);

    Date getInstallDate();

    void setInstallDate(Date installDate);

    boolean isTemporary();

    boolean isUnlimited();

    boolean isPermanent();

    LicenseStatus getStatus();

    void setStatus(LicenseStatus status);

    boolean isExpired();

    boolean isActive();

    boolean isDisabled();

    boolean isVersion();

    String getEncodedLicense();

    void setEncodedLicense(String encodedLicense);
}

