/*
 * Base of settings objects that are converted to and from XML with XStream. Each conversion builds
 * a new XStream, so no converter state is shared between calls.
 */
package com.mitebex.apex.model.config;

import com.mitebex.apex.AlarmPointObject;
import com.thoughtworks.xstream.XStream;

/**
 * A settings object kept as XML (its XStream form) in a configuration parameter.
 */
public abstract class XStreamable extends AlarmPointObject {

    private static final long serialVersionUID = 1L;

    protected XStreamable() {
    }

    /** Fills this object from the XML form of an object of its class. */
    protected XStreamable(String xml) {
        newXStream().fromXML(xml, this);
    }

    /** The XML form of this object. */
    public String getValueXML() {
        return newXStream().toXML(this);
    }

    private static XStream newXStream() {
        XStream xstream = new XStream();
        // Allows XStream to read XStreamable and every subclass of it.
        xstream.allowTypeHierarchy(XStreamable.class);
        return xstream;
    }
}
