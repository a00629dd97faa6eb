/*
 * A device entry in a scenario's device filter, made of an organization device id plus selected
 * and visible flags. Its toString builds a multi-line text from five labels in FIELD_LABELS, which
 * a static initializer fills once when the class loads, before any toString call can run.
 */
package com.quabelor.reb.client.scenario;

import com.quabelor.reb.helper.AbstractModelWithUuid;

public class RebScenarioDevice extends AbstractModelWithUuid {
    /**
     * The same serialVersionUID is used by the other scenario device classes.
     */
    private static final long serialVersionUID = -1L;

    private boolean selected;
    private boolean visible;
    private long orgDeviceId;

    public RebScenarioDevice(long orgDeviceId, boolean selected, boolean visible) {
        this.orgDeviceId = orgDeviceId;
        this.selected = selected;
        this.visible = visible;
    }

    /**
     * Devices made this way are visible by default.
     */
    public RebScenarioDevice(long orgDeviceId, boolean selected) {
        this(orgDeviceId, selected, true);
    }

    /**
     * Leaves orgDeviceId at 0 and both flags false.
     */
    public RebScenarioDevice() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Label 4 heads the text; labels 2, 3, 1 and 0 each come before one value, and every value
        // line ends with a newline, so the result also ends with one.
        StringBuilder desc = new StringBuilder(FIELD_LABELS[4]);
        desc.append(FIELD_LABELS[2]).append(getId()).append("\n");
        desc.append(FIELD_LABELS[3]).append(orgDeviceId).append("\n");
        desc.append(FIELD_LABELS[1]).append(selected).append("\n");
        desc.append(FIELD_LABELS[0]).append(visible).append("\n");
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

    public long getOrgDeviceId() {
        return orgDeviceId;
    }

    public void setOrgDeviceId(long orgDeviceId) {
        this.orgDeviceId = orgDeviceId;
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
                    // Each pass through this loop decodes one char and breaks out whenever limit
                    // is non-zero, so the outer loop alternates one decode step with one end
                    // check.
                    while (true) {
                        char ch = work[at];
                        int key;
                        // The key cycles with period five by position; for example the char at
                        // position 7 uses 7 % 5 = 2, so key 41.
                        switch (pos % 5) {
                            case 0:
                                key = 125;
                                break;
                            case 1:
                                key = 77;
                                break;
                            case 2:
                                key = 41;
                                break;
                            case 3:
                                key = 9;
                                break;
                            default:
                                key = 43;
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
                // Once every char is decoded, the string is interned and stored, and the switch
                // picks the next slot.
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    // Stored slots run in order: default writes index 0, then cases 0, 1, 2 and 3
                    // write indexes 1, 2, 3 and 4. Case 3 publishes the filled array and leaves
                    // the outer loop.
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
