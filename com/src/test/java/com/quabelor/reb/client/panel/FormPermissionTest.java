/*
 * Checks that person permissions are equal exactly when their panel id and person id match.
 */
package com.quabelor.reb.client.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class FormPermissionTest {

    /**
     * Name and description are fixed, so only the panel id and person id differ between the
     * permissions built here.
     */
    private static FormPermission personPermission(long panelId, long personId) {
        FormPermission permission = new FormPermission(panelId, "name", "description");
        permission.setPersonId(personId);
        return permission;
    }

    @Test
    public void personPermissionsOfTheSamePanelAndPersonAreEqual() {
        assertEquals(personPermission(3, 7), personPermission(3, 7));
        // The two permissions differ only in person id (7 against 8), which is enough to make them
        // unequal.
        assertFalse(personPermission(3, 7).equals(personPermission(3, 8)));
    }
}
