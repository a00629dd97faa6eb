package com.mitebex.foundation.interpreter.invoqscript.processor;

/**
 * The states a script interpreter ends in.
 */
public enum ScriptInterpreterState {
    TERMINATED,
    TERMINATED_WITH_ERROR
}
