/*
 * Saves and fetches RebScenarioOptionHandling records via the Hibernate session; the fetch runs an
 * HQL query keyed by scenario UUID, whose text and parameter name are assembled once at class load
 * from XOR-transformed characters.
 */
package com.quabelor.reb.services.scenario;

import com.quabelor.reb.client.scenario.RebScenarioOptionHandling;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RebScenarioOptionHandlingDAO extends HibernateDaoSupport {
    /**
     * The entity's fully qualified class name sits between the two transformed pieces, so the
     * query names the mapped type.
     */
    private static final String HQL_RETRIEVE_OPTION_HANDLING_BY_SCENARIO_ID = xorString(xorChars("")) + RebScenarioOptionHandling.class.getName() + xorString(xorChars(""));
    private static final String SCENARIO_ID_PARAM = xorString(xorChars(""));

    public void createOrUpdateRebScenarioOptionHandling(RebScenarioOptionHandling filter) {
        getSession().saveOrUpdate(filter);
    }

    public RebScenarioOptionHandling retrieveOptionHandlingByScenarioId(GwtFriendlyUuid scenarioId) {
        RebScenarioOptionHandling option = null;
        // Named binding ties the scenario UUID to SCENARIO_ID_PARAM before list() runs the query.
        List<RebScenarioOptionHandling> result = (List<RebScenarioOptionHandling>) getSession().createQuery(HQL_RETRIEVE_OPTION_HANDLING_BY_SCENARIO_ID).setParameter(SCENARIO_ID_PARAM, scenarioId).list();
        // Several matches yield only the first; none yields null.
        if (result != null && !result.isEmpty()) {
            option = result.get(0);
        }

        return option;
    }

    // First step of decoding the encoded string constants.
    private static char[] xorChars(String in) {
        char[] chars = in.toCharArray();
        // A one-character input gets an extra XOR with 58 here, before xorString applies its key;
        // longer inputs pass unchanged.
        if (chars.length < 2) {
            chars[0] ^= 58;
        }
        return chars;
    }

    // Second step of decoding: XOR with a repeating five-value key.
    private static String xorString(char[] in) {
        for (int i = 0; i < in.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 58;
            }
            in[i] ^= key;
        }
        return new String(in).intern();
    }
}
