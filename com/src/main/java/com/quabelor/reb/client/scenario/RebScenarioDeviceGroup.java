/*
 * A device group entry in a scenario's device filter, made of a DeviceGroupType plus selected and
 * visible flags. Its toString builds a multi-line text from five labels in FIELD_LABELS, filled
 * once by the static initializer when the class loads.
 */
package com.quabelor.reb.client.scenario;

import com.quabelor.reb.client.panel.DeviceGroupType;
import com.quabelor.reb.helper.AbstractModelWithUuid;

public class RebScenarioDeviceGroup extends AbstractModelWithUuid {
    private static final long serialVersionUID = -1L;

    private boolean selected;
    private boolean visible;
    private DeviceGroupType groupType;

    public RebScenarioDeviceGroup(DeviceGroupType groupType, boolean selected, boolean visible) {
        this.groupType = groupType;
        this.selected = selected;
        this.visible = visible;
    }

    /**
     * Groups made this way are visible by default.
     */
    public RebScenarioDeviceGroup(DeviceGroupType groupType, boolean selected) {
        this(groupType, selected, true);
    }

    /**
     * Leaves groupType null and both flags false; toString then prints the group type as null.
     */
    public RebScenarioDeviceGroup() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Label 2 heads the text; labels 1, 0, 4 and 3 each come before the id, group type,
        // selected and visible, with every value line ending in a newline.
        StringBuilder desc = new StringBuilder(FIELD_LABELS[2]);
        desc.append(FIELD_LABELS[1]).append(getId()).append("\n");
        desc.append(FIELD_LABELS[0]).append(groupType).append("\n");
        desc.append(FIELD_LABELS[4]).append(selected).append("\n");
        desc.append(FIELD_LABELS[3]).append(visible).append("\n");
        return desc.toString();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public DeviceGroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(DeviceGroupType groupType) {
        this.groupType = groupType;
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
                        // Keys cycle with period five by position; for example position 8 uses 8 %
                        // 5 = 3, so key 107.
                        switch (pos % 5) {
                            case 0:
                                key = 52;
                                break;
                            case 1:
                                key = 9;
                                break;
                            case 2:
                                key = 64;
                                break;
                            case 3:
                                key = 107;
                                break;
                            default:
                                key = 38;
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
                    // indexes 1 to 4. Only case 3 publishes the array and ends the loop.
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
