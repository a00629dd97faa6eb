/*
 * Holds one list value, set once by the public constructor; two items with equal values still
 * differ, because equality goes by the inherited uuid.
 */
package com.quabelor.reb.client.scenario;

import com.quabelor.reb.helper.AbstractModelWithUuid;

/**
 * A list item chosen by a scenario's property value.
 */
public class RebScenarioValueItem extends AbstractModelWithUuid {

    private String listValue;

    public RebScenarioValueItem(String listValue) {
        this.listValue = listValue;
    }

    public String getListValue() {
        return listValue;
    }

    @SuppressWarnings("unused")
    private RebScenarioValueItem() {
    }
}
