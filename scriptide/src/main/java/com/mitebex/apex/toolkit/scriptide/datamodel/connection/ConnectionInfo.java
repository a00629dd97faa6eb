package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;
import com.mitebex.apex.toolkit.scriptide.util.XMLProperties;
import com.mitebex.apex.toolkit.scriptide.util.XMLable;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;

public abstract class ConnectionInfo implements XMLable {
    /** Property key for the connection name. */
    private static final String KEY_NAME;

    /** Message used when the name is changed through setProperty. */
    private static final String MSG_NAME_PROPERTY;

    static {
        KEY_NAME = decode("");
        MSG_NAME_PROPERTY = decode("");
    }

    /** Connection properties. */
    private XMLProperties properties;

    /**
     * Returns the connection name.
     * @return the connection name
     */
    public String getName() {
        return getProperty(Localization.getXMLTag(KEY_NAME));
    }

    /**
     * Returns the ScriptService associated with this connection.
     * @return the ScriptService
     */
    public abstract ScriptService getService();

    /**
     * Returns an XML representation of this object.
     */
    public String toXML() {
        return properties.toXML();
    }

    /**
     * Writes an XML representation of this object to the given writer.
     */
    public void toXML(Writer writer) throws IOException {
        properties.toXML(writer);
    }

    /**
     * Sets the name of the connection.
     * <p>
     * This method is package-private to force use through the data model.
     * @param name connection name
     */
    void setName(String name) {
        properties.setProperty(Localization.getXMLTag(KEY_NAME), name);
    }

    /**
     * Instantiates a standard connection information with the given
     * connection name.
     * @param name connection name
     */
    protected ConnectionInfo(String name) {
        properties = new XMLProperties(true);
        setName(name);
    }

    /**
     * Instantiates a standard connection information from the given
     * XML definition.
     * @param element the element defining the connection data
     */
    protected ConnectionInfo(Element element) {
        properties = new XMLProperties(element,true);
    }

    /**
     * Retrieves the given property value.
     * @param key key for the property
     * @return value of the property, or null if no such value
     */
    protected String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Sets the value of the given property.
     * @param key property key
     * @param value property value
     */
    protected void setProperty(String key, String value) {
        if(key != null && key.equals(Localization.getXMLTag(KEY_NAME)))
            throw StandardExceptions.newInstance(
                IllegalArgumentException.class,MSG_NAME_PROPERTY);

        Validator.nonempty(value);
        properties.setProperty(key,value);
    }

    /**
     * Decodes an encoded string constant by XOR-ing each character with
     * a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 75;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
