/*
 * Checks that ExternalDataLockServiceImpl turns the lock descriptions registered for an object
 * type into lock policies, and that it reports the registry's object types as supported. The
 * registry and a stub DAO are set on the service before the single call to getLocksForObject.
 */
package com.mitebex.apex.services.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import com.mitebex.apex.dao.ExternalDataLockDAO;
import com.mitebex.apex.model.datalock.DataLockDescriptionRegistry;
import com.mitebex.apex.model.datalock.ExternalDataLockDescription;
import com.mitebex.apex.model.datalock.ExternalDataLockPolicy;

public class ExternalDataLockServiceImplTest
{
    @Test
    public void theLocksOfAnObjectTypeComeFromTheRegistry()
    {
        ExternalDataLockDescription description = new ExternalDataLockDescription();
        description.setName("noEmailChange");
        description.setLimitation("email");
        description.setOverridePermission(42);
        DataLockDescriptionRegistry registry = new DataLockDescriptionRegistry();
        // The registry maps the "device" type to exactly one description, so exactly one policy is
        // expected back.
        registry.setDescriptionsByObjectType(
                Collections.<String, Set<ExternalDataLockDescription>>singletonMap("device", Collections.singleton(description)));
        ExternalDataLockServiceImpl service = new ExternalDataLockServiceImpl();
        service.setDataLockDescriptionRegistry(registry);
        // The DAO is a dynamic proxy whose every method returns null, so the service can run with
        // no database behind it.
        service.setExternalDataLockDAO((ExternalDataLockDAO) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ExternalDataLockDAO.class}, (proxy, method, args) -> null));

        // The object is null and only the type is given, so the test expects the result to come
        // from the registry alone.
        List<ExternalDataLockPolicy> policies = service.getLocksForObject(null, "device");

        assertEquals(1, policies.size());
        assertEquals("noEmailChange", policies.get(0).getName());
        // The test expects name and override permission to be copied from the description, and the
        // policy to be unlocked.
        assertFalse(policies.get(0).isLocked());
        assertEquals(42, policies.get(0).getOverridePermission());
        assertEquals(Collections.singleton("device"), service.getAllSupportedObjects());
    }
}
