package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptPackageNode;

import org.w3c.dom.Element;

/**
 * Wraps <code>ScriptPackageNode</code> for this <code>WorkspaceViewer</code>
 */
class WSScriptPackageNode extends ScriptPackageNode implements WSScriptPackage {

    private static final long serialVersionUID = 5265444869883279894L;
    private static final String TITLE_SUFFIX = decode("");

    /**
     * Creates a new name-based <code>WSScriptPackageNode</code> object with
     * an id of zero
     * 
     * @param name
     *            The name of the package
     * @param scriptPackageType
     *            The type of the script package
     * @param descrip
     *            The description of the script package
     */
    public WSScriptPackageNode(String name, ScriptPackageType scriptPackageType, String descrip) {
        super(0, name, scriptPackageType, descrip);

    }

    public WSScriptPackageNode(Element root) {
        super(root);
    }

    /**
     * Returns the title of this script package
     * 
     * @return This package's name followed by the title suffix
     */
    public String getTitleString() {
        return getName() + TITLE_SUFFIX;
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
                    key = 62;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
