package com.mitebex.apex.licensing;

import com.mitebex.apex.AlarmPointObject;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The LicenseImpl is a concrete class of the License interface.
 *
 */
public class LicenseImpl extends AlarmPointObject implements License {
    private static boolean licensingValid = false;
    private static final String[] PARTS = new String[] { decode(""), decode(""),
                    decode(""), decode(""), decode(""), decode("") };
    /**
     * The surrogate unique key for the License.
     */
    private long id;

    /**
     * The type of license.
     */
    private LicensedComponent licensedComponent;

    /**
     * The status of the license.
     */
    private LicenseStatus status;

    /**
     * The value of the license, this will be the number of the licensedComponent that
     * the license allows.
     */
    private Integer value;

    /**
     * The expiry date of the license.
     */
    private Date expiry;

    /**
     * The install date of the license.
     */
    private Date installDate;

    /**
     * The encoded license string.
     */
    private String encodedLicense;

    /**
     * Default constructor.
     */
    public LicenseImpl() {
    }

    /**
     * Construct LicenseImpl from passed in Object.
     *
     * @param license License object to initialize from
     */
    public LicenseImpl(LicenseImpl license) {
        this.id = license.id;
        this.licensedComponent = license.licensedComponent;
        this.status = license.status;
        this.value = license.value;
        this.expiry = license.expiry;
        this.installDate = license.installDate;
        this.encodedLicense = license.encodedLicense;
    }

    /**
     * XOR-decodes a stored string with a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Gets the surrogate unique key of the License.
     *
     * @return the surrogate unique key of the License
     */
    @Override
    public long getId() {
        return id;
    }

    /**
     * Sets the surrogate unique key of the License.
     *
     * @param id the surrogate unique key to be assigned to the License
     */
    @Override
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Gets the type of license.
     *
     * @return the type of license
     */   
    @Override
    public LicensedComponent getLicensedComponent() {
        return licensedComponent;
    }

    /**
     * Sets the type of license.
     *
     * @param licensedComponent the type of License
     */
    @Override
    public void setLicensedComponent(LicensedComponent licensedComponent) {
        this.licensedComponent = licensedComponent;
    }

    /**
     * Convenience method to access the associated LicensedComponent's surrogate unique key.
     *
     * @return the LicensedComponent's surrogate unique key
     */
    @Override
    public int getLicenseComponentId() {
        return getLicensedComponent().getId();
    }

    /**
     * Checks whether the current license is of the specified LicensedComponent.
     *
     * @param component the LicensedComponent being matched against
     * @return whether the current license is of the specified component
     */
    @Override
    public boolean isOfComponent(LicensedComponent component) {
        return getLicensedComponent().equals(component);
    }

    /**
     * Gets the value of the License.
     *
     * @return the value of the License
     */
    @Override
    public Integer getValue() {
        return value;
    }

    /**
     * Sets the value of the License.
     * @param value the value of the License
     */
    @Override
    public void setValue(Integer value) {
        this.value = value;
    }

    /**
     * Checks whether the License meets or exceeds the specified value.
     *
     * @param value the value to be compared against the License
     * @return whether the License is lower or equal to the specified value
     */
    @Override
    public boolean meetsOrExceedsValue(Integer value) {
        return ((this.value == null) || (this.value.intValue() <= value.intValue()));
    }

    /**
     * Check whether current licence value is greater or equal to given value.
     * @param value int value to be checked
     * @return boolean true if licence value is valid
     */
    @Override
    public boolean allowsValue(Integer value) {
        if (this.value == null) {
            return false;
        }

        if (isUnlimited()) { // unlimited value
            return true;
        }

        if ((value.intValue() == -1) || (value.intValue() > this.value.intValue())) { // (-1) unlimited users or over limit
            return false;
        }

        return true;
    }

    /**
     * Checks whether the License's Expiry is a number of days from the Install Date.
     *
     * @return whether the License's Expiry is relative
     */
    public boolean isExpiryRelative() {
        if ((expiry != null) && (expiry.getTime() != 0)) {
            if (installDate == null) {
                return false;
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(expiry);

            if (cal.get(Calendar.YEAR) <= 2010) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the expiry date of the License.
     *
     * @return the expiry date of the License
     */
    @Override
    public Date getExpiry() {
        if ((expiry != null) && (expiry.getTime() != 0) && isExpiryRelative()) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(getInstallDate());
            cal.add(Calendar.DAY_OF_YEAR, (int) expiry.getTime());

            return cal.getTime();
        }

        return expiry;
    }

    /**
     * Sets the expiry date of the license.
     *
     * @param expiry the expiry date of the license
     */
    @Override
    public void setExpiry(Date expiry) {
        this.expiry = expiry;
    }

    /**
     * Gets the install date of the License.
     *
     * @return the install date of the License
     */
    @Override
    public Date getInstallDate() {
        return installDate;
    }

    /**
     * Sets the install date of the license.
     *
     * @param installDate the install date of the license
     */
    @Override
    public void setInstallDate(Date installDate) {
        this.installDate = installDate;
    }

    /**
     * Checks whether the License is temporary.
     *
     * @return whether the License is temporary
     */
    @Override
    public boolean isTemporary() {
        return (getExpiry() != null) && (getExpiry().getTime() > 0);
    }

    /**
     * Checks whether the License is unlimited.
     *
     * @return whether the License is unlimited
     */
    @Override
    public boolean isUnlimited() {
        return (getValue() != null) && (getValue().intValue() == -1);
    }

    /**
     * Checks whether the License is permanent.
     *
     * @return whether the License is permanent
     */
    @Override
    public boolean isPermanent() {
        return (getExpiry() == null) || (getExpiry().getTime() == 0);
    }

    /**
     * Gets the License status.
     * @return the License status.
     */
    @Override
    public LicenseStatus getStatus() {
        return status;
    }

    /**
     * Sets the License status.
     * @param status the LicenseStatus to set
     */
    @Override
    public void setStatus(LicenseStatus status) {
        this.status = status;
    }

    /**
     * Checks whether licensing is invalid, the install date is in the future
     * or the License expiry date is before the current date.
     *
     * @return whether the current License has expired
     */
    @Override
    public boolean isExpired() {
        Date date = new Date();
        boolean isExpired = false;

        if (!isLicensingValid()) {
            isExpired = true;
        } else if ((getInstallDate() != null) && getInstallDate().after(date)) {
            isExpired = true;
        } else if (((getExpiry() != null) && (getExpiry().getTime() != 0))
                        && getExpiry().before(date)) {
            isExpired = true;
        }

        if (AlarmPointObject.z) {
            LicensedComponent.z++;
        }

        return isExpired;
    }

    /**
     * Checks whether the License status is active.
     */
    @Override
    public boolean isActive() {
        return getStatus().isActive();
    }

    /**
     * Checks whether a License is disabled, i.e. its value is 0.
     * @return boolean
     */
    @Override
    public boolean isDisabled() {
        return (getValue().intValue() == 0);
    }

    /**
     * Check if this license is for a version component.
     * @return boolean true if version component license.
     */
    @Override
    public boolean isVersion() {
        return getLicensedComponent().isVersionComponent();
    }

    /**
     * Checks whether this license is a validator, i.e. a version component license.
     */
    public boolean isValidator() {
        return getLicensedComponent().isVersionComponent();
    }

    public List<Object> registerMyEquates() {
        return createEquatesList(new Object[] { getLicensedComponent(), getStatus(), getValue(), getExpiry() });
    }

    public List<Object> registerRequired() {
        return createRequiredList(new Object[] { getLicensedComponent(), getValue(), getStatus() });
    }

    /**
     * set licensing valid status
     * @param valid the licensing valid status
     */
    public static void setLicensingValid(boolean valid) {
        licensingValid = valid;
    }

    /**
     * Get licensing valid status
     */
    public static boolean isLicensingValid() {
        return licensingValid;
    }

    /**
     * Gets the Encoded license key string.
     *
     * @return encoded licensedKey String
     */
    @Override
    public String getEncodedLicense() {
        return encodedLicense;
    }

    /**
     * Sets the Encoded license key string.
     *
     * @param encodedLicense the encoded license key string
     */
    @Override
    public void setEncodedLicense(String encodedLicense) {
        this.encodedLicense = encodedLicense;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        String result = PARTS[4] + id + "" + PARTS[0] + licensedComponent + "" + PARTS[3] + value + "" + PARTS[2] + status
                        + "" + PARTS[5] + installDate + "" + PARTS[1] + expiry + "" + "";
        if (LicensedComponent.z != 0) {
            AlarmPointObject.z = !AlarmPointObject.z;
        }
        return result;
    }

    /**
     * Compares the install date of this object with the request install date
     *
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(License other) {
        // licenses without an install date sort first
        if (getInstallDate() == null) {
            return Integer.MIN_VALUE;
        } else if (other.getInstallDate() == null) {
            return Integer.MAX_VALUE;
        }

        return Long.compare(other.getInstallDate().getTime(), getInstallDate().getTime());
    }
}
