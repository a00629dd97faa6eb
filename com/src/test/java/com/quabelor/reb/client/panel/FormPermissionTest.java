package com.quabelor.reb.client.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormPermissionTest {

    private static FormPermission person(long personId) {
        FormPermission permission = new FormPermission(1, "name", "description");
        permission.setPersonId(personId);
        return permission;
    }

    @Test
    public void onlyPermissionsForTheSameRecipientAreEqual() {
        FormPermission first = person(1);
        assertFalse(first.equals(person(2)));
        assertFalse(person(2).equals(first));
        assertTrue(first.equals(person(1)));
        assertEquals(first.hashCode(), person(1).hashCode());
    }
}
