package com.mitebex.apex.model.scripts.invoqscript;

import bsh.Interpreter;

import com.mitebex.apex.model.scripts.Script;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.model.scripts.actions.Action;
import com.mitebex.apex.model.scripts.actions.ActionFactory;
import com.mitebex.apex.model.scripts.actions.EndAction;
import com.mitebex.apex.model.scripts.actions.StartAction;
import com.mitebex.foundation.FoundationObject;
import com.mitebex.foundation.exceptions.FoundationRuntimeException;
import com.mitebex.foundation.interpreter.invoqscript.script.InvoqScript;
import com.mitebex.foundation.interpreter.invoqscript.script.InvoqScriptImpl;
import com.mitebex.foundation.utility.StringUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Script object.
 */
public class ScriptImpl extends FoundationObject implements Script, Serializable {
    private static final long serialVersionUID = -1439831991030046112L;
    public static final String DOC_ROOT = "";
    public static final String DOC_IDENT = "";
    public static final String DOC_SCRIPT = "";

    private long id;
    private ScriptType type;
    private String name;
    private String notes;
    private String code;
    private List<Action> actions;
    private ScriptPackageVersion scriptPackageVersion;

    private static volatile Cache scriptCache;
    private static final Object scLock = new Object();

    /** Obfuscated strings used for messages and XML attribute names. */
    private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    /**
     * Decode an obfuscated string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 62;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor.
     */
    public ScriptImpl() {
        super();
        StartAction start = new StartAction();
        addAction(new EndAction(), 0);
        addAction(start, 0);
    }

    /**
     * Get the actions.
     *
     * @return The list.
     */
    private List<Action> getActions() {
        if (actions == null) {
            actions = new ArrayList<Action>();
        }

        return actions;
    }

    @Override
    public Iterator<Action> getActionIterator() {
        return getActions().iterator();
    }

    /**
     * Set the actions.
     *
     * @param actions Actions to set.
     */
    @Override
    public void setActions(List<Action> actions) {
        // Validate the incoming list starts with a start action and ends with an end action
        if (!(actions.get(0) instanceof StartAction)) {
            throw new FoundationRuntimeException(STRINGS[1]);
        }
        if (!(actions.get(actions.size() - 1) instanceof EndAction)) {
            throw new FoundationRuntimeException(STRINGS[0]);
        }
        // Okay to clear and add
        getActions().clear();
        for (Iterator<Action> actionIter = actions.iterator(); actionIter.hasNext(); ) {
            Action action = actionIter.next();
            this.getActions().add(action);
        }

    }

    /**
     * Get the code.
     *
     * @return The code.
     */
    @Override
    public String getCode() {
        return code;
    }

    /**
     * Set the code.
     *
     * @param code Code to set.
     */
    @Override
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Get the id.
     *
     * @return id
     */
    @Override
    public long getId() {
        return id;
    }

    /**
     * Set the id.
     *
     * @param id The id to set.
     */
    @Override
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Get the name.
     *
     * @return The name.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Set the name.
     *
     * @param name Name to set.
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the notes.
     *
     * @return The notes.
     */
    @Override
    public String getNotes() {
        return notes;
    }

    /**
     * Set the notes.
     *
     * @param notes Notes to set.
     */
    @Override
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Get the type.
     *
     * @return The type.
     */
    @Override
    public ScriptType getType() {
        return type;
    }

    /**
     * Set the script type
     *
     * @param type Type to set.
     */
    @Override
    public void setType(ScriptType type) {
        this.type = type;
    }

    @Override
    public void addAction(Action anAction) {
        if (anAction != null) {
            int position = this.getActions().size() - 1;
            Action lastAction = this.getActions().get(position);
            // The last action in the list must stay the end action.
            if (!(lastAction instanceof EndAction)) {
                throw new FoundationRuntimeException(STRINGS[0]);
            }

            anAction.setActionContainer(this);
            this.getActions().add(position, anAction);
        }
    }

    @Override
    public void addAction(Action anAction, int anIndex) {
        anAction.setActionContainer(this);
        this.getActions().add(anIndex, anAction);
    }


    @Override
    public String generateInvoqScript(boolean includeComments) {
        Interpreter beth = new Interpreter();
        StringBuilder buffer = new StringBuilder();
        for (Iterator<Action> actionIter = this.getActions().iterator(); actionIter.hasNext(); ) {
            Action action = actionIter.next();
            buffer.append(action.generateInvoqScript(beth, includeComments));
        }
        return buffer.toString();
    }

    @Override
    public String generateMetaData() {
        return ActionFactory.getXstream().toXML(actions);
    }

    @Override
    public Action getNextAction(Action anAction) {
        if (!this.getActions().contains(anAction)) {
            throw new FoundationRuntimeException(STRINGS[2] + anAction);
        }

        // actionPosition describes the 'anAction' parameters position in the list.
        int actionPosition = this.getActions().lastIndexOf(anAction);

        // If we are at the end of the list we have nowhere to go. NULL is returned
        if (actionPosition >= this.getActions().size() - 1) {
            return null;
        }

        return this.getActions().get(actionPosition + 1);
    }


    /**
     * Creates an Invoq Script XML
     *
     * @return Invoq Script XML
     */
    private String createXMLString() {
        Element rootElement = new Element(DOC_ROOT);
        Document doc = new Document(rootElement);
        // Add script info.
        Element scriptElement = new Element(DOC_SCRIPT);
        Element codeElement = new Element(DOC_IDENT);

        scriptElement.setAttribute(STRINGS[4], this.getScriptPackageVersion().getScriptPackage() == null ? "" : this.getScriptPackageVersion().getScriptPackage().getName());
        scriptElement.setAttribute(STRINGS[6], this.getName());
        scriptElement.setAttribute(STRINGS[8], Long.toString(this.getId()));
        scriptElement.setAttribute(STRINGS[5], this.getType().toString());
        if (StringUtility.isEmptyString(this.getScriptPackageVersion().getVersion())) {
            scriptElement.setAttribute(STRINGS[9], STRINGS[10]);
        } else {
            scriptElement.setAttribute(STRINGS[9], Long.toString(this.getScriptPackageVersion().getRevision()));
        }
        Element notesElement = new Element(STRINGS[7]);
        notesElement.setText(this.getNotes());
        scriptElement.addContent(notesElement);


        // Add the source code
        rootElement.addContent(scriptElement);
        codeElement.setContent(new CDATA(this.getCode()));
        rootElement.addContent(codeElement);

        Format fmt = Format.getPrettyFormat();
        fmt.setIndent(STRINGS[3]);
        XMLOutputter xMLOutputter = new XMLOutputter(fmt);
        return xMLOutputter.outputString(doc);
    }

    /**
     * Registers all the required data
     */
    public List<Object> registerRequired() {
        return this.createRequiredList(new Object[]{this.getId(),
                this.getName(),
                this.getType()});
    }

    /**
     * Get the ScriptPackageVersion
     */
    @Override
    public ScriptPackageVersion getScriptPackageVersion() {
        return scriptPackageVersion;
    }

    /**
     * Set the script package version.
     *
     * @param scriptPackageVersion Version to set.
     */
    @Override
    public void setScriptPackageVersion(ScriptPackageVersion scriptPackageVersion) {
        this.scriptPackageVersion = scriptPackageVersion;
    }

    @Override
    public InvoqScript getInvoqScript() {
        // Attempt to get the script out of the cache
        InvoqScript invoqScript = getCachedInvoqScript(getId());
        if (invoqScript == null) {
            // We will need to create the script
            invoqScript = new InvoqScriptImpl();
            invoqScript.initialize(createXMLString());
            setCachedInvoqScript(getId(), invoqScript);
        }

        return invoqScript;
    }

    /* Cache Stuff... */
    private static final String SCRIPT_CACHE_NAME = decode("");

    private static Cache getScriptCache() {
        if (scriptCache == null) {
            synchronized (scLock) {
                if (scriptCache == null) {
                    CacheManager manager = CacheManager.create();
                    manager.addCache(SCRIPT_CACHE_NAME);
                    scriptCache = manager.getCache(SCRIPT_CACHE_NAME);
                }
            }
        }

        return scriptCache;
    }

    private static InvoqScript getCachedInvoqScript(long id) {
        net.sf.ehcache.Element oe = getScriptCache().get(id);
        if (oe == null) {
            return null;
        }

        return (InvoqScript) oe.getObjectValue();
    }

    private static void setCachedInvoqScript(long id, InvoqScript script) {
        net.sf.ehcache.Element oe = new net.sf.ehcache.Element(Long.valueOf(id), script);
        getScriptCache().put(oe);
    }


}
