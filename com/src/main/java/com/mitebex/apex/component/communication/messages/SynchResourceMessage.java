/*
 * Collects resource items in the order they are added; the list starts empty and keeps duplicates.
 */
package com.mitebex.apex.component.communication.messages;

import java.util.ArrayList;
import java.util.List;

/** Asks the nodes to synchronize the given resources. */
public class SynchResourceMessage extends AbstractComponentMessage
{
    private static final long serialVersionUID = 1L;

    private List<SynchResourceMessageItem> items = new ArrayList<SynchResourceMessageItem>();

    public void addItem(SynchResourceMessageItem item)
    {
        items.add(item);
    }
}
