package com.mitebex.apex.model.scripts.invoqscript;

import com.mitebex.apex.model.exceptions.ModelDataException;
import com.mitebex.apex.model.scripts.Script;
import com.mitebex.apex.model.scripts.ScriptPackage;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.foundation.FoundationObject;
import com.mitebex.foundation.type.Cacheable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * A version of a script package.  Contains a list of scripts.</p>
 *
 */
public class ScriptPackageVersionImpl extends FoundationObject 
    implements ScriptPackageVersion, Cacheable {

    /**
     * Serial version uid.
     */
    private static final long serialVersionUID = 7189168686053274703L;

    //===========================================================================
    // Properties:
    //===========================================================================

    private long id;

    private long revision;

    private String version;

    private String scriptPackageName;

    private ScriptPackageVersionStatus status;

    private String notes;

    private transient ScriptPackage scriptPackage;

    private Set<Script> scripts;

    //===========================================================================
    // Constructors:
    //===========================================================================
    
    /**
	 * Creates a new script package version, with useful defaults.
	 */
    public ScriptPackageVersionImpl() {
    	super();
        
        this.id = 0;
        this.revision = 0;
        this.version = UNSET_VERSION;
        this.status = ScriptPackageVersionStatus.DEVELOPMENT;
        this.notes = UNSET_NOTES;
        this.scriptPackage = null;
        this.scripts = new HashSet<>();
        
    }

    /**
     * Creates a copy of another script package version, holding the same
     * scripts, under the given script package name.
     */
    public ScriptPackageVersionImpl(ScriptPackageVersion otherSPV, String scriptPackageName) {
    	super();

    	this.id = otherSPV.getId();
    	this.revision = otherSPV.getRevision();

    	this.version = otherSPV.getVersion();
    	this.status = otherSPV.getStatus();
    	this.notes = otherSPV.getNotes();
        this.scriptPackageName = scriptPackageName;
        
        this.scripts = new HashSet<>();
        Script localScript;
		for (Script otherScript : otherSPV.getScripts()) {
			localScript = otherScript;
			this.scripts.add(localScript);
		}
    }

    //===========================================================================
    // Getters/Setters:
    //===========================================================================

    /**
     * Gets id.
     * @return id
     */
    @Override
    public long getId() {
        return id;
    }
    /**
     * Gets revision.
     * @return revision
     */
    @Override
    public long getRevision() {
        return revision;
    }
    /**
     * Gets version.
     * @return version
     */
    @Override
    public String getVersion() {
        return version;
    }
    /**
	 * Gets status.
	 * 
	 * @return status.
	 */
	@Override
	public ScriptPackageVersionStatus getStatus() {
		return status;
	}
    /**
     * Gets notes.
     * @return notes
     */
    @Override
    public String getNotes() {
        return (notes);
    }
    /**
     * @param newId The id to set.
     */
    @Override
    public void setId(long newId) {
        if (newId <= 0) {
            this.id = 0;
        }
        else {
            this.id = newId;
        }
    }
    /**
     * @param newRevision The revision to set.
     */
    @Override
    public void setRevision(long newRevision) {
        if (newRevision <= 0) {
            this.revision = 0;
        }
        else {
            this.revision = newRevision;
        }
    }
    /**
     * @param newVersion The version to set.
     */
    @Override
    public void setVersion(String newVersion) {
        if (newVersion != null) {
            newVersion = newVersion.trim();
        }

        if ((newVersion == null) || (newVersion.length() == 0)) {
            this.version = UNSET_VERSION;
        }
        else {
            this.version = newVersion;
        }
    }
    /**
	 * Sets status.
	 * 
	 * @param newStatus
	 *            the status to use.
	 */
	@Override
	public void setStatus(ScriptPackageVersionStatus newStatus) {
		if (newStatus == null) {
			throw new ModelDataException(messages[1]);
		}

		this.status = newStatus;
	}
    /**
     * Sets notes.
     * @param newNotes The notes to use.
     */
    @Override
    public void setNotes(String newNotes) {
        if (newNotes != null) {
            newNotes = newNotes.trim();
        }

        if ((newNotes == null) || (newNotes.length() == 0)) {
            this.notes = UNSET_NOTES;
        }
        else {
            this.notes = newNotes;
        }
    }
    /**
     * Get the script package.
     * @return The owning script package.
     */
    @Override
    public ScriptPackage getScriptPackage() {
        return scriptPackage;
    }
    /**
     * Set the script package.
     * @param newScriptPackage The owning script package.
     */
    @Override
    public void setScriptPackage(ScriptPackage newScriptPackage) {
        this.scriptPackage = newScriptPackage;
    }
    /**
     * Get the scripts.
     * @return The scripts.
     */
    @Override
	public Set<Script> getScripts() {
        return scripts;
    }
    /**
     * Set the scripts.
     * @param newScripts The scripts.
     */
    @Override
	public void setScripts(Set<Script> newScripts) {
        if (newScripts == null) {
            throw new ModelDataException(messages[0]);
        }

        this.scripts = newScripts;
    }
    /**
     * Add a script.
     * @param newScript The script to add.
     */
	@Override
	public boolean addScript(Script newScript) {
	    boolean result = false;
	    if (getScripts().add(newScript)) {
	    	newScript.setScriptPackageVersion(this);
	        result = true;
	    }

	    return result;
	}

	/**
	 * Get a script.
	 * @param newScriptName The name of the script to find.
	 * @param newScriptType The type of the script to find.
	 * @return The script.
	 */
	@Override
	public Script getScript(final String newScriptName, final ScriptType newScriptType) {
	    Script result = null;
		Iterator<Script> scriptsIter;
		String scriptName;

	    scriptName = newScriptName.trim();
	    for (scriptsIter = getScripts().iterator(); scriptsIter.hasNext(); ) {
	        result = scriptsIter.next();
	        if (result.getType() == newScriptType && result.getName().equalsIgnoreCase(scriptName)) {
	            break;
	        }
	
	        result = null;
	    }
	
	    return (result);
	}

	/**
	 * Get a script.
	 * @param newScriptName The name of the script to find.
	 * @return The script.
	 */
	@Override
	public Script getScript(final String newScriptName) {
	    Script result = null;
		Iterator<Script> scriptsIter;
		String scriptName;

	    scriptName = newScriptName.trim();
	    for (scriptsIter = getScripts().iterator(); scriptsIter.hasNext(); ) {
	        result = scriptsIter.next();
	        if (result.getName().equalsIgnoreCase(scriptName)) {
	            break;
	        }
	
	        result = null;
	    }
	
	    return (result);
	}

	/**
	 * Get the scripts of a type.
	 * @param newScriptType The type of scripts to find.
	 * @return The scripts.
	 */
	@Override
	public List<Script> getScriptsByType(
			final ScriptType newScriptType) {
	    List<Script> result;
	    Iterator<Script> scriptsIter;
		Script script;
		
	    result = new ArrayList<>();
	    for (scriptsIter = getScripts().iterator(); scriptsIter.hasNext(); ) {
			script = scriptsIter.next();
			if (script.getType() == newScriptType) {
				result.add(script);
			}
		}
	
	    return result;
	}

	/**
	 * Get the process script, the first script of type PROCESS.
	 * @return The process script, or null if there is none. 
	 */
	@Override
	public Script getMainScript() {
		Script result;
		List<Script> processScripts;

		result = null;
		processScripts = getScriptsByType(ScriptType.PROCESS);
		if (processScripts != null && processScripts.size() != 0) {
			result = processScripts.get(0);
		}

		return (result);
	}	

    /**
     * Gets script package name.
     * @return script package name
     */
	@Override
    public String getScriptPackageName() {
        return scriptPackageName;
    }
    /**
     * Sets script package name.
     * @param newScriptPackageName The name of the script package.
     */
	@Override
    public void setScriptPackageName(String newScriptPackageName) {
        this.scriptPackageName = newScriptPackageName;
    }

	//===========================================================================
    // Constants:
    //===========================================================================

    /** <p> Error messages used by this class. </p> */
    private static final String[] messages = {
        decodeMessage(""),
        decodeMessage("")
    };

    /**
     * Decodes an obfuscated message by XOR with a repeating five-value mask.
     * @param encoded The encoded message.
     * @return The decoded message.
     */
    private static String decodeMessage(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 108;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
