/*
 * Script node whose name, notes and type are properties. Its code is held in a plain field, so
 * toXML never writes it, and it is null for nodes read from an element or built without content.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.model.scripts.ScriptType;

import org.w3c.dom.Element;

/**
 * A script of the script tree, with the code it holds.
 */
public class ScriptNode extends Node {
    private static final long serialVersionUID = -1329867493305521862L;

    private static final String KEY_TYPE = "type";
    private static final String KEY_NOTES = "notes";

    private String content;

    /**
     * The type must not be null, since its constant name is stored. The other constructors chain
     * here and then add the id and the content.
     */
    public ScriptNode(String name, String notes, ScriptType type) {
        setName(name);
        setNotes(notes);
        setProperty(KEY_TYPE, type.name());
    }

    public ScriptNode(Integer id, String name, ScriptType type, String notes) {
        this(name, notes, type);
        setId(id);
    }

    public ScriptNode(Integer id, String name, ScriptType type, String notes, String content) {
        this(id, name, type, notes);
        this.content = content;
    }

    public ScriptNode(Element element) {
        super(element);
    }

    public ScriptType getType() {
        return ScriptType.valueOf(getProperty(KEY_TYPE));
    }

    public String getNotes() {
        return getProperty(KEY_NOTES);
    }

    public void setNotes(String notes) {
        setProperty(KEY_NOTES, notes);
    }

    /** @return the code of the script, null if it wasn't fetched */
    public String getContent() {
        return content;
    }
}
