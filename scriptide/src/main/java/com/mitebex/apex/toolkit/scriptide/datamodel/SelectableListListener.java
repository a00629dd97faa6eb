/*
 * Callbacks that a SelectableList sends after it has changed, one method for each kind of change.
 * Each callback receives an event whose source is that list.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel;

import java.util.EventListener;

/**
 * Is told of the changes of a {@link SelectableList}.
 */
public interface SelectableListListener<T> extends EventListener {

    void itemAdded(SelectableListEvent<T> e);

    void itemRemoved(SelectableListEvent<T> e);

    void itemChanged(SelectableListEvent<T> e);

    void itemSelected(SelectableListEvent<T> e);

    void selectionCleared(SelectableListEvent<T> e);
}
