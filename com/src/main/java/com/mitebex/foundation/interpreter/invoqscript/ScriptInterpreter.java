package com.mitebex.foundation.interpreter.invoqscript;

import com.mitebex.foundation.interpreter.invoqscript.processor.StateEvent;
import com.mitebex.foundation.interpreter.invoqscript.script.InvoqScript;

/**
 * Runs an InvoqScript with the script objects and sub scripts handed to it.
 */
public interface ScriptInterpreter {

    void setScript(InvoqScript script);

    void addScriptObject(ScriptObject scriptObject);

    void addSubscript(InvoqScript subscript);

    /**
     * Runs the script.
     *
     * @return the event holding the state the script ended in
     */
    StateEvent interpret();
}
