package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableList;
import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListListener;
import com.mitebex.apex.toolkit.scriptide.util.FilePersister;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.PersistableCollection;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;
import com.mitebex.apex.toolkit.scriptide.util.XMLable;
import com.mitebex.foundation.utility.Resources;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 * Manages Script connections.
 */
public class ConnectionModel {

    /** Name of the resource bundle. */
    private static final String RESOURCE_NAME;

    private static final Resources resources;

    /** Keys for retrieving strings from the resource bundle. */
    private final static String KEY_ROOTNAME;
    private final static String KEY_ROOTVERSION;

    static {
        RESOURCE_NAME = decode("");
        resources = new Resources(new String[]{ RESOURCE_NAME });
        KEY_ROOTNAME = decode("");
        KEY_ROOTVERSION = decode("");
    }

    /** Collection of connections. */
    private SelectableList<ConnectionInfo> connections =
        new SelectableList<ConnectionInfo>(true);

    /** Object capable of persisting our information. */
    private Persister persister = new Persister();

    /**
     * Instantiates a connection model by loading an XML representation
     * from the given file.
     * @param file XML file containing connection model information
     * @throws IOException if an exception occurs reading information
     * from the file
     */
    public ConnectionModel(File file) throws IOException {
        Validator.filePath(file);
        FilePersister.load(persister,file);

        // Drop legacy connections read from the file.
        SelectableList persistList = persister.getList();
        int size = persistList.getNumItems();
        for(int i=0; i<size; i++) {
            ConnectionInfo connect = (ConnectionInfo) persistList.getItem(i);
            if(connect instanceof LegacyConnectionInfo) {
                persistList.remove(connect);
                i--;
                size--;
            }
        }
    }

    /**
     * Instantiates an empty connection model.
     */
    public ConnectionModel() { /* Nothing to do. */ }

    /**
     * Saves the connection model state, as an XML representation, to
     * the file.
     * @param file XML file where information will be saved
     * @param charset the charset name used for encoding the document
     * @throws IOException if an exception occurs writing information
     * to the file
     */
    public void save(File file, String charset) throws IOException {
        String rootname =
            resources.getString(KEY_ROOTNAME);
        String rootversion =
            resources.getString(KEY_ROOTVERSION);
        FilePersister.save(persister,file,charset,rootname,rootversion);
    }

    /**
     * Registers the listener for handling the item selection and collection
     * change events.
     * @param listener the listener
     */
    public void addSelectableListListener(SelectableListListener<ConnectionInfo> listener) {
        connections.addSelectableListListener(listener);
    }

    /**
     * Removes the specified listener from the item collection notifications.
     * If the given listener is not currently registered, no action is taken.
     * @param listener the listener
     */
    public void removeSelectableListListener(SelectableListListener<ConnectionInfo> listener) {
        connections.removeSelectableListListener(listener);
    }

    /**
     * Returns the number of connections.
     */
    public int getNumConnections() {
        return connections.getNumItems();
    }

    /**
     * Returns an enumeration of connections.
     */
    public Enumeration<ConnectionInfo> getConnections() {
        return connections.getItems();
    }

    /**
     * Returns true if there is currently a connection selected.
     */
    public boolean hasSelection() {
        return connections.hasSelection();
    }

    /**
     * Returns the currently selected connection.
     */
    public ConnectionInfo getSelection() {
        return connections.getSelection();
    }

    /**
     * Selects the given connection.
     */
    public void select(ConnectionInfo info) {
        connections.select(info);
    }

    /**
     * Creates a connection with the given attributes. Adds the new
     * connection to the list of connections.
     * @param name connection name
     * @param URL target URL
     * @param user remote server user
     * @param password remote server password
     * @param track company name
     * @return a new webservice connection information
     */
    public WebserviceConnectionInfo createConnection(String name,
        String URL, String user, String password, String track) {
        WebserviceConnectionInfo info = new WebserviceConnectionInfo (name,
            URL, user, password, track);
        connections.add(info);
        return info;
    }

    /**
     * Updates the provided connection with the given attributes.
     * @param connection connection to update
     * @param name connection name
     * @param URL target URL
     * @param user remote server user
     * @param password remote server password
     * @param track company name
     */
    public void updateConnection(WebserviceConnectionInfo connection,
        String name, String URL, String user, String password, String track) {
        Validator.nonnull(connection);

        connection.setName(name);
        connection.setURL(URL);
        connection.setUser(user);
        connection.setPassword(password);
        connection.setCompany(track);
        connections.changed(connection);
    }

    /**
     * Removes the given connection from the collection of connections.
     * If the connection is not present, no action is taken.
     * @param connection connection to remove
     */
    public void remove(ConnectionInfo connection) {
        connections.remove(connection);
    }

    /**
     * Decodes an encoded string constant. Single-character strings get an
     * extra XOR on their first character; every character is then XOR-ed
     * with a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x43;
        }
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 21;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Persister for working with {@link ConnectionInfo} elements. Supports
     * both {@link WebserviceConnectionInfo} and {@link LegacyConnectionInfo}
     * elements. New connections will be of the {@link WebserviceConnectionInfo}
     * type, Persisted {@link LegacyConnectionInfo} are instantiated as data
     * and removed upon ConnectionModel load.
     */
    private class Persister implements PersistableCollection {

        private static final String ROOT_XML_TAG = "connection_Connections";
        private static final String CONNECTION_XML_TAG = "connection_WebserviceInfo";
        private static final String LEGACY_CONNECTION_XML_TAG = "connection_JDBCInfo";
        private static final String SELECTED_XML_TAG = "connection_Selected";
        private static final String NOT_SELECTED_XML_TAG = "connection_NotSelected";

        private ConnectionInfo selItem;

        public String getCollectionTag() {
            return Localization.getXMLTag(ROOT_XML_TAG);
        }

        public Enumeration<? extends XMLable> getItems() {
            return connections.getItems();
        }

        SelectableList<? extends XMLable> getList() {
            return connections;
        }

        public void addItem(XMLable item) {
            connections.add((ConnectionInfo)item);
            if(item == selItem)
                connections.select(selItem);
        }

        public String getTag(XMLable item) {
            if(item instanceof WebserviceConnectionInfo)
                return Localization.getXMLTag(CONNECTION_XML_TAG);
            throw StandardExceptions.newInstance(
                IllegalArgumentException.class,"connection_UnexpectedInfoType",
                item.getClass().toString());
        }

        public String getAttributes(XMLable item) {
            String attributes;
            if(connections.hasSelection() && connections.getSelection() == item)
                attributes = Localization.getXMLTag(SELECTED_XML_TAG);
            else
                attributes = Localization.getXMLTag(NOT_SELECTED_XML_TAG);
            return attributes;
        }

        public XMLable newInstance(String tag, String attributes, Element element) {
            ConnectionInfo info;
            if(tag.equals(Localization.getXMLTag(CONNECTION_XML_TAG)))
                info = new WebserviceConnectionInfo(element);
            else if(tag.equals(Localization.getXMLTag(LEGACY_CONNECTION_XML_TAG)))
                info = new LegacyConnectionInfo();
            else
                throw StandardExceptions.newInstance(
                    IllegalArgumentException.class,"connection_UnexpectedXMLTag",tag);
            if(attributes.equals(Localization.getXMLTag(SELECTED_XML_TAG)))
                selItem = info;
            return info;
        }
    }

    /**
     * Use to parse out legacy ConnectionInfo objects.  Only exists to parse
     * out old persisted ConnectionInfo objects, new ConnectionInfo objects
     * are of the WebserviceConnectionInfo type.
     */
    private static class LegacyConnectionInfo extends ConnectionInfo {

        private LegacyConnectionInfo() {
            super("LEGACY");
        }

        public ScriptService getService() {
            return null;
        }
    }
}
