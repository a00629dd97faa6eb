package com.mitebex.foundation.interpreter.invoqscript;

/**
 * Looks up the script objects kept for running scripts.
 */
public interface ScriptObjectService {

    /**
     * @param key the key of the script object
     * @return the script object, null if there is none
     */
    ScriptObject getScriptObject(String key);
}
