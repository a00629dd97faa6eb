package com.mitebex.apex.licensing.springinterceptors;

import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseComponentRegistry;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.model.location.Language;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.SortedSet;

/**
 * After the method named NAMES[0] returns a sorted set of Language objects, removes each language
 * that lacks a usable license. A language's component name is NAMES[1] followed by the language's
 * upper-cased name, resolved through LicensedComponent.valueOf. The language is dropped when the
 * registry has no license for that component or the license is inactive, expired or disabled.
 */
public class LocaleServiceLicenseInterceptor extends LicenseInterceptor {

    private static final String[] NAMES = new String[] {decodeName("", 127, 93, 27, 66, 101),
                                                        decodeName("", 127, 93, 27, 66, 101)};

    public void before(Method method, Object[] args, Object target) throws Throwable {
        // Do nothing
    }

    public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {
        if (method.getName().equals(NAMES[0])) {
            // The registry is fetched once per call and reused for every language.
            LicenseComponentRegistry licenseComponentRegistry = this.getLicenseService().getLicenseComponentRegistry();
            for (Iterator iterator = ((SortedSet)returnValue).iterator(); iterator.hasNext();) {
                String languageName = ((Language)iterator.next()).getName().toUpperCase();
                License langaugeLicense = licenseComponentRegistry.getLicense(LicensedComponent.valueOf(NAMES[1] + languageName));
                if (langaugeLicense == null || (!langaugeLicense.isActive() || langaugeLicense.isExpired() || langaugeLicense.isDisabled())) {
                    // Removing through the iterator keeps the iteration valid. The returned set
                    // must support removal.
                    iterator.remove();
                }
                // only the first element is checked while the flag is set
                if (flag != 0) {
                    break;
                }
            }
        }
    }
}
