package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptNode;
import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * Wraps <code>ScriptNode</code> for this <code>WorkspaceViewer</code>
 */
class WSScriptNode extends ScriptNode implements WSScript {

	private static final long serialVersionUID = 6964376570462169825L;
	private File /*_D*/path;
    private final static String[] STRINGS = {
    		decode(""),
    		decode(""),
    		decode(""),
    		decode("")
    		};

    private final Object lock = new Object();
    /**
     * Creates a new <code>ScriptNode</code> object
     * 
     * @param name
     *            The name of this script
     * @param notes
     *            Any notes about this script
     * @param type
     *            The type of this <code>ScriptNode</code>
     * @param path
     *            The <code>path</code> for the code file of this script
     * @param encoding
     *            The <code>String</code> containing the file encoding
     * @param lastValidated
     *            A <code>Date</code> object representing the last time the
     *            script was validated
     */
    WSScriptNode(final String name, final String notes, final ScriptType type, final File path, final String encoding,
    		final Date lastValidated) {
        super(name, notes, type);
        synchronized(lock) {
	        // Sets the file path, encoding, and last validated 
	        setCodePath(path);
	        setEncoding(encoding);
	        setLastValidated(lastValidated);
        }
    }

    WSScriptNode(final Element script_node) {
        super(script_node);

    }

    /**
     * Sets the (absolute) file path for this script, and sets that path in the
     * internal node as well
     * 
     * @param path
     *            The file path for this script
     */
    public void setCodePath(final File path) {
    	Validator.filePath(path);
        synchronized(lock) {
	        setProperty(Localization.getXMLTag(STRINGS[0]), path.getAbsolutePath());
	        this.path = path;
        }
    }

    /**
     * Sets the encoding of the file for this script, and sets that encoding in
     * the internal node as well
     * 
     * @param encoding
     *            The <code>String</code> containing the file encoding
     * @exception IllegalArgumentException
     *                If <code>encoding</code> is <code>null</code> or the empty string
     */
    public void setEncoding(final String encoding) {
    	Validator.nonempty(encoding);
	    synchronized(lock) {
	        setProperty(Localization.getXMLTag(STRINGS[3]), encoding);
        }
    }

    /**
     * Sets the last validated <code>Date</code> for this {@link ScriptNode},
     * and sets that <code>Date</code> in the internal last validated time
     * <code>String</code>
     * 
     * @param lastValidated
     *            A <code>Date</code> object representing the last time the
     *            script was validated
     */
    public void setLastValidated(final Date lastValidated) {
    	Validator.nonnull(lastValidated);
        synchronized(lock) {
	        setProperty(Localization.getXMLTag(STRINGS[2]), Settings.getTimestampFormat().format(lastValidated));
        }
    }

    /**
     * Gets the (absolute) file path for this script
     * 
     * @return The file path for this script
     */
    public File getCodePath() {
        if (path == null) {
        	path = new File(getProperty(Localization.getXMLTag(STRINGS[0])));
        }
        return path;
    }

    /**
     * Gets the file encoding for this script
     * 
     * @return The encoding for this script
     */
    public String getEncoding() {
        synchronized(lock) {
            return getProperty(Localization.getXMLTag(STRINGS[3]));
        }
    }
    /**
     * Returns the <code>String</code> name of this script
     * 
     * @return This <code>ScriptNode</code>'s name, in <code>String</code> form
     */
    public String getTitleString() {
        synchronized(lock) {
            return getName();
        }
    }

    /**
     * Gets the <code>String</code> containing the text of this script
     * 
     * @return The <code>String</code> content of this script
     */
    public String getContent() {
        synchronized(lock) {
            try {
                return FileUtilities.read(getCodePath(), getEncoding());
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Gets the last validated time for this script
     * 
     * @return The <code>Date</code> representing the last time this script was
     *         validated
     */
    public Date getLastValidated() {
        synchronized(lock) {
	        String lastValidated = getProperty(Localization.getXMLTag(STRINGS[2]));
	
	        try {
	            if (lastValidated == null || lastValidated.trim().isEmpty()) {
	                return null;
	            }
	            return Settings.getTimestampFormat().parse(lastValidated);
	        } catch (ParseException ex) {
	            System.out.println(STRINGS[1] + getProperty(Localization.getXMLTag(STRINGS[2])));
	            return new Date(0);
	        } catch (NumberFormatException ex) {
	            System.out.println(STRINGS[1] + getProperty(Localization.getXMLTag(STRINGS[2])));
	            return new Date(0);
	
	        }
        }
    }

    /*
     * Decodes an obfuscated literal by XOR-ing each character with a key that rotates over five values
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
