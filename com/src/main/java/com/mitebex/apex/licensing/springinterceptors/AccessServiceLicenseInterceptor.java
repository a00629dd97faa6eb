package com.mitebex.apex.licensing.springinterceptors;

import com.mitebex.apex.access.Permission;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Filters the list returned by the guarded method whose name matches NAME, removing each
 * Permission that needs a license when none of its license ids is currently registered.
 * Permissions that need no license are kept. The list is changed in place through its iterator, so
 * it must support removal.
 */
public class AccessServiceLicenseInterceptor extends LicenseInterceptor {

    private static final String NAME = decodeName("", 95, 57, 13, 20, 107);

    public void before(Method method, Object[] args, Object target) throws Throwable {
        // Do nothing
    }

    public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {
        if (method.getName().equals(NAME)) {
            // The registered ids are fetched once per call, before the loop starts.
            Collection validLicenseIds = getLicenseService().getLicenseComponentRegistry().getAllLicenseIds();
            for (Iterator iterator = ((List)returnValue).iterator(); iterator.hasNext();) {
                Permission permission = (Permission)iterator.next();
                if (permission.isLicensed() && !permission.isLicensedBy(validLicenseIds)) {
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
