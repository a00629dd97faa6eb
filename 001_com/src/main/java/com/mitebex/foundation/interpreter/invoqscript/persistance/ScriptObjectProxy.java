package com.mitebex.foundation.interpreter.invoqscript.persistance;

import com.mitebex.foundation.interpreter.invoqscript.ScriptObject;

import java.io.Serializable;

/**
 * The stored form of a script object, found by its id.
 */
public class ScriptObjectProxy implements Serializable {
    private static final long serialVersionUID = 1937580993367826094L;

    private ScriptObjectId id;
    private ScriptObject scriptObject;

    public ScriptObjectId getId() {
        return id;
    }

    public void setId(ScriptObjectId id) {
        this.id = id;
    }

    public ScriptObject getScriptObject() {
        return scriptObject;
    }

    public void setScriptObject(ScriptObject scriptObject) {
        this.scriptObject = scriptObject;
    }
}
