/*
 * Checks two behaviours of CustomMessagingPanelImpl: removing a role by its numeric id, and the
 * natural order that Collections.sort uses, which goes by panel name.
 */
package com.mitebex.apex.model.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.mitebex.apex.access.DefaultAdministrativeGroupImpl;

public class CustomMessagingPanelImplTest {

    private static CustomMessagingPanelImpl panel(String name) {
        CustomMessagingPanelImpl panel = new CustomMessagingPanelImpl();
        panel.setName(name);
        return panel;
    }

    @Test
    public void aRoleIsTakenOffThePanelByItsId() {
        DefaultAdministrativeGroupImpl first = new DefaultAdministrativeGroupImpl();
        first.setId(7);
        DefaultAdministrativeGroupImpl second = new DefaultAdministrativeGroupImpl();
        second.setId(8);
        CustomMessagingPanelImpl panel = panel("Outage");
        panel.addRole(first);
        panel.addRole(second);
        // A null role is added as well; after removing id 7 it is not among the roles, so only the
        // group with id 8 remains.
        panel.addRole(null);

        panel.removeRole(7L);
        assertEquals(1, panel.getRoles().size());
        assertTrue(panel.getRoles().contains(second));
    }

    @Test
    public void panelsAreOrderedByName() {
        List<CustomMessagingPanelImpl> panels = new ArrayList<CustomMessagingPanelImpl>(
                Arrays.asList(panel("Weather"), panel("Fire"), panel("Outage")));
        // compareTo orders by name, giving Fire, Outage, Weather.
        Collections.sort(panels);
        assertEquals("Fire", panels.get(0).getName());
        assertEquals("Weather", panels.get(2).getName());
    }
}
