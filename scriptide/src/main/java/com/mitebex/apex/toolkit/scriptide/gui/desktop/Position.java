package com.mitebex.apex.toolkit.scriptide.gui.desktop;

/**
 * The cascade slot of a desktop frame: the n-th slot lies n frame deltas
 * from the desktop's corner.
 */
public class Position {
    private final int index;

    public Position(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
