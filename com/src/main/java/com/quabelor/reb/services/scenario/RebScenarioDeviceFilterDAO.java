/*
 * Stores and looks up RebScenarioDeviceFilter rows through the Hibernate session: saves go
 * straight to saveOrUpdate, and the lookup runs an HQL query whose text and parameter name are
 * built once at class load by XOR-ing characters with a position-based key.
 */
package com.quabelor.reb.services.scenario;

import com.quabelor.reb.client.scenario.RebScenarioDeviceFilter;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RebScenarioDeviceFilterDAO extends HibernateDaoSupport {
    private static final String HQL_RETRIEVE_DEVICE_FILTER_BY_SCENARIO_ID = xorString(xorChars("")) + RebScenarioDeviceFilter.class.getName() + xorString(xorChars(""));
    private static final String SCENARIO_ID_PARAM = xorString(xorChars(""));

    public void createOrUpdateRebScenarioDeviceFilter(RebScenarioDeviceFilter filter) {
        getSession().saveOrUpdate(filter);
    }

    public RebScenarioDeviceFilter retrieveDeviceFilterByScenarioId(GwtFriendlyUuid scenarioId) {
        RebScenarioDeviceFilter filter = null;
        // Binds the scenario UUID to the named parameter and loads every match into a list.
        List<RebScenarioDeviceFilter> result = (List<RebScenarioDeviceFilter>) getSession().createQuery(HQL_RETRIEVE_DEVICE_FILTER_BY_SCENARIO_ID).setParameter(SCENARIO_ID_PARAM, scenarioId).list();
        // Only the first row is kept; with no match the method returns null.
        if (result != null && !result.isEmpty()) {
            filter = result.get(0);
        }

        return filter;
    }

    // First step of decoding the encoded string constants.
    private static char[] xorChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 101;
        }
        return chars;
    }

    // Second step of decoding: XOR with a repeating five-value key.
    private static String xorString(char[] in) {
        for (int i = 0; i < in.length; i++) {
            int key;
            // The key repeats every five positions, so the char at index 7 uses 7 % 5 = 2, key 51.
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 101;
            }
            in[i] ^= key;
        }
        // Interning makes equal results share one pooled String instance.
        return new String(in).intern();
    }
}
