/*
 * Ties a scenario, by its id, to the devices and device groups chosen for it, kept in two sets.
 * Both sets start empty but can be replaced through their setters. toString combines each device's
 * and group's own toString under labels from FIELD_LABELS, which the static initializer fills once
 * when the class loads.
 */
package com.quabelor.reb.client.scenario;

import com.quabelor.reb.helper.AbstractModelWithUuid;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.HashSet;
import java.util.Set;

public class RebScenarioDeviceFilter extends AbstractModelWithUuid {
    private static final long serialVersionUID = -1L;

    /**
     * Set membership follows the equals and hashCode of RebScenarioDevice and
     * RebScenarioDeviceGroup.
     */
    private Set<RebScenarioDevice> devices = new HashSet<RebScenarioDevice>();
    private Set<RebScenarioDeviceGroup> deviceGroups = new HashSet<RebScenarioDeviceGroup>();
    private GwtFriendlyUuid scenarioId;

    /**
     * Leaves scenarioId null; both sets are still empty, not null.
     */
    public RebScenarioDeviceFilter() {
    }

    public RebScenarioDeviceFilter(GwtFriendlyUuid scenarioId) {
        this.scenarioId = scenarioId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Read once; while RebScenarioPropertyValue.z is non-zero, each loop below prints only its
        // first element.
        int stopFlag = RebScenarioPropertyValue.z;
        // Label 2 heads the text, labels 0 and 4 come before the id and the scenario id, and
        // labels 3 and 1 head the device and group lists.
        StringBuilder desc = new StringBuilder(FIELD_LABELS[2]);
        desc.append(FIELD_LABELS[0]).append(getId()).append("\n");
        desc.append(FIELD_LABELS[4]).append(scenarioId).append("\n");
        desc.append(FIELD_LABELS[3]);
        // HashSet order is not defined, so devices can appear in any order; a null set from
        // setDevices throws NullPointerException here.
        for (RebScenarioDevice device : devices) {
            // Each device's text already ends with a newline, so the extra newline leaves a blank
            // line between entries.
            desc.append(device.toString()).append("\n");
            if (stopFlag != 0) {
                break;
            }
        }
        desc.append(FIELD_LABELS[1]);
        // Groups follow the same rules as devices: any order, blank line after each, and a null
        // set throws.
        for (RebScenarioDeviceGroup deviceGroup : deviceGroups) {
            desc.append(deviceGroup.toString()).append("\n");
            if (stopFlag != 0) {
                break;
            }
        }
        return desc.toString();
    }

    public Set<RebScenarioDevice> getDevices() {
        return devices;
    }

    public void setDevices(Set<RebScenarioDevice> devices) {
        // Stores the caller's set itself, so later changes to it show up here.
        this.devices = devices;
    }

    public Set<RebScenarioDeviceGroup> getDeviceGroups() {
        return deviceGroups;
    }

    public void setDeviceGroups(Set<RebScenarioDeviceGroup> deviceGroups) {
        this.deviceGroups = deviceGroups;
    }

    public GwtFriendlyUuid getScenarioId() {
        return scenarioId;
    }

    public void setScenarioId(GwtFriendlyUuid scenarioId) {
        this.scenarioId = scenarioId;
    }

    /**
     * Five entries, indexes 0 to 4, all assigned in the static block below.
     */
    private static final String[] FIELD_LABELS;

    // The labels are stored XOR-encoded and decoded once at class initialization.
    static {
        String[] labels = new String[5];
        String[] target = labels;
        int index = 0;
        String encoded = "";
        // -1 matches no case, so the first decoded string goes to the default branch.
        int nextCase = -1;
        outer: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            // Strings of one char or fewer start straight in the decode step; longer ones start
            // with the end check.
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    // Each pass decodes one char and breaks out whenever limit is non-zero, so
                    // decode steps and end checks alternate.
                    while (true) {
                        char ch = work[at];
                        int key;
                        // Keys cycle with period five by position; for example position 6 uses 6 %
                        // 5 = 1, so key 32.
                        switch (pos % 5) {
                            case 0:
                                key = 121;
                                break;
                            case 1:
                                key = 32;
                                break;
                            case 2:
                                key = 127;
                                break;
                            case 3:
                                key = 65;
                                break;
                            default:
                                key = 42;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                // Once every char is decoded, the string is interned, stored, and the switch picks
                // the next slot.
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    // Stored slots run in order: default writes index 0, then cases 0 to 3 write
                    // indexes 1 to 4. Only case 3 publishes the array and leaves the loop.
                    switch (currentCase) {
                        case 0:
                            target[index] = value;
                            target = labels;
                            index = 2;
                            encoded = "";
                            nextCase = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = labels;
                            index = 3;
                            encoded = "";
                            nextCase = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = labels;
                            index = 4;
                            encoded = "";
                            nextCase = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            FIELD_LABELS = labels;
                            break outer;
                        default:
                            target[index] = value;
                            target = labels;
                            index = 1;
                            encoded = "";
                            nextCase = 0;
                            continue outer;
                    }
                }
                // Not yet at the end, so go back and decode one more char.
                state = 0;
            }
        }
    }
}
