package com.mitebex.foundation.interpreter.invoqscript;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A named object that is handed to a script interpreter; its variables are
 * visible to the running scripts.
 */
public class ScriptObject implements Serializable {
    private static final long serialVersionUID = -2640342342011856208L;

    private String name;
    private Map<String, Object> variableContainer = new HashMap<String, Object>();

    public String getName() {
        return name;
    }

    public Map<String, Object> getVariableContainer() {
        return variableContainer;
    }
}
