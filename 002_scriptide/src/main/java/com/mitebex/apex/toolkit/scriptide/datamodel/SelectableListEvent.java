package com.mitebex.apex.toolkit.scriptide.datamodel;

import java.util.EventObject;

/**
 * A change of a {@link SelectableList}: the item concerned and its index.
 */
public class SelectableListEvent<T> extends EventObject {
    private static final long serialVersionUID = -3987145612473640127L;

    private final T item;
    private final int index;

    public SelectableListEvent(SelectableList<T> source, T item, int index) {
        super(source);
        this.item = item;
        this.index = index;
    }

    /** @return the item, null when the selection was cleared */
    public T getItem() {
        return item;
    }

    /** @return the index of the item, -1 if there is no item */
    public int getIndex() {
        return index;
    }
}
