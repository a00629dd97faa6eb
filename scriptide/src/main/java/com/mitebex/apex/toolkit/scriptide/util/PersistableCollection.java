package com.mitebex.apex.toolkit.scriptide.util;

import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 * A collection of {@link XMLable} items that {@link FilePersister} can save
 * to and load from a file.
 */
public interface PersistableCollection {

    /** Returns the tag of the element holding the items. */
    String getCollectionTag();

    /** Returns the items to save. */
    Enumeration<? extends XMLable> getItems();

    /** Adds an item read from the file. */
    void addItem(XMLable item);

    /** Returns the element tag for the given item. */
    String getTag(XMLable item);

    /** Returns the attribute text of the given item's element. */
    String getAttributes(XMLable item);

    /** Creates an item from its element tag, attribute text and element. */
    XMLable newInstance(String tag, String attributes, Element element);
}
