/*
 * Checks that a new CustomPageImpl defaults to GENERIC and that its roles are chosen and removed
 * by id strings matched against AdministrativeGroup ids.
 */
package com.mitebex.apex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.DefaultAdministrativeGroupImpl;

public class CustomPageImplTest {

    private static AdministrativeGroup role(long id) {
        DefaultAdministrativeGroupImpl role = new DefaultAdministrativeGroupImpl();
        role.setId(id);
        return role;
    }

    @Test
    public void showsThePageToTheSelectedRolesUntilTheyAreRemoved() {
        AdministrativeGroup admin = role(1);
        AdministrativeGroup supervisor = role(2);
        AdministrativeGroup user = role(3);
        CustomPageImpl page = new CustomPageImpl();
        assertEquals(CustomPageType.GENERIC, page.getType());

        // Of the three offered roles, only ids 1 and 3 are kept.
        page.selectRoles(Arrays.asList(admin, supervisor, user), Arrays.asList("1", "3"));
        assertEquals(2, page.getRoles().size());
        assertTrue(page.getRoles().contains(admin) && page.getRoles().contains(user));

        // Id 2 was never selected, so removing it has no effect; only role 3 goes.
        page.removeRoles(Arrays.asList("3", "2"));
        assertEquals(1, page.getRoles().size());
        assertTrue(page.getRoles().contains(admin));
    }
}
