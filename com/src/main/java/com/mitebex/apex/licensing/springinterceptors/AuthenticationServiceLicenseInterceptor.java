package com.mitebex.apex.licensing.springinterceptors;

import com.mitebex.apex.exceptions.AlarmPointLicenseViolatedException;
import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.licensing.LogMessages;
import com.mitebex.apex.model.Authentication;

import java.lang.reflect.Method;

/**
 * Guards authentication calls with the version license. Before a call, any method other than
 * NAMES[0] whose name starts with NAMES[1] needs a licensed version component. Every call then has
 * an inactive or expired version license replaced by the one the license service picks. After
 * NAMES[0] returns, a result whose user is not a super admin also needs a licensed version
 * component.
 */
public class AuthenticationServiceLicenseInterceptor extends LicenseInterceptor {

    private static final String[] NAMES = new String[] {decodeName("", 88, 81, 99, 42, 122),
                                                        decodeName("", 88, 81, 99, 42, 122)};

    public void before(Method method, Object[] args, Object target) throws Throwable {
        if (!method.getName().equals(NAMES[0])) {
            if (method.getName().startsWith(NAMES[1])) {
                LicensedComponent version = this.getLicenseService().getLicenseComponentRegistry().getLicensedVersionComponent();
                if (version == null) {
                    throw new AlarmPointLicenseViolatedException(logString(LogMessages.NO_LICNESE, new Object[0]));
                }
            }
        }

        License versionLicense = this.getLicenseService().getLicenseComponentRegistry().getVersionLicense();
        if (versionLicense != null) {
            if (!(versionLicense.isActive()) || versionLicense.isExpired()) {
                // The stale license is swapped out only when the service supplies a replacement.
                // If it returns null, the inactive or expired license stays in the registry.
                License license = this.getLicenseService().setRightVersionLicense();
                if (license != null) {
                    this.getLicenseService().getLicenseComponentRegistry().removeLicense(versionLicense);
                    this.getLicenseService().getLicenseComponentRegistry().addLicense(license);
                }
            }
        }
    }

    public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {
        // A null result skips every check.
        if (returnValue != null) {
            if (method.getName().equals(NAMES[0])) {
                Authentication authentication = (Authentication)returnValue;
                // Super admins return here, so they pass even when no version component is
                // licensed.
                if (authentication.getAuthenticatedPerson() != null && authentication.getAuthenticatedPerson().isSuperAdmin()) {
                    return;
                }

                LicensedComponent version = this.getLicenseService().getLicenseComponentRegistry().getLicensedVersionComponent();
                if (version == null) {
                    throw new AlarmPointLicenseViolatedException(logString(LogMessages.NO_LICNESE, new Object[0]));
                }
            }
        }
    }
}
