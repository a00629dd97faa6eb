/*
 * A scenario model that belongs to a message panel and an owner, with a name, a description, a
 * display order and sets of property values and recipients. Both the HasOrder DAO accessors and
 * the plain getOrder and setOrder read and write the same order field. getScenarioPropertyValue
 * searches the property value set by property id.
 */
package com.quabelor.reb.client.scenario;

import com.quabelor.reb.client.panel.HasOrder;
import com.quabelor.reb.helper.AbstractModelWithUuid;

import java.util.Set;

public class RebScenario extends AbstractModelWithUuid implements HasOrder {
    private static final long serialVersionUID = -7964337046344112149L;

    public static final String NAME_FIELD_ID = "panelNameId";
    public static final String DESCRIPTION_FIELD_ID = "panelDescriptionId";
    /**
     * These limits are for callers; setName and setDescription store any length.
     */
    public static final int NAME_MAX_CHARS = 100;
    public static final int DESCRIPTION_MAX_CHARS = 2000;

    private long messagePanelId;
    private String name;
    private String description;
    /**
     * Starts at -1 so an unset order can be told apart from any order of zero or more.
     */
    private short order = UNINITIALIZED_ORDER;

    private long ownerId;

    /**
     * Not initialized, so both sets stay null until their setters run.
     */
    private Set<RebScenarioPropertyValue> propertyValues;
    private Set<RebScenarioRecipient> recipients;

    private static final short UNINITIALIZED_ORDER = -1;

    public long getMessagePanelId() {
        return messagePanelId;
    }

    public void setMessagePanelId(long messagePanelId) {
        this.messagePanelId = messagePanelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public short getOrder() {
        return order;
    }

    public void setOrder(short order) {
        this.order = order;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public Set<RebScenarioPropertyValue> getPropertyValues() {
        return propertyValues;
    }

    public void setPropertyValues(Set<RebScenarioPropertyValue> propertyValues) {
        this.propertyValues = propertyValues;
    }

    public Set<RebScenarioRecipient> getRecipients() {
        return recipients;
    }

    public void setRecipients(Set<RebScenarioRecipient> recipients) {
        this.recipients = recipients;
    }

    @Override
    public short getOrderforDAO() {
        return order;
    }

    @Override
    public void setOrderForDAO(short order) {
        this.order = order;
    }
    
    /**
     * Linear search that returns the first value whose property id matches, or null if none does.
     * Property values must have been set, since a null set throws NullPointerException in the
     * loop.
     */
    public RebScenarioPropertyValue getScenarioPropertyValue (long propertyId) {
            // Read once before the loop; while RebScenarioPropertyValue.z is non-zero, only the
            // first element is checked, so a later match gives null.
            int stopFlag = RebScenarioPropertyValue.z;
            for (RebScenarioPropertyValue propertyValue: getPropertyValues()) {
                if (propertyValue.getPropertyId() == propertyId) {
                    return propertyValue;
                }
                if (stopFlag != 0) {
                    break;
                }
            }
        return null;
    }
}
