package com.mitebex.apex.toolkit.scriptide.util;

import java.io.IOException;
import java.io.Writer;

/**
 * An object that can write itself as XML.
 */
public interface XMLable {

    /** Writes an XML representation of this object to the given writer. */
    void toXML(Writer writer) throws IOException;
}
