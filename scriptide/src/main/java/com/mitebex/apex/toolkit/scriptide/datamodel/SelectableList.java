/*
 * Holds an ordered list with an optional single selection and reports every change to registered
 * listeners. Each mutating method changes the state first and then calls fire, which sends one
 * event naming the list to every listener. Listeners read the new state back from the list, since
 * the event carries nothing else. Removing the selected item clears the selection first, so
 * listeners see selectionCleared before itemRemoved.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel;

import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * An ordered list of items of which at most one is selected; listeners are
 * told of every change.
 */
public class SelectableList<T> {

    /**
     * Vector keeps the order in which items were added; contains and remove use equals, while the
     * selection check in remove uses identity.
     */
    private final Vector<T> items = new Vector<T>();
    private final List<SelectableListListener<T>> listeners = new ArrayList<SelectableListListener<T>>();
    private final boolean unique;
    private T selection;

    /**
     * @param unique whether the list refuses an item it holds already
     */
    public SelectableList(boolean unique) {
        this.unique = unique;
    }

    public void addSelectableListListener(SelectableListListener<T> listener) {
        listeners.add(listener);
    }

    public void removeSelectableListListener(SelectableListListener<T> listener) {
        listeners.remove(listener);
    }

    public int getNumItems() {
        return items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public Enumeration<T> getItems() {
        // Enumerates a copy, so a caller may add or remove items while walking it without
        // disturbing the enumeration.
        return new Vector<T>(items).elements();
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    /**
     * Adds the item at the end.
     *
     * @throws IllegalArgumentException if the list is unique and holds the item
     */
    public void add(T item) {
        Validator.nonnull(item);
        // Duplicates are found with equals; a list that is not unique takes the same item any
        // number of times.
        if (unique && items.contains(item)) {
            throw new IllegalArgumentException("Item already listed: " + item);
        }
        items.add(item);
        fire(0);
    }

    /** Removes the item; if it was selected, the selection is cleared first. */
    public void remove(T item) {
        if (item == selection) {
            clearSelection();
        }
        items.remove(item);
        fire(1);
    }

    /** Tells the listeners that the item has changed. */
    public void changed(T item) {
        fire(2);
    }

    public boolean hasSelection() {
        return selection != null;
    }

    public T getSelection() {
        return selection;
    }

    /** Selects the item. */
    public void select(T item) {
        selection = item;
        fire(3);
    }

    public void clearSelection() {
        // Fires only when something was selected, so clearing an empty selection sends no event.
        if (selection != null) {
            selection = null;
            fire(4);
        }
    }

    private void fire(int kind) {
        SelectableListEvent<T> e = new SelectableListEvent<T>(this);
        // Walks a copy of the listeners, so a listener may register or remove listeners from
        // within its own callback.
        for (SelectableListListener<T> listener : new ArrayList<SelectableListListener<T>>(listeners)) {
            switch (kind) {
                case 0:
                    listener.itemAdded(e);
                    break;
                case 1:
                    listener.itemRemoved(e);
                    break;
                case 2:
                    listener.itemChanged(e);
                    break;
                case 3:
                    listener.itemSelected(e);
                    break;
                // Kind 4, and any other number, means the selection was cleared.
                default:
                    listener.selectionCleared(e);
                    break;
            }
        }
    }
}
