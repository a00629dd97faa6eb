/*
 * Workspace-tree organization node that builds itself from an id and name, or from a DOM element,
 * by passing them to OrganizationNode. Its title is the name followed by a fixed suffix that is
 * decoded once when the class loads.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.OrganizationNode;

import org.w3c.dom.Element;

/**
 * Wraps <code>OrganizationNode</code> for this <code>WorkspaceViewer</code>
 */
public class WSOrganizationNode extends OrganizationNode implements WSOrganization {

	private static final long serialVersionUID = 8504845640781297859L;
	/**
	 * Decoded a single time and shared by every instance.
	 */
	private static final String TITLE_SUFFIX = decode("");
    public WSOrganizationNode(int orgId, String name) {
        super(orgId, name);
    }

    public WSOrganizationNode(Element node) {
        super(node);
    }

	/**
	 * The suffix is appended directly, with no separator added.
	 */
	public String getTitleString() {
		return getName() + TITLE_SUFFIX;
	}

    /*
     * Decodes an obfuscated literal by XOR-ing each character with a key that rotates over five values
     */
    private static String decode(String encoded) {
        // Keys cycle 113, 11, 97, 88, 63 by index mod 5, so index 5 reuses 113; since XOR undoes
        // itself, the same keys both encode and decode.
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        // Interning makes equal decoded results share one String instance.
        return new String(chars).intern();
    }
}
