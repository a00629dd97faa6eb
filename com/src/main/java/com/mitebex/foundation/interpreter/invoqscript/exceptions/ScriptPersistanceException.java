package com.mitebex.foundation.interpreter.invoqscript.exceptions;

/**
 * Thrown when a script context can't be stored or found.
 */
public class ScriptPersistanceException extends Exception {
    private static final long serialVersionUID = 3551960127403311522L;

    public ScriptPersistanceException(String message) {
        super(message);
    }
}
