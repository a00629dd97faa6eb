package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

import com.mitebex.apex.toolkit.scriptide.util.Localization;

import org.w3c.dom.Element;

/**
 * Encapsulates information about a Webservice connection. This information
 * includes the connection name, the URL, the user, password, and
 * company.
 */
public class WebserviceConnectionInfo extends ConnectionInfo {
    private static final String KEY_URL;
    private static final String KEY_USER;
    private static final String KEY_COMPANY;
    private static final String KEY_PASSWORD;

    private final Object lock = new Object();

    /** ScriptService connection. */
    private ScriptService scriptService;

    /**
     * Instantiates a standard connection information from the given
     * XML definition.
     * @param element the element defining the connection data
     */
    WebserviceConnectionInfo (Element element) {
        super(element);
    }

    /**
     * Creates a standard connection information with the given
     * attributes.
     * @param name connection name
     * @param url target URL
     * @param user remote server user
     * @param password remote server password
     * @param company company name
     */
    WebserviceConnectionInfo (String name,
        String url, String user, String password, String company) {

        super(name);
        setURL(url);
        setUser(user);
        setPassword(password);
        setCompany(company);
    }

    /**
     * Returns the target URL.
     */
    public String getURL() {
        return getProperty(Localization.getXMLTag(KEY_URL));
    }

    /**
     * Returns the ScriptService associated with this connection.
     */
    public ScriptService getService() {
        synchronized(lock) {
            if(scriptService==null)
                scriptService = new ScriptService(this);
        }
        return scriptService;
    }

    /**
     * Returns the user for connecting.
     */
    public String getUser() {
        return getProperty(Localization.getXMLTag(KEY_USER));
    }

    /**
     * Returns the password for connecting.
     */
    public String getPassword() {
        return getProperty(Localization.getXMLTag(KEY_PASSWORD));
    }

    /**
     * Returns the company name for connecting.
     */
    public String getCompany() {
        return getProperty(Localization.getXMLTag(KEY_COMPANY));
    }

    /**
     * Sets the target URL and drops any existing reference to the
     * ScriptService, which is created again on the next request.
     * <p>
     * This method is package-private to force use through the data model.
     */
    void setURL(String url) {
        synchronized (lock) {
            setProperty(Localization.getXMLTag(KEY_URL), url);
            scriptService = null;
        }
    }

    /**
     * Sets the user for connecting.
     * <p>
     * This method is package-private to force use through the data model.
     */
    void setUser(String user) {
        setProperty(Localization.getXMLTag(KEY_USER), user);
    }

    /**
     * Sets the password for connecting.
     * <p>
     * This method is package-private to force use through the data model.
     */
    void setPassword(String password) {
        setProperty(Localization.getXMLTag(KEY_PASSWORD), password);
    }

    /**
     * Sets the company name for connecting.
     * <p>
     * This method is package-private to force use through the data model.
     */
    void setCompany(String company) {
        setProperty(Localization.getXMLTag(KEY_COMPANY), company);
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
                    mask = 14;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 22;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * One-time initialization.
     */
    static {
        KEY_URL = decode("");
        KEY_USER = decode("");
        KEY_COMPANY = decode("");
        KEY_PASSWORD = decode("");
    }
}
