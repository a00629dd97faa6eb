package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersionNode;

import org.w3c.dom.Element;

public class WSPackageVersionNode extends PackageVersionNode implements WSPackageVersion {
    private static final String TITLE_SUFFIX = decode("");
    /**
     * Creates a new <code>WSPackageVersionNode</code> object with the passed
     * parameters
     * 
     * @param versionId
     *            The package version id
     * @param name
     *            The name of the package version
     * @param status
     *            The status of the package version
     * @param description
     *            The package version description
     * @param scriptPackageType
     *            The type of the script package version
     */
    public WSPackageVersionNode(Long versionId, String name, ScriptPackageVersionStatus status, String description, ScriptPackageType scriptPackageType) {
        super(versionId, name, status, description, scriptPackageType);

        /*
         * Business, call-in and phone callout packages get certain script types by default
         */
        switch (scriptPackageType) {
            case BUSINESS:
                createBusinessScriptTypes();
                break;

            case CALLIN:
                createCallInScriptTypes();
                break;

            case CALLOUT:
                createPhoneCalloutScriptTypes();
                break;

            default:
                break;

        }
    }

    public WSPackageVersionNode(Element package_version) {
        super(package_version);
    }
    
    public String getName() {
	    return super.getName();
    }
    
	public String getTitleString() {
		return super.getName() + TITLE_SUFFIX;
	}

    /*
     * Creates every valid script type for business packages
     */
    private void createBusinessScriptTypes() {
        add(new WSScriptTypeNode(ScriptType.PROCESS));
        add(new WSScriptTypeNode(ScriptType.HANDLER));
        add(new WSScriptTypeNode(ScriptType.PRESENTATION));
        add(new WSScriptTypeNode(ScriptType.INTERACTION));
    }

    /*
     * Creates supported callout script types for callout versions
     */
    private void createPhoneCalloutScriptTypes() {

        add(new WSScriptTypeNode(ScriptType.CONTACT));
        add(new WSScriptTypeNode(ScriptType.INTERACTION));

    }

    /*
     * Creates supported callin script types for callin versions
     */
    private void createCallInScriptTypes() {

        add(new WSScriptTypeNode(ScriptType.CONTACT));
        add(new WSScriptTypeNode(ScriptType.INTERACTION));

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
                    key = 11;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
