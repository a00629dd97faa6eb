package com.mitebex.apex.licensing.springinterceptors;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseComponentRegistry;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.services.view.PersonService;

import org.springframework.aop.AfterReturningAdvice;
import org.springframework.aop.MethodBeforeAdvice;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Base class for Spring AOP advice that enforces licenses around service calls. Subclasses
 * implement the before and after-returning hooks. This class supplies beans looked up by name from
 * the ApplicationContext that the container injects. Registry lookups, restriction tests and quota
 * checks all go through those beans, so setApplicationContext must run before any helper is used.
 * The bean names in NAMES are built once, when the class loads, by decodeName.
 */
public abstract class LicenseInterceptor extends AlarmPointObject implements ApplicationContextAware, MethodBeforeAdvice, AfterReturningAdvice {

    private ApplicationContext applicationContext;
    public static int flag = 0;

    private static final String[] NAMES = new String[] {decodeName("", 63, 82, 48, 3, 116),
                                                        decodeName("", 63, 82, 48, 3, 116),
                                                        decodeName("", 63, 82, 48, 3, 116),
                                                        decodeName("", 63, 82, 48, 3, 116),
                                                        decodeName("", 63, 82, 48, 3, 116)};

    /**
     * XORs each character with a repeating five-value key.
     */
    static String decodeName(String encoded, int key0, int key1, int key2, int key3, int key4) {
        // The key repeats every five characters, for example index 7 gives 7 % 5 = 2 and uses
        // key2, and index 5 uses key0 again. Because XOR with the same key undoes itself, running
        // the output through again with the same keys gives back the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded names share one String instance.
        return new String(chars).intern();
    }

    /**
     * Nothing is cached, so each helper call does a fresh context lookup.
     */
    protected Object getBean(String name) {
        return this.getApplicationContext().getBean(name);
    }

    protected LicenseComponentRegistry getLicenseComponentRegistry() {
        // The NAMES indexes map to beans as follows: 0 is the registry, 1 the license service, 2
        // groups, 3 persons and 4 organizations.
        return (LicenseComponentRegistry)this.getBean(NAMES[0]);
    }

    protected Integer getIntegerRegistryValue(LicensedComponent component) {
        return this.getLicenseComponentRegistry().getIntegerValue(component);
    }

    protected Integer getValidIntegerRegistryValue(LicensedComponent component) {
        return this.getLicenseComponentRegistry().getIntegerValidValue(component);
    }

    protected License getLicense(LicensedComponent component) {
        return this.getLicenseComponentRegistry().getLicense(component);
    }

    protected boolean hasLicenseRestriction(LicensedComponent component, int value) {
        return this.hasLicenseRestriction(this.getLicense(component), value);
    }

    /**
     * A license counts as restricted when it is missing, inactive, expired or disabled, or when it
     * is limited and value has reached its limit. With a limit of 10, a value of 9 gives false and
     * a value of 10 gives true. Because isUnlimited is checked first, getValue is never read for
     * an unlimited license.
     */
    protected boolean hasLicenseRestriction(License license, int value) {
        return (license == null
                || !license.isActive()
                || license.isExpired()
                || license.isDisabled()
                || (!license.isUnlimited() && (value >= license.getValue().intValue())));
    }

    public LicenseService getLicenseService() {
        return (LicenseService)this.getBean(NAMES[1]);
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public OrganizationService getOrganizationService() {
        return (OrganizationService)this.getBean(NAMES[4]);
    }

    public PersonService getPersonService() {
        return (PersonService)this.getBean(NAMES[3]);
    }

    public GroupService getGroupService() {
        return (GroupService)this.getBean(NAMES[2]);
    }

    public boolean hasMultiTenantLicense() {
        return this.getLicenseComponentRegistry().isMultiTenantLicense();
    }

    /**
     * A null count returns true, and -1 returns false. Any other count returns true only when it
     * is below the organization total: with a count of 50, a total of 40 gives false and a total
     * of 60 gives true. Both Integers are unboxed for the comparison, so a null total throws
     * NullPointerException.
     */
    public boolean hasUserQuotaExceededLicense(Integer userQuotaCount) {
        if (userQuotaCount == null) {
            return true;
        }else if (userQuotaCount == -1) {
            return false;
        }

        Integer totalUserQuota = this.getOrganizationService().getTotalUserQuota();
        return userQuotaCount < totalUserQuota;
    }

    /**
     * Follows the same null, -1 and less-than rule as the user quota, using the group total.
     */
    public boolean hasGroupQuotaExceededLicense(Integer groupQuotaCount) {
        if (groupQuotaCount == null) {
            return true;
        }else if (groupQuotaCount == -1) {
            return false;
        }

        Integer totalGroupQuota = this.getOrganizationService().getTotalGroupQuota();
        return groupQuotaCount < totalGroupQuota;
    }

    /**
     * Follows the same null, -1 and less-than rule, using the mobile-user total.
     */
    public boolean hasMobileUserQuotaExceededLicense(Integer mobileUserQuotaCount) {
        if (mobileUserQuotaCount == null) {
            return true;
        }else if (mobileUserQuotaCount == -1) {
            return false;
        }

        Integer totalMobileUserQuota = this.getOrganizationService().getTotalMobileUserQuota();
        return mobileUserQuotaCount < totalMobileUserQuota;
    }
}
