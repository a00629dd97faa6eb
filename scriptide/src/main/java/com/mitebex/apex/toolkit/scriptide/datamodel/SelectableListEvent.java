/*
 * Carries only the list that changed; listeners read the new items or selection through
 * getSource().
 */
package com.mitebex.apex.toolkit.scriptide.datamodel;

import java.util.EventObject;

/**
 * A change of a {@link SelectableList}.
 */
public class SelectableListEvent<T> extends EventObject {
    private static final long serialVersionUID = -3987145612473640127L;

    public SelectableListEvent(SelectableList<T> source) {
        super(source);
    }
}
